/*
 * Builds the service URLs. REST paths are appended to an https base, the stream path to a wss
 * base, and the URL-config JSON has a fixed address. Each base host is chosen in order: a
 * non-empty server setting overrides everything; otherwise Utill.isFeatureDisabled() picks test
 * hosts and RegionUtil.isChinaMode picks the China host within each pair.
 */
package com.aldatix.pocketalk.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.region.RegionUtil;
import com.aldatix.pocketalk.android.util.Utill;

public class ApiUtil {
    public static String getStoredSetting(Context context) {
        // Returns the stored stream-id issuance access key as is.
        return SettingsManager.getStreamIdIssuanceAccessKey(context);
    }

    /**
     * With the server setting set (e.g. http://127.0.0.1:PORT), returns the URL with its scheme and
     * host replaced by the setting's (wss becomes ws); unset, returns the URL unchanged.
     */
    public static String withServerSetting(Context context, String url) {
        // getServerUrl must not return null, since replaceFirst runs before the empty check. A
        // trailing slash is stripped so appending a path cannot give "//".
        final String server = SettingsManager.getServerUrl(context).replaceFirst("/$", "");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        final String path = url.replaceFirst("^[a-z]+://[^/]*", "");
        return (url.startsWith("wss") ? server.replaceFirst("^http", "ws") : server) + path;
    }

    public static String getStreamUrl(Context context) {
        // Appends the stream path to the wss base, so a server override turns it into a ws or wss
        // URL on the override host.
        return getWebSocketBaseUrl(context) + "/handsfree/ws/pub/stream";
    }

    /**
     * Two flags choose among four hosts. Utill.isFeatureDisabled() selects the test hosts, and
     * RegionUtil.isChinaMode selects the China host within each pair.
     */
    private static String getHttpsBaseUrl(Context context) {
        final boolean isChinaRegion = RegionUtil.isChinaMode(context);
        // With an override, only the bare scheme is passed, so the result is the server setting
        // itself without the trailing slash, and the endpoint getters append their paths to it.
        if (!SettingsManager.getServerUrl(context).isEmpty()) return withServerSetting(context, "https://");

        if (Utill.isFeatureDisabled()) {
            return isChinaRegion ?
                    "https://test-cn.service.example" :
                    "https://test2.service.example";
        } else {
            return isChinaRegion ?
                    "https://cn.service.example" :
                    "https://service.example";
        }
    }

    public static String getDetectLanguageUrl(Context context) {
        return getHttpsBaseUrl(context) + "/handsfree/api/pub/detect_lang";
    }

    public static String getLanguageUrl(Context context) {
        return getHttpsBaseUrl(context) + "/handsfree/api/pub/lang";
    }

    public static String getLicenseUrl(Context context) {
        return getHttpsBaseUrl(context) + "/handsfree/api/pub/license";
    }

    public static String getTokenUrl(Context context) {
        return getHttpsBaseUrl(context) + "/handsfree/api/pub/token";
    }

    /**
     * Same host choice as getHttpsBaseUrl, made public for callers outside this class.
     */
    public static String getBaseUrl(Context context){

      final boolean isChinaRegion = RegionUtil.isChinaMode(context);
        if (!SettingsManager.getServerUrl(context).isEmpty()) return withServerSetting(context, "https://");
        if (Utill.isFeatureDisabled()) {
            return isChinaRegion ?
                    "https://test-cn.service.example" :
                    "https://test2.service.example";
        } else {
            return isChinaRegion ?
                    "https://cn.service.example" :
                    "https://service.example";
        }
    }

    /**
     * Depends on Utill.isFeatureDisabled() and the server setting, not on region.
     */
    public static String getUrlConfigUrl(Context context) {
       // With a server setting, the JSON path is kept and only the scheme and host are replaced;
       // the region is never read here.
       if (Utill.isFeatureDisabled()) {
            return withServerSetting(context, "https://www.vendor.example/produce/app/clientandroid-test/url.json");
        } else {
            return withServerSetting(context, "https://www.vendor.example/produce/app/clientandroid/url.json");
        }
    }

    public static String getCreateUrl(Context context) {
        return getHttpsBaseUrl(context) + "/handsfree/api/pub/create";
    }

    public static String getTtsUrl(Context context) {
        return getHttpsBaseUrl(context) + "/handsfree/api/pub/tts";
    }

    public static String getImagesAnnotateUrl(Context context) {
        return getHttpsBaseUrl(context) + "/handsfree/api/pub/images_annotate";
    }

    private static String getWebSocketBaseUrl(Context context) {
        final boolean isChinaRegion = RegionUtil.isChinaMode(context);
        if (!SettingsManager.getServerUrl(context).isEmpty()) return withServerSetting(context, "wss://");

        if (Utill.isFeatureDisabled()) {
            return isChinaRegion ?
                    "wss://test-cn.service.example" :
                    "wss://test2.service.example";
        } else {
            return isChinaRegion ?
                    "wss://cn.service.example" :
                    "wss://service.example";
        }
    }
}
