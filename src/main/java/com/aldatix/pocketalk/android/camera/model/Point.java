/*
 * Holds an integer x/y pair and carries it through an Android Parcel: writeToParcel writes x then
 * y, and CREATOR rebuilds a point through the Parcel constructor, which reads them back in that
 * order.
 */
package com.aldatix.pocketalk.android.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One corner of a detected text block, in image pixels.
 */
public class Point implements Parcelable {

    private int x;
    private int y;

    public Point() {
    }

    /**
     * Reads in the same order writeToParcel writes, so swapping either side would exchange x and y
     * whenever a point crosses a Parcel.
     */
    protected Point(Parcel in) {
        x = in.readInt();
        y = in.readInt();
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
