package com.draverix.netbase.util;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ZusTimer extends Timer{
    @Override
    public void scheduleAtFixedRate(final TimerTask task, long delay, final long period) {
        super.scheduleAtFixedRate(new TimerTask() {
            /** Each task keeps its own last run, so one task's run never skips another's tick. */
            private long lastRunTime = 0;

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // A tick that fires sooner than half a period after the last run is skipped, so late
                // ticks do not catch up in a burst, while a tick a few ms early still runs.
                if (now - lastRunTime < period / 2) {
                    return;
                }
                try {
                    // The time is saved before running, so a task that throws is still spaced one
                    // period apart.
                    lastRunTime = now;
                    task.run();
                } catch (Exception e) {
                    // Only Exception is caught; an Error would still end the timer thread.
                    e.printStackTrace();
                }
            }
        }, delay, period);
    }

    @Override
    public void scheduleAtFixedRate(final TimerTask task, Date firstTime, final long period) {
        super.scheduleAtFixedRate(new TimerTask() {
            private long lastRunTime = 0;

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                if (now - lastRunTime < period / 2) {
                    return;
                }
                try {
                    lastRunTime = now;
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, firstTime, period);
    }
}
