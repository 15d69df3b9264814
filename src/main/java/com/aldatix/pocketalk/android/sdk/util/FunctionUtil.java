/*
 * Static helpers for dates, exception codes, the app version and scheduling of the engine file
 * download worker. scheduleOneTimeDownload asks isFileDownloadedToday, which compares today's
 * yyyy-MM-dd string from getCurrentDate with the last download date stored by SdkSettingsManager,
 * and it enqueues EngineFileDownloadWorker only when the two differ. schedulePeriodicDownload
 * enqueues the same worker every 24 hours without that check. Both requests require a connected
 * network and use unique work names with KEEP, so repeated calls do not stack duplicate work.
 */
package com.aldatix.pocketalk.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.appfw.SdkSettingsManager;
import com.aldatix.pocketalk.android.sdk.workers.EngineFileDownloadWorker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FunctionUtil {

    /**
     * Method to get the current Date
     */
    public static String getCurrentDate(){
        // Uses the device's default time zone, so the returned date changes at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance ();
        return sdf.format(cal.getTime());
    }

    /**
     * Maps an exception's simple class name to a status code by exact string match, not by type
     * hierarchy, so "FileNotFoundException" yields -5 rather than the -4 of IOException; any
     * unlisted name, including a fully qualified one, falls through to 3. exName must not be null.
     */
    public static int getExceptionCode(String exName) {
        if (exName.equals(TimeoutException.class.getSimpleName())) {
            return -2;
        } else if (exName.equals(NullPointerException.class.getSimpleName())) {
            return -3;
        } else if (exName.equals(IOException.class.getSimpleName())) {
            return -4;
        } else if (exName.equals(FileNotFoundException.class.getSimpleName())) {
            return -5;
        } else if (exName.equals(ClassNotFoundException.class.getSimpleName())) {
            return -6;
        } else if (exName.equals(IllegalArgumentException.class.getSimpleName())) {
            return -7;
        } else if (exName.equals(RemoteException.class.getSimpleName())) {
            return -8;
        }
        return 3;
    }

    /**
     * Method to get app version name
     */
    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo;
            // From API 33 (TIRAMISU) the int-flags overload is deprecated in favour of
            // PackageInfoFlags; both calls request no extra package information.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
            } else {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PTLog.logDebugTagged(FunctionUtil.class.getSimpleName(), e.getMessage());
        }
        // Returns the empty string if the package lookup throws NameNotFoundException.
        return versionName;
    }

    /**
     * format is a SimpleDateFormat pattern, applied in the default time zone to time given as
     * epoch milliseconds.
     */
    public static String formatDate(long time, String format) {
        DateFormat df = new SimpleDateFormat(format);
        Date d = new Date(time);
        return df.format(d);
    }

    public static boolean isFileDownloadedToday(Context context) {
        boolean   fileDownLoaded   = false;
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date   lastDownloadDate;
        Date   currentDate;
        try
        {
            String currentDateString = getCurrentDate();
            String calculatedLastDate   = SdkSettingsManager.getLastDateOfFileDownload(context);
            PTLog.logDebugTagged(FunctionUtil.class.getSimpleName(),"lastDownloadDate : "+ calculatedLastDate + "  CurrentDate: "+currentDateString);
            // An empty or missing stored date means no download was recorded, so the result stays
            // false.
            if(!TextUtils.isEmpty(calculatedLastDate))
            {
                // Both strings are parsed back to midnight Dates with the same pattern, so equals
                // compares calendar days; a stored value that does not parse lands in the catch
                // and counts as not downloaded.
                lastDownloadDate = simpleDateFormat.parse(calculatedLastDate);
                currentDate = simpleDateFormat.parse(currentDateString);
                if(currentDate.equals(lastDownloadDate))
                {
                    PTLog.logDebugTagged(FunctionUtil.class.getSimpleName(), "FileDownload>> downloaded already");
                    fileDownLoaded = true;
                }
            }
        }
        catch (ParseException e)
        {
            PTLog.logDebugTagged(FunctionUtil.class.getSimpleName(), "FileDownload>> Error in parsing date");
        }
        return  fileDownLoaded;
    }

    /**
     * Schedules EngineFileDownloadWorker as a one time unique work unless the engine file was already downloaded today;
     * if the work is already added, the new schedule request is ignored
     */
    public static void scheduleOneTimeDownload(Context context){
        boolean isFileDownLoaded = isFileDownloadedToday(context);
        PTLog.logDebugTagged(FunctionUtil.class.getSimpleName(), "scheduleOneTimeFileDownloadWorker() >>  engine last download request time " + formatDate(SdkSettingsManager.getDownloadRequestTime(context), "yyyy-MM-dd HH:mm:ss"));
        if(isFileDownLoaded){
            PTLog.logDebugTagged(FunctionUtil.class.getSimpleName(), "scheduleOneTimeFileDownloadWorker() >>  engine file already downloaded ");
        }else{
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            OneTimeWorkRequest oneTimeRequest = new OneTimeWorkRequest.Builder(EngineFileDownloadWorker.class).setConstraints(constraints).addTag(EngineFileDownloadWorker.oneTimeWorkName).build();
            // ExistingWorkPolicy.KEEP leaves an already enqueued or running request with this name
            // in place and drops the new one.
            WorkManager.getInstance(context).enqueueUniqueWork(EngineFileDownloadWorker.oneTimeWorkName, ExistingWorkPolicy.KEEP, oneTimeRequest);
            PTLog.logDebugTagged(FunctionUtil.class.getSimpleName(), "scheduleOneTimeFileDownloadWorker() >>  engine file download worker scheduled");
        }
    }

    public static void schedulePeriodicDownload(Context context){

        Constraints cons = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // 24 hours is the repeat interval; WorkManager may run each instance at any point within
        // that period once the network constraint holds.
        PeriodicWorkRequest periodicFileDownload  = new PeriodicWorkRequest.Builder(EngineFileDownloadWorker.class, 24, TimeUnit.HOURS).setConstraints(cons).addTag(EngineFileDownloadWorker.periodicWorkName).build();
        // KEEP means later calls do not replace or restart an existing periodic schedule, so the
        // 24-hour cycle is not reset on each call.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(EngineFileDownloadWorker.periodicWorkName, ExistingPeriodicWorkPolicy.KEEP, periodicFileDownload);
        PTLog.logDebugTagged(FunctionUtil.class.getSimpleName(), "schedulePeriodicFileDownloadWorker() >>  engine file download worker scheduled");
    }

}
