/*
 * Static pass-through to ZusJobService. postJob and cancelJob catch any Exception and log it
 * through MyLog instead of throwing, while startJobService and getNextJobId let exceptions reach
 * the caller.
 */
package com.draverix.netbase.util;

import com.draverix.android.log.MyLog;

public class ZusJobHelper {
    public static final String KEY_JOBID = "KEY_JOBID";
    public static final String ACTION_ZUSJOB = "ACTION_ZUSJOB";

    private static final String TAG = ZusJobHelper.class.getSimpleName();

    public static void startJobService() {
        ZusJobService.startJobService();
    }

    public static int getNextJobId() {
        return ZusJobService.getNextJobId();
    }

    public static void postJob(int jobId) {
        try {
            ZusJobService.postJob(jobId);
        } catch (Exception e) {
            MyLog.e(TAG, e);
        }
    }

    public static void cancelJob(int jobId) {
        try {
            ZusJobService.cancelJob(jobId);
        } catch (Exception e) {
            MyLog.e(TAG, e);
        }
    }
}
