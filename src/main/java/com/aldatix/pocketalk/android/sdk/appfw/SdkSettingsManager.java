package com.aldatix.pocketalk.android.sdk.appfw;

import android.content.Context;

import com.aldatix.pocketalk.android.util.SharedPrefUtil;

/**
 * Static wrappers over SharedPrefUtil. The key strings are the stored preference names, so
 * renaming one loses values that are already saved.
 */
public class SdkSettingsManager {

    /**
     * 言語ファイルの初期化済みか否か判定。
     * @param context context
     * @return boolean
     */
    public static boolean isLanguageInitialized(Context context) {
        return SharedPrefUtil.getBooleanPref(context,
                "KEY_LANGUAGE_INITIALIZE", false);
    }

    /**
     * 言語ファイルの初期化設定をします。
     * @param context context
     * @param isLanguageInitialize initialized or not
     */
    public static void setLanguageInitialized(Context context, boolean isLanguageInitialize) {
        SharedPrefUtil.putBooleanPref(context,
                "KEY_LANGUAGE_INITIALIZE", isLanguageInitialize);
    }

    /**
     * 音声ファイルのダウンロード設定を行う。
     * @param context context
     * @param isFinishFileDownload true or false
     */
    public static void setFileDownload(Context context, boolean isFinishFileDownload) {
        SharedPrefUtil.putBooleanPref(context,
                "KEY_FILE_DOWNLOAD", isFinishFileDownload);
    }

    /**
     * 最終ファイルダウンロード日時の取得
     * @param context context
     */
    public static String getLastDateOfFileDownload(Context context) {
        // Returns null until a download date has been saved.
        return SharedPrefUtil.getStringPrefWithDefault(context,
                "LAST_DATE_OF_FILE_DOWNLOAD", null);
    }

    /**
     * 最終ファイルダウンロード日時の設定
     * @param context context
     * @param date 日時
     */
    public static void setLastDateOfFileDownload(Context context, String date) {
        SharedPrefUtil.putStringPref(context,
                "LAST_DATE_OF_FILE_DOWNLOAD", date);
    }

    /**
     * Returns 0 when no request time has been stored yet.
     */
    public static long getDownloadRequestTime(Context context) {
        return SharedPrefUtil.getLongPref(context,
                "KEY_DOWNLOAD_REQUEST_TIME", 0);
    }

    public static void setDownloadRequestTime(Context context, long requestTime) {
        SharedPrefUtil.putLongPref(context,
                "KEY_DOWNLOAD_REQUEST_TIME", requestTime);
    }

    /**
     * 最後にチェックされたテンポ設定を取得
     * @param context context
     * @return 最終テンポ値
     */
    public static String getLastSelectedTempoValue(Context context) {
        // Returns "normal" until a tempo value has been saved.
        return SharedPrefUtil.getStringPrefWithDefault(context,
                "KEY_LAST_SELECTED_TEMPO_VALUE",
                "normal");
    }

    /**
     * 最後にチェックされたテンポ設定を保存
     * @param context context
     * @param tempoValue テンポ値
     */
    public static void setLastSelectedTempoValue(Context context, String tempoValue) {
        SharedPrefUtil.putStringPref(context,
                "KEY_LAST_SELECTED_TEMPO_VALUE", tempoValue);
    }
}
