package com.valtavo.peervpn.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draverix.android.application.viewstack.ViewStack;
import com.valtavo.peervpn.databinding.ActivityStartBinding;

/**
 * The app's entry: shows the splash and hosts the screens' view stack in {@code R.id.content}.
 */
public class StartActivity extends AppCompatActivity {
    public View baseLoadingPage;
    public TextView loadingText;
    public View maskView;
    ViewStack viewStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStartBinding binding = ActivityStartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        baseLoadingPage = binding.baseLoadingPg;
        loadingText = binding.loadingTv;
        maskView = binding.maskView;
        viewStack = new ViewStack(this, binding.content);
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
