/*
 * Callback that receives a loaded batch of items together with its page number.
 */
package com.aldatix.pocketalk.android.camera.listener;

import java.util.ArrayList;

public interface AsyncTaskCallback {

    void onItemsLoaded(final ArrayList items,
        final int page);

}
