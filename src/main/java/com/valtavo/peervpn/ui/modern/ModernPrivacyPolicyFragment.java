/*
 * Shows the privacy policy in a collapsing-toolbar screen and unlocks an accept button once the
 * reader has scrolled nearly to the end. onCreateView inflates the binding and runs the setup
 * steps in sequence: toolbar, text, entrance animations, scroll listener, buttons. Every scroll
 * event, plus one check posted after the first layout, goes through onScrollChanged. That method
 * moves the reading progress bar and the header parallax, and calls enableAcceptButton past 95% of
 * the scrollable distance. The shared isAccepted flag makes that unlock happen once. The binding
 * is nulled in onDestroyView, so posted work checks it first.
 */
package com.valtavo.peervpn.ui.modern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.google.android.material.appbar.AppBarLayout;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.databinding.FragmentModernPrivacyPolicyBinding;

public class ModernPrivacyPolicyFragment extends BaseChiefFragment {
    
    /**
     * Valid only from onCreateView until onDestroyView sets it to null; callbacks that may run
     * later must test it.
     */
    private FragmentModernPrivacyPolicyBinding binding;
    /**
     * Becomes true when the accept button is unlocked, not when the user accepts; it keeps the
     * unlock to a single run.
     */
    private boolean isAccepted = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentModernPrivacyPolicyBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        
        setupToolbar();
        setupContent();
        setupAnimations();
        setupScrollEffects();
        setupButtons();
        
