/*
 * Holds the result of block detection on one image and passes it between Android components as a
 * Parcelable. The result is a list of Point blocks, the detected text, the image path, an angle
 * and a rotation. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order: blocks, detectedData, imagePath, angle, rotation. CREATOR rebuilds instances through that
 * constructor.
 */
package com.aldatix.pocketalk.android.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BlockDetection implements Parcelable {

    private ArrayList<Point> blocks;
    private String detectedData, imagePath;
    private int angle;
    private int rotation;

    public BlockDetection() {
        blocks = new ArrayList<>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping two reads of the
     * same type, such as angle and rotation, would silently exchange their values.
     */
    public BlockDetection(Parcel in) {
        blocks = new ArrayList<>();
        in.readTypedList(blocks, Point.CREATOR);
        detectedData = in.readString();
        imagePath = in.readString();
        angle = in.readInt();
        rotation = in.readInt();
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDetectedData() {
        return detectedData;
    }

    public void setDetectedData(String detectedData) {
        this.detectedData = detectedData;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public ArrayList<Point> getBlocks() {
        return blocks;
    }

    public void setBlocks(ArrayList<Point> blocks) {
        this.blocks = blocks;
    }

    /**
     * Rotation has a setter but no getter, so its value is only read back through the parcel.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(blocks);
        dest.writeString(detectedData);
        dest.writeString(imagePath);
        dest.writeInt(angle);
        dest.writeInt(rotation);
    }

    /**
     * Static field used to regenerate object, individually or as arrays
     */
    public static Creator CREATOR = new Creator<BlockDetection>() {

        @Override
        public BlockDetection createFromParcel(Parcel source) {
            return new BlockDetection(source);
        }

        @Override
        public BlockDetection[] newArray(int size) {
            return new BlockDetection[size];
        }
    };

}
