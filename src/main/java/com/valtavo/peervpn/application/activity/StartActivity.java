package com.valtavo.peervpn.application.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draverix.android.application.viewstack.ViewStack;
import com.valtavo.peervpn.databinding.ActivityStartBinding;
import com.valtavo.peervpn.ui.modern.ModernLoginFragment;
import com.valtavo.peervpn.ui.modern.ModernMainFragment;

import app.core.AppSession;

/**
 * The app's entry: shows the splash and hosts the screens' view stack in {@code R.id.content}.
 */
public class StartActivity extends AppCompatActivity {
    public View baseLoadingPage;
    public TextView loadingText;
    public View maskView;
    ViewStack viewStack;

    /** action_on_kick_out (the profile and settings screens, a reply with an invalid token). */
    private final BroadcastReceiver kickOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppSession.getInstance().setUser(null);
            showLogin(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStartBinding binding = ActivityStartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        baseLoadingPage = binding.baseLoadingPg;
        loadingText = binding.loadingTv;
        maskView = binding.maskView;
        viewStack = new ViewStack(this, binding.content);
        LocalBroadcastManager.getInstance(this).registerReceiver(kickOutReceiver,
                new IntentFilter("action_on_kick_out"));
        // A saved user starts on the main screen.
        if (AppSession.getInstance().user == null) {
            showLogin(0);
        } else {
            viewStack.push(new Intent(), ModernMainFragment.class);
        }
    }

    private void showLogin(int flags) {
        viewStack.push(new Intent().addFlags(flags), ModernLoginFragment.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewStack.onResume();
    }

    @Override
    protected void onPause() {
        viewStack.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(kickOutReceiver);
        viewStack.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!viewStack.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewStack.dispatchActivityResult(requestCode, resultCode, data);
    }
}
