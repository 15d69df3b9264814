/*
 * Empty callback interface that declares no methods to implement.
 */
package com.aldatix.pocketalk.android.camera.listener;

public interface ITTGoogleAsyncTaskCallback {
}
