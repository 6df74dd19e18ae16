/*
 * Drives an animated sign-in screen. The view first plays a staggered entrance, then lets the user
 * send an account and password or an anonymous request through RpcClient, and finally reacts to an
 * ACTION_LOGIN local broadcast. While a request runs, the login button shrinks from a full-width
 * bar into a square holding a spinner. On success it shows a green check and the screen fades out;
 * on failure it shows a red cross, shakes and widens back. The isLoading flag, the binding and one
 * Handler are shared by all these steps, so onDestroyView can cancel every posted step, and most
 * steps check binding for null first.
 */
package com.valtavo.peervpn.ui.modern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.databinding.FragmentModernLoginBinding;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousRequest;
import com.valtavo.peervpn.proto.app.signup.proto.XNetLoginByUidRequest;

import androidx.appcompat.app.AlertDialog;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.draverix.netbase.util.LogTrackService;

import app.core.ActionDispatcher;
import app.core.LoginScaleEndListener;
import app.core.RpcLogger;
import app.core.RpcClient;
import app.core.RpcSequence;

/**
 * Extends BaseChiefFragment and overrides its registerLocalBroadcast and dealLocalBroadcast hooks
 * below to receive the login outcome.
 */
public class ModernLoginFragment extends BaseChiefFragment {
    
    /**
     * Set in onCreateView and cleared in onDestroyView; callbacks that may fire later test it for
     * null before touching views.
     */
    private FragmentModernLoginBinding binding;
    /**
     * Blocks repeat submits from both login entry points. Both start*Animation methods set it, and
     * restoreLoginButton or dismissLoadingDialog clear it; the success path never clears it
     * because the screen is left.
     */
    private boolean isLoading = false;
    /**
     * Carries every posted delay in this fragment, from the entrance start to the final fade, so
     * one removeCallbacksAndMessages(null) cancels them all.
     */
    private android.os.Handler animationHandler = new android.os.Handler();
    /**
     * Built lazily and reused for every anonymous attempt; dismissed when any ACTION_LOGIN
     * broadcast arrives.
     */
    private ProgressDialog guestLoginDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the root is handed back as this
        // method's result.
        binding = FragmentModernLoginBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        
        // Each setup call reads binding, so all must follow the inflate; setupAnimations hides
        // views now and starts the entrance 300 ms later.
        setupAnimations();
        setupClickListeners();
        setupTextWatchers();
        
