/*
 * Receives the broadcast the share chooser sends after the user picks a target app, and logs that
 * choice to analytics. The request code that ShareTranslationManager puts into the broadcast
 * intent selects the event name, and the chosen package name goes along with it.
 */
package com.aldatix.pocketalk.android.sharetranslation.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.util.PTLog;

public class ShareBroadcastReceiver extends BroadcastReceiver {

    private void trackShareSelection(Context context, String event, String appName) {
        GAnalytics.newBuilder().setContext(context).setMainScreenName(null).setEventName(event).withShareApp(appName).build().sendEvent();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String value = "";

        // The typed getParcelableExtra overload exists from Android 13 onward; older versions use
        // the untyped one.
        ComponentName componentName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class) : intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);

        if (componentName != null) value = componentName.getPackageName();
            PTLog.logDebugTagged("SHARE >", "package name >> " + value);

        // A missing extra yields -1, and any code other than 101 or 102 sends no event.
        int requestCode = intent.getIntExtra("requestCode", -1);

        if (requestCode == 101) {

            trackShareSelection(context, "history_card_menu_share", value);

        } else if (requestCode == 102) {

            trackShareSelection(context, "cam_translate_result_detail_menu_share", value);

        }
    }
}
