/*
 * Observer that receives a region's position, size and angle whenever it is updated.
 */
package com.aldatix.pocketalk.android.camera.listener;

public interface NotifyObserver {
    void onRegionUpdated(int x, int y, int width, int height, int angle);
}