        return binding.getRoot();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 停止所有动画处理
        animationHandler.removeCallbacksAndMessages(null);
        // 关闭对话框
        if (guestLoginDialog != null && guestLoginDialog.isShowing()) {
            guestLoginDialog.dismiss();
        }
        // Dropping the reference makes showGuestLoadingDialog build a fresh dialog for the next
        // view.
        guestLoginDialog = null;
        // The binding == null checks in posted runnables and animator listeners throughout the
        // class rely on this reset.
        binding = null;
    }
    
    private void setupAnimations() {
        // 初始状态设置
        binding.logoImage.setScaleX(0f);
        binding.logoImage.setScaleY(0f);
        binding.logoImage.setAlpha(0f);
        
        // Each view starts at the opposite of its entrance target: the title 50 px low, both input
        // layouts 100 px to the left, the button at 80% scale, all transparent, so
        // startEntranceAnimation only animates back to neutral values.
        binding.titleText.setTranslationY(50f);
        binding.titleText.setAlpha(0f);
        
        binding.emailInputLayout.setTranslationX(-100f);
        binding.emailInputLayout.setAlpha(0f);
        
        binding.passwordInputLayout.setTranslationX(-100f);
        binding.passwordInputLayout.setAlpha(0f);
        
        binding.loginButton.setScaleX(0.8f);
        binding.loginButton.setScaleY(0.8f);
        binding.loginButton.setAlpha(0f);
        
        // 启动入场动画
        animationHandler.postDelayed(this::startEntranceAnimation, 300);
    }
    
    /**
     * Plays the entrance as a timeline from its own start: the logo springs at 0, then the title
     * at 200 ms, email at 400, password at 500 and button at 600; the three links fade in at 700,
     * 800 and 900 ms. With the 300 ms post delay, the privacy link is fully visible about 1.5 s
     * after the view is created.
     */
    private void startEntranceAnimation() {
        // Logo弹性出现动画
        SpringAnimation logoScaleX = new SpringAnimation(binding.logoImage, DynamicAnimation.SCALE_X, 1f);
        SpringAnimation logoScaleY = new SpringAnimation(binding.logoImage, DynamicAnimation.SCALE_Y, 1f);
        SpringAnimation logoAlpha = new SpringAnimation(binding.logoImage, DynamicAnimation.ALPHA, 1f);
        
        // Stiffness 200 equals SpringForce.STIFFNESS_LOW and medium bouncy damping lets the scale
        // overshoot past 1 and settle; one SpringForce is shared by both axes so they move in
        // step.
        SpringForce logoSpring = new SpringForce(1f);
        logoSpring.setStiffness(200f);
        logoSpring.setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        logoScaleX.setSpring(logoSpring);
        logoScaleY.setSpring(logoSpring);
        
        // Alpha uses stiffness 1500, far above the scale springs' 200, so the logo becomes opaque
        // well before it stops bouncing.
        SpringForce alphaSpring = new SpringForce(1f);
        alphaSpring.setStiffness(1500f);
        logoAlpha.setSpring(alphaSpring);
        
        logoScaleX.start();
        logoScaleY.start();
        logoAlpha.start();
        
        // 标题滑入
        binding.titleText.animate()
            .translationY(0)
            .alpha(1f)
            .setDuration(600)
            .setStartDelay(200)
            .setInterpolator(new android.view.animation.OvershootInterpolator())
            .start();
        
        // 输入框依次入场
        binding.emailInputLayout.animate()
            .translationX(0)
            .alpha(1f)
            .setDuration(500)
            .setStartDelay(400)
            .setInterpolator(new android.view.animation.OvershootInterpolator())
            .start();
            
        // Starts 100 ms after the email field so the two slide in one after the other; the button
        // follows another 100 ms later.
        binding.passwordInputLayout.animate()
            .translationX(0)
            .alpha(1f)
            .setDuration(500)
            .setStartDelay(500)
            .setInterpolator(new android.view.animation.OvershootInterpolator())
            .start();
        
        // 登录按钮入场
        binding.loginButton.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(500)
            .setStartDelay(600)
            .setInterpolator(new android.view.animation.OvershootInterpolator())
            .start();
            
        // 其他元素淡入
        binding.forgotPassword.setAlpha(0f);
        binding.guestLogin.setAlpha(0f);
        binding.privacyPolicy.setAlpha(0f);
        
        // These three links are not hidden in setupAnimations, so they are made transparent here,
        // when the entrance begins, and then fade in 100 ms apart over 300 ms each.
        binding.forgotPassword.animate()
            .alpha(1f)
            .setDuration(300)
            .setStartDelay(700)
            .start();
            
        binding.guestLogin.animate()
            .alpha(1f)
            .setDuration(300)
            .setStartDelay(800)
            .start();
            
        binding.privacyPolicy.animate()
            .alpha(1f)
            .setDuration(300)
            .setStartDelay(900)
            .start();
    }
    
    private void setupClickListeners() {
        // Both login handlers drop clicks while isLoading is set; the forgot-password and privacy
        // handlers always run.
        binding.loginButton.setOnClickListener(this::onLoginClicked);
        binding.guestLogin.setOnClickListener(this::onGuestLoginClicked);
        binding.forgotPassword.setOnClickListener(this::onForgotPasswordClicked);
        binding.privacyPolicy.setOnClickListener(this::onPrivacyClicked);
    }
    
    /**
     * One watcher instance serves both fields, so an edit to either one re-evaluates the button
     * from the current text of both.
     */
    private void setupTextWatchers() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips the update while the fragment has no activity.
                if (getActivity() != null) {
                    updateLoginButtonState();
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        };
        
        // Returns before attaching when the binding is gone; the watcher built above is then
        // discarded.
        if (binding == null) {
            return;
        }
        if (binding.emailInput != null) {
            binding.emailInput.addTextChangedListener(textWatcher);
        }
        if (binding.passwordInput != null) {
            binding.passwordInput.addTextChangedListener(textWatcher);
        }
    }
    
    /**
     * Enables the button only when both fields are non-empty; for example, email "a" with an empty
     * password gives a disabled button at alpha 0.5. The text is not trimmed here, so a field of
     * spaces counts as filled, while performLogin trims it and rejects it.
     */
    private void updateLoginButtonState() {
        if (binding == null || binding.emailInput == null || binding.passwordInput == null || binding.loginButton == null) {
            return;
        }
        
        String email = binding.emailInput.getText() != null ? binding.emailInput.getText().toString() : "";
        String password = binding.passwordInput.getText() != null ? binding.passwordInput.getText().toString() : "";
        
        boolean enabled = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
        binding.loginButton.setEnabled(enabled);
        
        // 添加视觉反馈
        binding.loginButton.setAlpha(enabled ? 1.0f : 0.5f);
    }
    
    /**
     * Validation failures inside performLogin return before isLoading is set, so the user can
     * retry at once.
     */
    private void onLoginClicked(View view) {
        if (isLoading) return;
        performLogin();
    }
    
    /**
     * Guest login skips all input checks and goes straight to the request.
     */
    private void onGuestLoginClicked(View view) {
        if (isLoading) return;
        performGuestLogin();
    }
    
    private void onForgotPasswordClicked(View view) {
        // 添加按钮点击动画
        performForgotPasswordAnimation();
    }
    
    private void onPrivacyClicked(View view) {
        showPrivacyAndTermsDialog();
    }
    
    /**
     * Shakes the email layout over 500 ms through ten keyframes (nine steps of about 56 ms,
     * peaking at 25 px) and sets an error text on it; no request is sent.
     */
    private void performForgotPasswordAnimation() {
        // 简单的抖动动画
        ObjectAnimator shake = ObjectAnimator.ofFloat(binding.emailInputLayout, 
            "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        shake.setDuration(500);
        shake.start();
        
        binding.emailInputLayout.setError(getString(R.string.enter_email_reset_password));
    }
    
    /**
     * Trims both fields, validates them, switches the button into its loading shape, and sends the
     * account and password as a serialized XNetLoginByUidRequest named signup.LoginByUid. Nothing
     * here reads a reply; the fragment acts on outcomes only in dealLocalBroadcast.
     */
    private void performLogin() {
        if (binding == null || binding.emailInput == null || binding.passwordInput == null) {
            return;
        }
        
        String email = binding.emailInput.getText() != null ? binding.emailInput.getText().toString().trim() : "";
        String password = binding.passwordInput.getText() != null ? binding.passwordInput.getText().toString().trim() : "";
        
        if (!validateInput(email, password)) {
            return;
        }
        
        // isLoading is set inside this call, before the request goes out, so a second tap cannot
        // send a second request.
        startLoginAnimation();
        
        int seq = RpcSequence.current;
        XNetLoginByUidRequest.Builder builder = new XNetLoginByUidRequest.Builder();
        builder.account(email);
        builder.password(password);
        
        RpcClient.instance.call("signup.LoginByUid", builder.build().toByteArray(),
            10000, new ActionDispatcher(29, 0));
    }
    
    /**
     * Checks the email first and stops at the first empty field, so at most one field shows an
     * error per attempt; both arguments arrive already trimmed.
     */
    private boolean validateInput(String email, String password) {
        if (TextUtils.isEmpty(email)) {
            showInputError(binding.emailInputLayout, getString(R.string.sign_in_accountid));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showInputError(binding.passwordInputLayout, getString(R.string.sign_in_password));
            return false;
        }
        return true;
    }
    
    /**
     * Shakes the given view over 300 ms through eight keyframes of up to 10 px, sets the error
     * only when the view is a TextInputLayout, then vibrates.
     */
    private void showInputError(View targetView, String errorMessage) {
        // 添加抖动动画
        ObjectAnimator shake = ObjectAnimator.ofFloat(targetView, 
            "translationX", 0, 10, -10, 10, -10, 5, -5, 0);
        shake.setDuration(300);
        shake.start();
        
        if (targetView instanceof com.google.android.material.textfield.TextInputLayout) {
            ((com.google.android.material.textfield.TextInputLayout) targetView).setError(errorMessage);
        }
        
        performHapticFeedback();
    }
    
    /**
     * Shows feedback first, then sends an XNetActiveAnonymousRequest with holder 1 as
     * signup.ActiveAnonymous; like performLogin, it returns without waiting for a reply.
     */
    private void performGuestLogin() {
        startGuestLoginAnimation();
        
        int seq = RpcSequence.current;
        XNetActiveAnonymousRequest.Builder builder = new XNetActiveAnonymousRequest.Builder();
        builder.holder(1);
        
        RpcClient.instance.call("signup.ActiveAnonymous", builder.build().toByteArray(),
            10000, new ActionDispatcher(28, 0));
    }
    
    /**
     * Sets isLoading, disables the button, then morphs it: a 100 ms squeeze to 95%, then a fade to
     * 0.7 and a 400 ms change from the measured width to the measured height, making the button as
     * wide as it is tall. When the width change ends, scale and alpha return to 1 and the spinner
     * grows in from half size. If a needed view is missing, the method returns before isLoading is
     * set.
     */
    private void startLoginAnimation() {
        if (binding == null || binding.loginButton == null || binding.loginProgress == null) {
            return;
        }
        
        isLoading = true;
        binding.loginButton.setEnabled(false);
        
        // 获取原始尺寸
        final int originalWidth = binding.loginButton.getMeasuredWidth();
        // Both sizes are read once, before anything changes, and captured by the lambdas; for
        // example, a 600 x 120 button narrows to 120 x 120.
        final int targetWidth = binding.loginButton.getMeasuredHeight();
        
        // 第一阶段：收缩
        binding.loginButton.animate()
            .scaleX(0.95f)
            .scaleY(0.95f)
            .setDuration(100)
            .setInterpolator(new AnticipateInterpolator())
            .withEndAction(() -> {
                if (binding == null) return;
                
                // 文字渐隐
                binding.loginButton.animate()
                    .alpha(0.7f)
                    .setDuration(150)
                    .start();
                
                // 第二阶段：宽度变化为圆形
                ValueAnimator widthAnimator = ValueAnimator.ofInt(originalWidth, targetWidth);
                widthAnimator.addUpdateListener(animation -> {
                    if (binding == null || binding.loginButton == null) return;
                    
                    int width = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = binding.loginButton.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                        marginParams.width = width;
                        // 调整边距以保持居中
                        int margin = (originalWidth - width) / 2;
                        // The cast binds to density alone, so the fixed part is the integer
                        // density times 32. With density 2 and the 600 to 120 example, at width
                        // 360 each side gets (600 - 360) / 2 + 64 = 184 px.
                        marginParams.leftMargin = margin + (int) getResources().getDisplayMetrics().density * 32;
                        marginParams.rightMargin = margin + (int) getResources().getDisplayMetrics().density * 32;
                        binding.loginButton.setLayoutParams(marginParams);
                    }
                });
                widthAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 加载圈出现的动画
                        if (binding == null || binding.loginButton == null || binding.loginProgress == null) {
                            return;
                        }
                        
                        // 恢复按钮透明度和缩放
                        binding.loginButton.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(200)
                            .start();
                        
                        // 显示加载动画
                        binding.loginProgress.setAlpha(0f);
                        binding.loginProgress.setVisibility(View.VISIBLE);
                        binding.loginProgress.setScaleX(0.5f);
                        binding.loginProgress.setScaleY(0.5f);
                        binding.loginProgress.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(200)
                            .setInterpolator(new OvershootInterpolator())
                            .start();
                    }
                    
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // 清除按钮文字
                        animationHandler.postDelayed(this::clearButtonText, 100);
                    }
                    
                    // Runs 100 ms into the width change, so the text vanishes while the button
                    // narrows rather than before it moves.
                    private void clearButtonText() {
                        // 在尺寸动画开始后清空文字  
                        if (binding != null) {
                            binding.loginButton.setText("");
                        }
                    }
                });
                widthAnimator.setDuration(400);
                // AnticipateInterpolator with tension 1.2 first moves the value backwards, so the
                // width briefly grows past its start before shrinking.
                widthAnimator.setInterpolator(new AnticipateInterpolator(1.2f));
                widthAnimator.start();
            })
            .start();
    }
    
    /**
     * Leaves the login button alone: sets isLoading, pulses the guest link to 90% and back in 200
     * ms, and shows the blocking progress dialog that dealLocalBroadcast later dismisses.
     */
    private void startGuestLoginAnimation() {
        isLoading = true;
        
        // 按钮动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.guestLogin,        "scaleX", 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.guestLogin, 
            "scaleY", 1f, 0.9f, 1f);
        
        android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(200);
        animatorSet.start();
        
        // 显示加载对话框
        showGuestLoadingDialog();
    }
    
    /**
     * FLAG_IGNORE_GLOBAL_SETTING requests the vibration even when the system haptic setting is
     * off.
     */
    private void performHapticFeedback() {
        binding.getRoot().performHapticFeedback(
            android.view.HapticFeedbackConstants.VIRTUAL_KEY,
            android.view.HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        );
    }
    
    /**
     * Shows one dialog that starts with the privacy text and switches to the terms text when the
     * body is tapped. The OK button has no listener, so it only dismisses, and the close view is
     * wired only if the layout contains one.
     */
    private void showPrivacyAndTermsDialog() {
        View dialogView = LayoutInflater.from(getContext())
            .inflate(R.layout.layout_terms, null);
        
        TextView title = dialogView.findViewById(R.id.title);
        TextView text = dialogView.findViewById(R.id.text);
        
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(getString(R.string.ok), null);
        
        Dialog dialog = dialogBuilder.create();
        
        title.setText(getString(R.string.policy_txt));
        text.setText(getString(R.string.policy));
        
        View closeButton = dialogView.findViewById(R.id.close);
        if (closeButton != null) {
            closeButton.setOnClickListener(view -> dialog.dismiss());
        }
        
        dialog.show();
        
        // Later taps keep setting the same terms text; there is no way back to the privacy text.
        text.setOnClickListener(view -> {
            title.setText(getString(R.string.terms_txt));
            text.setText(getString(R.string.termservice));
        });
    }
    
    /**
     * Creates a new non-cancelable dialog on each call and posts its dismissal, which also clears
     * isLoading, 2 s later through animationHandler.
     */
    private void showLoadingDialog() {
        ProgressDialog loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setMessage(getString(R.string.processing));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        
        // 2秒后关闭对话框
        animationHandler.postDelayed(() -> dismissLoadingDialog(loadingDialog), 2000);
    }
    
    /**
     * Reuses the single guestLoginDialog; because it cannot be cancelled, it stays up until
     * dealLocalBroadcast or onDestroyView dismisses it.
     */
    private void showGuestLoadingDialog() {
        if (guestLoginDialog == null) {
            guestLoginDialog = new ProgressDialog(getContext());
            guestLoginDialog.setMessage(getString(R.string.processing));
            guestLoginDialog.setCancelable(false);
        }
        guestLoginDialog.show();
    }

    private void dismissLoadingDialog(ProgressDialog dialog) {
        dialog.dismiss();
        isLoading = false;
    }
    
    /**
     * Adds ACTION_LOGIN after the base class's actions, so this fragment receives both its
     * parent's broadcasts and the login result.
     */
    @Override
    public void registerLocalBroadcast(IntentFilter intentFilter) {
        super.registerLocalBroadcast(intentFilter);
        intentFilter.addAction("ACTION_LOGIN");
    }
    
    /**
     * A missing ret_code reads as -100, which takes the failure path with the generic message.
     * Code 0 is success, 207 selects the device-limitation text, and every other code gets
     * login_failed.
     */
    @Override
    public void dealLocalBroadcast(Intent intent) {
        if ("ACTION_LOGIN".equals(intent.getAction())) {
            int retCode = intent.getIntExtra("ret_code", -100);
            
            // 关闭加载对话框
            if (guestLoginDialog != null && guestLoginDialog.isShowing()) {
                // Dismissed for every result code, before the success or failure branch runs.
                guestLoginDialog.dismiss();
            }
            
            // The button is restored only after the check mark or cross has shown: a failure
            // restores it in resetLoginButtonTint, a success leaves the screen.
            if (retCode == 0) {
                onLoginSuccess();
            } else {
                String errorMsg = getString(R.string.login_failed);
                if (retCode == 207) {
                    errorMsg = getString(R.string.device_limitation);
                }
                onLoginFailed(errorMsg);
            }
        }
    }
    
    /**
     * Success timeline from the broadcast: the spinner shrinks away over 150 ms and the check
     * appears at 150 ms. At 800 ms the root starts a 300 ms fade before openMainFragment, so
     * navigation begins about 1.1 s after the result.
     */
    private void onLoginSuccess() {
        if (binding == null || binding.loginButton == null || binding.loginProgress == null) {
            return;
        }
        
        // 隐藏加载圈
        binding.loginProgress.animate()
            .alpha(0f)
            .scaleX(0f)
            .scaleY(0f)
            .setDuration(150)
            .withEndAction(this::hideSuccessProgress)
            .start();
        
        // 播放成功动画
        animationHandler.postDelayed(this::playSuccessAnimation, 150);
            
        // Logged for every ACTION_LOGIN that carries code 0 while the binding and both views
        // exist.
        RpcLogger.logEvent(LogTrackService.kActivationSuccess, null);
        
        // 延迟跳转到主页面
        animationHandler.postDelayed(this::fadeOutRoot, 800);
    }
    
    /**
     * Tints the button green, shows a check at 24 sp, springs it to 110% with stiffness 1500 and
     * medium bounce, and vibrates. LoginScaleEndListener receives this fragment, and
     * onSuccessScaleEnd below is the public route back into onScaleEnd.
     */
    private void playSuccessAnimation() {
        if (binding == null || binding.loginButton == null) return;
        
        // 按钮成功动画：背景变绿，文字变为对号
        binding.loginButton.setBackgroundTintList(android.content.res.ColorStateList.valueOf(0xFF4CAF50)); // 绿色背景
        binding.loginButton.setText("✓"); // 显示对号文字
        binding.loginButton.setTextSize(24); // 增大文字尺寸
        
        // 简单的缩放反馈
        SpringAnimation scaleX = new SpringAnimation(binding.loginButton, DynamicAnimation.SCALE_X, 1.1f);
        SpringAnimation scaleY = new SpringAnimation(binding.loginButton, DynamicAnimation.SCALE_Y, 1.1f);
        
        SpringForce spring = new SpringForce(1.1f);
        spring.setStiffness(1500f);
        spring.setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        
        scaleX.setSpring(spring);
        scaleY.setSpring(spring);
        
        // 恢复正常大小
        // addEndListener adds the listener only if an equal one is not already in the list, so
        // this call does not register duplicates.
        scaleX.addEndListener(new LoginScaleEndListener(this));
        
        // Only the X spring carries the end listener; that is enough because onScaleEnd resets
        // both axes with one ViewPropertyAnimator.
        scaleX.start();
        scaleY.start();
        performHapticFeedback();
    }
    
    /**
     * Failure timeline: a long toast shows at once and the spinner shrinks away in 150 ms, then is
     * set GONE. The red cross and shake start at 150 ms, and resetLoginButtonTint runs 1.5 s
     * later, at 1650 ms.
     */
    private void onLoginFailed(String errorMessage) {
        if (binding == null || binding.loginButton == null || binding.loginProgress == null) {
            return;
        }
        
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        
        // 隐藏加载圈
        binding.loginProgress.animate()
            .alpha(0f)
            .scaleX(0f)
            .scaleY(0f)
            .setDuration(150)
            .withEndAction(this::hideLoginProgress)
            .start();
        
        // 播放错误动画
        animationHandler.postDelayed(this::showErrorAnimation, 150);
    }
    
    /**
     * The shake runs ten keyframes peaking at 30 px over 600 ms; DecelerateInterpolator makes the
     * early swings fast and the last ones slow.
     */
    private void showErrorAnimation() {
        if (binding == null || binding.loginButton == null) return;
        
        // 错误动画：背景变红，文字变为错误符号（✗），然后抖动
        binding.loginButton.setBackgroundTintList(android.content.res.ColorStateList.valueOf(0xFFF44336)); // 红色背景
        binding.loginButton.setText("✗"); // 显示错误文字
        binding.loginButton.setTextSize(24); // 增大文字尺寸
        
        // 抖动效果
        ObjectAnimator shake = ObjectAnimator.ofFloat(binding.loginButton, "translationX",
            0, 30, -30, 25, -25, 15, -15, 10, -10, 0);
        shake.setDuration(600);
        shake.setInterpolator(new android.view.animation.DecelerateInterpolator());
        shake.start();
        
        performHapticFeedback();
        
        // 延迟恢复原样
        animationHandler.postDelayed(this::resetLoginButtonTint, 1500);
    }
    
    /**
     * Sets the tint to opaque white before the shape is restored, so the red is gone by the time
     * the button widens again.
     */
    private void resetLoginButtonTint() {
        if (binding == null || binding.loginButton == null) return;
        
        binding.loginButton.setBackgroundTintList(
            android.content.res.ColorStateList.valueOf(0xFFFFFFFF)
        );
        // 恢复按钮
        restoreLoginButton();
    }

    /**
     * Clears isLoading first so taps work again, then hides the spinner. After a 150 ms start
     * delay, it animates the width from the current measured size to the screen width minus 32 dp
     * per side, then hands the layout back to MATCH_PARENT. With density 2 on a 1080 px screen,
     * the margin is 64 and the target 952, so the final margins are 64 - (952 - 952) / 2 = 64.
     */
    private void restoreLoginButton() {
        if (binding == null || binding.loginButton == null || binding.loginProgress == null) {
            return;
        }
        
        // 重置加载状态
        isLoading = false;
        
        // 动画隐藏加载动画
        binding.loginProgress.animate()
            .alpha(0f)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .setDuration(150)
            .withEndAction(this::hideRestoreProgress)
            .start();
                
        // 恢复按钮宽度：屏幕宽度减去左右边距
        final int originalWidth = binding.loginButton.getMeasuredWidth();
        // Rounds 32 dp down to whole pixels, for example 2.75 x 32 = 88.
        final int margin = (int)(getResources().getDisplayMetrics().density * 32);
        final int targetWidth = getResources().getDisplayMetrics().widthPixels - margin * 2;
                
        // 宽度恢复动画
        ValueAnimator widthAnimator = ValueAnimator.ofInt(originalWidth, targetWidth);
        widthAnimator.addUpdateListener(animation -> {
            if (binding == null || binding.loginButton == null) return;
            
            int width = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = binding.loginButton.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                marginParams.width = width;
                // 调整边距以保持居中
                int extraSpace = (targetWidth - width) / 2;
                marginParams.leftMargin = margin - extraSpace;
                marginParams.rightMargin = margin - extraSpace;
                binding.loginButton.setLayoutParams(marginParams);
            }
        });
        widthAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 按钮形状恢复
                if (binding != null && binding.loginButton != null) {
                    final ViewGroup.LayoutParams params = binding.loginButton.getLayoutParams();
                    // MATCH_PARENT replaces the computed pixel width, so the final size follows
                    // the parent rather than widthPixels.
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                        marginParams.leftMargin = marginParams.rightMargin = margin;
                    }
                    binding.loginButton.setLayoutParams(params);
                    
                    // 启用按钮
                    binding.loginButton.setEnabled(true);
                    
                    // 加载结束后的轻微动画
                    binding.loginButton.animate()
                        .scaleX(1.05f)
                        .scaleY(1.05f)
                        .setDuration(100)
                        .withEndAction(this::resetButtonScale)
                        .start();
                }
            }
            
            @Override
            public void onAnimationStart(Animator animation) {
                // 恢复按钮文字
                animationHandler.postDelayed(this::setSignInButtonText, 150);
            }
            
            // Second half of the 105% bump, run from the first half's end action so the two scale
            // changes do not overlap.
            private void resetButtonScale() {
                if (binding != null && binding.loginButton != null) {
                    binding.loginButton.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(100)
                    .start();
                }
            }

            // Sets the sign_in text 150 ms after the widening starts and fades it from 0.5 to 1
            // over 200 ms.
            private void setSignInButtonText() {
                if (binding != null && binding.loginButton != null) {
                    binding.loginButton.setText(getString(R.string.sign_in));
                    // 恢复平滑的透明度动画
                    binding.loginButton.setAlpha(0.5f);
                    binding.loginButton.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .start();
                }
            }
        });
        widthAnimator.setDuration(400);
        // OvershootInterpolator with tension 0.8 lets the width pass the target slightly and
        // settle back; while it is past, extraSpace is negative and the margins briefly exceed 32
        // dp.
        widthAnimator.setInterpolator(new OvershootInterpolator(0.8f));
        widthAnimator.setStartDelay(150);
        widthAnimator.start();
    }
    
    /**
     * End action of the failure fade, so the spinner leaves the layout only after it is invisible.
     */
    private void hideLoginProgress() {
        if (binding != null && binding.loginProgress != null) {
            binding.loginProgress.setVisibility(View.GONE);
        }
    }
    
    /**
     * End action of the success fade; it sets the spinner GONE before the root fades out.
     */
    private void hideSuccessProgress() {
        if (binding != null && binding.loginProgress != null) {
            binding.loginProgress.setVisibility(View.GONE);
        }
    }
    
    /**
     * End action of the restore fade; it runs even when the failure path has already set the
     * spinner GONE.
     */
    private void hideRestoreProgress() {
        if (binding != null && binding.loginProgress != null) {
            binding.loginProgress.setVisibility(View.GONE);
        }
    }
    
    /**
     * Passes the SINGLE_TOP and CLEAR_TASK flags to the base class's startNewFragment with
     * ModernMainFragment as the target.
     */
    private void openMainFragment() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startNewFragment(intent, ModernMainFragment.class);
    }
    
    /**
     * Posted 800 ms after success; openMainFragment runs only when the 300 ms fade ends, and never
     * if binding is already gone.
     */
    private void fadeOutRoot() {
        if (binding == null || binding.getRoot() == null) return;
        
        binding.getRoot().animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction(this::openMainFragment)
            .start();
    }
    
    // 成功缩放动画结束后恢复按钮大小
    private void onScaleEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        // Resets only when the spring ended normally; a cancelled spring leaves the button at its
        // current scale.
        if (!canceled) {
            if (binding != null && binding.loginButton != null) {
                binding.loginButton.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .start();
            }
        }
    }

    // 供缩放结束监听器调用
    public static void onSuccessScaleEnd(ModernLoginFragment fragment, DynamicAnimation animation, float value, float velocity) {
        // Public static bridge to the private onScaleEnd for code outside this class; it always
        // reports the spring as not cancelled.
        fragment.onScaleEnd(animation, false, value, velocity);
    }
}
