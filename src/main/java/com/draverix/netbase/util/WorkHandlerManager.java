package com.draverix.netbase.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that hands out Android Handlers by key, each running on its own started HandlerThread,
 * plus one handler bound to the main looper. Handlers are created on first request, cached in
 * handlerMap and reused. stopWorkHandler removes a handler and quits its looper, so a later
 * request for that key starts a fresh thread. All access to the map is synchronized on the
 * manager.
 */
public class WorkHandlerManager {

    public static final String KEY_DEFAULTHANDLER = "key_defaulthandler";

    private WorkHandler mHandler;
    private static WorkHandlerManager mWorkHandlerManager;

    private Map<String, WorkHandler> handlerMap = new HashMap<>();

    public class WorkHandler extends Handler {
        public WorkHandler() {
            super();
        }

        public WorkHandler(Callback callback) {
            super(callback);
        }

        public WorkHandler(Looper looper) {
            super(looper);
        }

        public WorkHandler(Looper looper, Callback callback) {
            super(looper, callback);
        }

        /**
         * removeCallbacks drops any pending post of this same Runnable instance first, so repeated
         * calls leave at most one queued copy from this path.
         */
        public void postOnce(Runnable r) {
            removeCallbacks(r);
            post(r);
        }

        /**
         * Same rule as postOnce; each call restarts the delay, so only the last call's delay takes
         * effect.
         */
        public void postDelayedOnce(Runnable r, long delay) {
            removeCallbacks(r);
            postDelayed(r, delay);
        }
    }

    private WorkHandlerManager() {
        mHandler=new WorkHandler(Looper.getMainLooper());
    }

    //根据key获取hanlder，没有的话重新创建一个并返回.
    public synchronized WorkHandler getWorkHandler(String key) {
        WorkHandler workHandler = handlerMap.get(key);
        if (workHandler == null) {
            HandlerThread handlerThread = new HandlerThread("key = " + key);
            handlerThread.start();
            // HandlerThread.getLooper waits until the started thread has prepared its looper, so
            // the handler is never built on a null looper.
            workHandler = new WorkHandler(handlerThread.getLooper());
            handlerMap.put(key, workHandler);
        }
        return workHandler;
    }

    //返回默认的handler,有缓存直接返回，没有的话创建后返回
    public synchronized WorkHandler getDefaultWorkHandler() {
        WorkHandler workHandler = handlerMap.get(KEY_DEFAULTHANDLER);
        if (workHandler == null) {
            HandlerThread handlerThread = new HandlerThread("key = " + KEY_DEFAULTHANDLER);
            handlerThread.start();
            workHandler = new WorkHandler(handlerThread.getLooper());
            handlerMap.put(KEY_DEFAULTHANDLER, workHandler);
        }
        return workHandler;
    }

    //主线程的handler
    public synchronized WorkHandler getMainHandler() {
      return mHandler;
    }



    public static WorkHandlerManager getInstance() {
        if (mWorkHandlerManager == null) {
            synchronized (WorkHandlerManager.class) {
                if (mWorkHandlerManager == null) {
                    mWorkHandlerManager = new WorkHandlerManager();
                }
            }
        }
        return mWorkHandlerManager;
    }

    //根据key删除handler，并退出其线程的looper
    public synchronized void stopWorkHandler(String key) {
        // Quitting the looper drops its pending messages and ends the thread; code still holding
        // the old handler can no longer have posts run.
        WorkHandler workHandler = handlerMap.remove(key);
        if (workHandler != null) {
            workHandler.getLooper().quit();
        }
    }

    //空实现
    public void sendJob() {
    }
}