        return binding.getRoot();
    }
    
    private void setupToolbar() {
        // finish() runs right after the 200 ms press animation starts, without waiting for it to
        // end.
        binding.backButton.setOnClickListener(v -> {
            performClickAnimation(v);
            finish();
        });
        
        // Cross-fade the toolbar title and the collapsing title while the app bar scrolls
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully expanded (offset 0) gives 1 and fully collapsed (offset -range) gives 0.
                // With a range of 200 and an offset of -50, percentage is 0.75, so the toolbar
                // title shows at 0.25 alpha and the collapsing title at 0.75.
                float percentage = 1.0f - Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());
                binding.toolbarTitle.setAlpha(1.0f - percentage);
                binding.collapsingTitle.setAlpha(percentage);
            }
        });
    }
    
    private void setupContent() {
        binding.collapsingTitle.setText(getString(R.string.privacy_policy));
        binding.toolbarTitle.setText(getString(R.string.privacy_policy));
        
        binding.lastUpdated.setText(getString(R.string.last_updated));
        
        // Make links in the policy text clickable
        binding.policyContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    private void highlightImportantSections() {
        // toString() drops any spans already on the text, so the result carries only the colour
        // spans added below.
        String fullText = binding.policyContent.getText().toString();
        SpannableString spannable = new SpannableString(fullText);
        
        highlightText(spannable, "1. 信息收集", ContextCompat.getColor(getContext(), R.color.primary_blue));
        highlightText(spannable, "2. 信息使用", ContextCompat.getColor(getContext(), R.color.primary_blue));
        highlightText(spannable, "3. 信息保护", ContextCompat.getColor(getContext(), R.color.primary_blue));
        highlightText(spannable, "4. 第三方服务", ContextCompat.getColor(getContext(), R.color.primary_blue));
        
        binding.policyContent.setText(spannable);
    }
    
    private void highlightText(SpannableString spannable, String textToHighlight, int color) {
        // Only the first occurrence is coloured; a heading not found in the text leaves the
        // spannable unchanged.
        int startIndex = spannable.toString().indexOf(textToHighlight);
        if (startIndex != -1) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the heading
            // uncoloured.
            spannable.setSpan(colorSpan, startIndex, startIndex + textToHighlight.length(), 
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    
    private void setupAnimations() {
        // Content card entrance
        binding.contentCard.setScaleY(0.9f);
        // The card starts at 90% height, invisible and 100 px low, then settles to its resting
        // state over 500 ms.
        binding.contentCard.setAlpha(0f);
        binding.contentCard.setTranslationY(100f);
        binding.contentCard.animate()
            .scaleY(1f)
            .alpha(1f)
            .translationY(0f)
            .setDuration(500)
            .setInterpolator(new DecelerateInterpolator())
            .start();
        
        // Button container entrance
        binding.buttonContainer.setTranslationY(100f);
        binding.buttonContainer.setAlpha(0f);
        // Same slide and fade as the card, delayed 300 ms so the buttons arrive after the content.
        binding.buttonContainer.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(500)
            .setStartDelay(300)
            .setInterpolator(new DecelerateInterpolator())
            .start();
        
        setupReadingProgress();
    }
    
    private void setupReadingProgress() {
        // A 0–100 scale, matching the percentage that updateReadingProgress computes.
        binding.readingProgress.setMax(100);
        binding.readingProgress.setProgress(0);
    }
    
    private void setupScrollEffects() {
        // The cast picks the NestedScrollView listener type, whose five-argument signature matches
        // onScrollChanged.
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        // Content that fits without scrolling sends no scroll events, so check once after layout
        binding.scrollView.post(() -> {
            // Content that fits the viewport gets a scrollable height of 0 or less, which counts
            // as fully read and unlocks the button. The null check covers a view destroyed before
            // this runnable runs.
            if (binding != null) onScrollChanged(binding.scrollView, 0, binding.scrollView.getScrollY(), 0, 0);
        });
    }
    
    private void updateReadingProgress() {
        int contentHeight = binding.scrollView.getChildAt(0).getHeight();
        int viewportHeight = binding.scrollView.getHeight();
        // Measures how far the bottom edge of the viewport has reached. With 2000 px of content,
        // an 800 px viewport and scrollY 400, (400 + 800) / 2000 gives 60. The bar therefore
        // starts at the viewport's share rather than 0, and values over 100 are clamped by the
        // ProgressBar.
        int progress = (int) ((float) (binding.scrollView.getScrollY() + viewportHeight) / contentHeight * 100);
        
        // Each scroll event starts a new 200 ms animator from the current progress to the new
        // value.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(binding.readingProgress, "progress", progress);
        progressAnimator.setDuration(200);
        progressAnimator.start();
    }
    
    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateReadingProgress();
        
        // Parallax effect on the header
        binding.headerImage.setTranslationY(scrollY * 0.5f);
        
        // Treat the policy as read once almost the whole content has been scrolled
        int scrollHeight = binding.scrollView.getChildAt(0).getHeight() - binding.scrollView.getHeight();
        float scrollPercentage = scrollHeight > 0 ? (float) scrollY / scrollHeight : 1f;
        
        if (scrollPercentage > 0.95f && !isAccepted) {
            enableAcceptButton();
        }
    }
    
    private void setupButtons() {
        binding.buttonContainer.setVisibility(View.GONE);
    }

    private void saveAcceptanceStatus() {
        // Stores the flag and the acceptance time in milliseconds in private preferences; apply()
        // writes asynchronously. The call comes only after the accept animation's check mark has
        // shown for a second, just before finish().
        getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("privacy_accepted", true)
            .putLong("privacy_accepted_time", System.currentTimeMillis())
            .apply();
    }
    
    void enableAcceptButton() {
        if (isAccepted) return; // run only once
        
        isAccepted = true;
        
        // Fade the button in, then enable it
        binding.acceptButton.animate()
            .alpha(1f)
            .setDuration(300)
            .withEndAction(this::onAcceptEnabled)
            .start();
        
        // Spring pulse on the button
        SpringAnimation pulseAnimator = new SpringAnimation(binding.acceptButton, DynamicAnimation.SCALE_X, 1.05f);
        SpringAnimation pulseAnimatorY = new SpringAnimation(binding.acceptButton, DynamicAnimation.SCALE_Y, 1.05f);
        
        // setSpring replaces the spring built from the constructor's 1.05, so both axes use this
        // one shared force: settling at scale 1 with stiffness 200 and medium-bouncy damping.
        SpringForce springConfig = new SpringForce(1f);
        springConfig.setStiffness(200);
        springConfig.setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        pulseAnimator.setSpring(springConfig);
        pulseAnimatorY.setSpring(springConfig);
        
        pulseAnimator.start();
        pulseAnimatorY.start();
    }
    
    private void showDeclineDialog() {
        // Confirming calls onDeclineConfirmed; the negative button has no listener, so it only
        // closes the dialog.
        new AlertDialog.Builder(getContext())
            .setTitle("确认拒绝")
            .setMessage("拒绝隐私政策将无法使用本应用的服务。确定要拒绝吗？")
            .setPositiveButton("仍然拒绝", this::onDeclineConfirmed)
            .setNegativeButton("返回阅读", null)
            .show();
    }
    
    private void onDeclineConfirmed(DialogInterface dialog, int which) {
        // finishAffinity finishes this activity and every activity below it in the task with the
        // same affinity.
        getActivity().finishAffinity();
    }
    
    private void performClickAnimation(View v) {
        // Both axes dip to 95% and return over 200 ms in parallel.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.95f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.95f, 1f);
        scaleX.setDuration(200);
        scaleY.setDuration(200);
        scaleX.start();
        scaleY.start();
        // FLAG_IGNORE_GLOBAL_SETTING plays the vibration even when haptic feedback is turned off
        // system-wide.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, 
                               HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
    
    private void performAcceptAnimation() {
        // Shrink the button width down to its height
        ValueAnimator scaleAnimation = ValueAnimator.ofInt(binding.acceptButton.getMeasuredWidth(), 
                                                          binding.acceptButton.getMeasuredHeight());
        scaleAnimation.addUpdateListener(this::onAcceptAnimationUpdate);
        scaleAnimation.addListener(new AnimatorListenerAdapter() {

            private void runAnimationEndAction() {
                saveAcceptanceStatus();
                finish();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the shrink, a check mark shows for 1000 ms before the acceptance is saved
                // and the screen closes.
                binding.acceptButton.setText("✓");
                binding.acceptButton.postDelayed(this::runAnimationEndAction, 1000);
            }
        });
        
        scaleAnimation.setDuration(300);
        scaleAnimation.start();
    }
    
    private void onAcceptAnimationUpdate(ValueAnimator animation) {
        // ofInt yields Integer values; the layout params are reassigned each frame so the new
        // width triggers a relayout.
        int val = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = binding.acceptButton.getLayoutParams();
        layoutParams.width = val;
        binding.acceptButton.setLayoutParams(layoutParams);
    }
    
    private void onAcceptEnabled() {
        // The hint fades out over 200 ms at the same moment the button becomes enabled.
        binding.acceptButton.setEnabled(true);

        binding.acceptHint.animate().alpha(0f).setDuration(200).start();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references; posted callbacks such as the initial scroll check test for
        // null.
        binding = null;
    }

}
