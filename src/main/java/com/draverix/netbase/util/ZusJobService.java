/*
 * JobService that schedules and cancels periodic JobScheduler jobs for its own component and logs
 * when the system starts or stops one. Job ids come from an in-memory counter under the class
 * lock, so it restarts at 1 in each process.
 */
package com.draverix.netbase.util;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.draverix.android.log.MyLog;

import app.core.AppContextHolder;

@TargetApi(value = 21)
public class ZusJobService extends JobService {
    private static final String TAG = ZusJobService.class.getSimpleName();
    private static final boolean needAwake = true;

    private static int jobId = 0;

    /**
     * Built when the class loads, so AppContextHolder.context must already be set before
     * ZusJobService is first used.
     */
    private static ComponentName mServieComponent =
            new ComponentName(AppContextHolder.context, ZusJobService.class);

    public static void startJobService() {
        Context context = AppContextHolder.context;
        context.startService(new Intent(context, ZusJobService.class));
    }

    public static int getNextJobId() {
        synchronized (ZusJobService.class) {
            return ++jobId;
        }
    }

    public static void postJob(int jobId) {
        Context context = AppContextHolder.context;
        JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The period of 15 * 60 * 1000 is 900000 ms, or 15 minutes, with any network allowed. The
        // job is persisted across reboots, and scheduling an id that already exists replaces that
        // job.
        tm.schedule(new JobInfo.Builder(jobId, mServieComponent)
                .setPeriodic(15 * 60 * 1000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build());
    }

    public static void cancelJob(int jobId) {
        Context context = AppContextHolder.context;
        JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        tm.cancel(jobId);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        MyLog.e(TAG, "onStartJob id = " + jobParameters.getJobId());
        // Returning true tells the system the job is still running after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        MyLog.e(TAG, "onStopJob id = " + jobParameters.getJobId());
        // Returning false asks the system not to reschedule the stopped run.
        return false;
    }
}
