/*
 * Base fragment that registers for two local broadcast actions, checks update status on every
 * resume, and offers static soft-keyboard helpers plus a Handler for posting work. onCreate lets
 * subclasses add actions through registerLocalBroadcast before the receiver is registered, and
 * onDestroy unregisters that same receiver. checkUpdate refreshes UpdateManager's info when it is
 * missing or more than a day old, then calls showUpdate for status 3, or for status 2 once the
 * reminder interval has passed. needCheckUpdate, showUpdate, onLogOut, registerLocalBroadcast and
 * dealLocalBroadcast are hooks for subclasses to override.
 */
package com.draverix.android.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.draverix.android.application.viewstack.Fragment;

import app.core.AppContextHolder;
import app.core.BroadcastHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.ServerTimeHelper;
import app.core.UpdateInfo;
import app.core.UpdateManager;

public class BaseFrament extends Fragment {
    /**
     * Registered in onCreate and unregistered in onDestroy, so both calls refer to this one
     * instance.
     */
    private BroadcastReceiver receiver = new BroadcastHandler(this,4);

    /**
     * Created with no Looper argument, so posted runnables run on the looper of the thread that
     * constructed this fragment.
     */
    private Handler handler = new Handler();

    public static void hideIME(View view) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) AppContextHolder.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Clears focus before hiding, so the field no longer holds focus once the keyboard closes.
     */
    public static void hideIME(EditText et) {
        if (et == null)
            return;
        et.clearFocus();
        InputMethodManager imm = (InputMethodManager) AppContextHolder.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Same as the single-argument overload, except that clearing focus happens only when the flag
     * is true.
     */
    public static void hideIME(EditText et,boolean clearEdittextFocus) {
        if (et == null)
            return;
        if (clearEdittextFocus){
            et.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) AppContextHolder.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static void showIME(EditText et) {
        if (et == null)
            return;
        et.requestFocus();
        // 如果外接键盘未连接,显示软键盘
        int flag = AppContextHolder.context.getResources()
                .getConfiguration().hardKeyboardHidden;
        // Shows the soft keyboard only when the hardware keyboard is reported as hidden.
        if (flag == Configuration.HARDKEYBOARDHIDDEN_YES) {
            InputMethodManager imm = (InputMethodManager) AppContextHolder.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 0);
        }
    }

    /**
     * Returning false from an override makes checkUpdate return before it touches UpdateManager.
     */
    public boolean needCheckUpdate(){
        return true;
    }

    public void toast(int res){
        Toast.makeText(this.getContext(), res, Toast.LENGTH_SHORT).show();
    }

    public void toast(String res){
        Toast.makeText(this.getContext(), res, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives only status 2 or 3 from checkUpdate.
     */
    public void showUpdate(int can){}

    /**
     * Resources come from the hosting activity rather than from the fragment.
     */
    public Resources getResources() {
        return getActivity().getResources();
    }

    public void onLogOut() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOGOUT");
        intentFilter.addAction("CHECKVERSION_NEEDUPDATE");
        // The hook runs before registration, so any actions a subclass adds to the filter are
        // included.
        registerLocalBroadcast(intentFilter);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    public void registerLocalBroadcast(IntentFilter intentFilter) {
    }

    public void dealLocalBroadcast(Intent intent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        checkUpdate();
    }

    public void checkUpdate(){
        if(!needCheckUpdate()){
            return;
        }

        UpdateManager manager = UpdateManager.getInstance();
        if (manager.info == null) {
            manager.refresh();
        } else {
            long lastCheck =  manager.info.checkTime;
            long now = ServerTimeHelper.getInstance().now();
            // 24*60*60*1000 = 86,400,000 ms; a check made 90,000,000 ms ago triggers a refresh,
            // and one made 3,600,000 ms ago does not.
            if (now - lastCheck > 24 * 60 * 60 * 1000) {
                manager.refresh();
            }
        }

        // Info is read again after the refresh step, so the status comes from whatever object the
        // manager now holds.
        UpdateInfo info = UpdateManager.getInstance().info;
        // Missing info maps to status 1, which falls to default and shows nothing.
        int can = info != null ? info.getStatus() : 1;
        switch (can) {
            case 2:
                long now = ServerTimeHelper.getInstance().now();
                long lastToast = UpdateManager.getInstance().info.updateTime;
                // Status 2 shows the reminder only after more than UPDATE_REMINDER_INTERVAL ms
                // have passed since updateTime.
                if (now - lastToast > UpdateManager.getInstance().UPDATE_REMINDER_INTERVAL) {
                     showUpdate(can);
                }

                break;
            case 3:
                showUpdate(can);
                break;

            default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void hideIMEOnStart() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void showIMEOnStart() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void post( Runnable runnable ) {
        this.handler.post(runnable);
    }

    public void postDelay( Runnable runnable, long delayMillis) {
        this.handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 只允许执行一次，重复调用,会取消前一次的队列
     */
    public void postDelayOnce( Runnable runnable, long delayMillis) {
        // Removing pending posts of this runnable first means calls at 0 ms and 300 ms with a 500
        // ms delay run it once, at 800 ms.
        this.removeRunnable(runnable);
        this.handler.postDelayed(runnable, delayMillis);
    }

    public void removeRunnable( Runnable runnable){
        this.handler.removeCallbacks(runnable);
    }
}
