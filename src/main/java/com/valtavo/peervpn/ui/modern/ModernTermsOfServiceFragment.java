/*
 * Shows terms of service text inside the privacy policy layout binding: it fills the titles and
 * body, fades in the root and slides up the content card. As the app bar collapses, it cross-fades
 * the toolbar and collapsing titles, and it maps the scroll position to a reading progress bar.
 * The bottom button container is hidden, so the back button is the only action; it plays a spring
 * bounce and finishes.
 */
package com.valtavo.peervpn.ui.modern;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.widget.NestedScrollView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.google.android.material.appbar.AppBarLayout;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.databinding.FragmentModernPrivacyPolicyBinding;

public class ModernTermsOfServiceFragment extends BaseChiefFragment {
    
    private FragmentModernPrivacyPolicyBinding binding;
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
        // 设置返回按钮
        binding.backButton.setOnClickListener(v -> onBackClicked(v));
        
        // 设置AppBar滚动效果
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 down to minus the total scroll range. For example, an
                // offset of -150 with a range of 300 gives 0.5, so both titles are half visible.
                // When fully collapsed, the toolbar title is opaque and the collapsing title is
                // hidden.
                float percentage = Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());
                
                // 工具栏标题透明度变化
                binding.toolbarTitle.setAlpha(percentage);
                binding.collapsingTitle.setAlpha(1.0f - percentage);
            }
        });
    }
    
    private void setupContent() {
        // 设置标题
        binding.collapsingTitle.setText(getString(R.string.terms_of_service));
        binding.toolbarTitle.setText(getString(R.string.terms_of_service));
        
        // 设置最后更新时间
        binding.lastUpdated.setText(getString(R.string.last_updated));
        
        // 设置服务条款内容
        binding.policyContent.setText(getString(R.string.termservice));
        // Without LinkMovementMethod, links in the body text would not respond to taps.
        binding.policyContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    private void setupAnimations() {
        // 淡入动画
        binding.getRoot().setAlpha(0f);
        // The root fades in over 300 ms. The card waits 200 ms, then slides up from 100 px below
        // its place and fades in over 500 ms, so the two animations overlap.
        binding.getRoot().animate()
            .alpha(1f)
            .setDuration(300L)
            .setInterpolator(new DecelerateInterpolator())
            .start();
        
        // 卡片滑入动画
        binding.contentCard.setTranslationY(100f);
        binding.contentCard.setAlpha(0f);
        binding.contentCard.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(500L)
            .setStartDelay(200)
            .setInterpolator(new DecelerateInterpolator())
            .start();
    }
    
    private void setupScrollEffects() {
        // 滚动监听
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // 计算阅读进度
            int scrollViewHeight = binding.scrollView.getChildAt(0).getHeight() - binding.scrollView.getHeight();
            // The scrollable range is the child height minus the viewport height. The guard skips
            // the update when the content fits, which would be a division by zero. For example,
            // 3000 - 1000 = 2000, so scrollY 500 gives progress 25.
            if (scrollViewHeight > 0) {
                float progress = (float) scrollY / scrollViewHeight * 100;
                binding.readingProgress.setProgress((int) progress);
            }
        });
    }
    
    private void setupButtons() {
        // 隐藏底部按钮容器
        binding.buttonContainer.setVisibility(View.GONE);
    }
    
    private void onBackClicked(View view) {
        // The bounce is started and then finish is called straight after, without waiting for the
        // spring to settle.
        performClickAnimation(view);
        finish();
    }
    
    /**
     * Snaps the view to 0.9 scale, then two springs with stiffness 1500 and medium bounce pull X
     * and Y back to 1. New animation objects are created on each call.
     */
    private void performClickAnimation(View view) {
        SpringAnimation scaleX = new SpringAnimation(view, DynamicAnimation.SCALE_X, 1f);
        SpringAnimation scaleY = new SpringAnimation(view, DynamicAnimation.SCALE_Y, 1f);
        
        scaleX.getSpring().setStiffness(1500f);
        scaleX.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        scaleY.getSpring().setStiffness(1500f);
        scaleY.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        
        scaleX.start();
        scaleY.start();
    }
    
    /**
     * Clears the binding so no view references outlive the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
