/*
 * Builds the About screen: it inflates a view binding, fills in the version and description text,
 * wires four link cards and a back button, then plays staggered entrance animations. Each tap
 * first runs a spring press effect. The website card then opens the site in an external app, and
 * the other cards start the contact, privacy or terms fragments through startNewFragment. The
 * binding is held from onCreateView until onDestroyView, where it is cleared, so the handlers rely
 * on the view still existing.
 */
package com.valtavo.peervpn.ui.modern;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.databinding.FragmentModernAboutBinding;

public class ModernAboutFragment extends BaseChiefFragment {
    
    private FragmentModernAboutBinding binding;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentModernAboutBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        
        // Setup runs before animateViews. animateViews then sets alpha, scale or offset to their
        // start values, so the filled-in views begin hidden and animate into place.
        setupViews();
        setupClickListeners();
        animateViews();
        
        return binding.getRoot();
    }
    
    private void setupViews() {
        binding.backButton.setOnClickListener(this::onBackClicked);
        
        // Set version text
        try {
            // A missing package entry, or a null context, throws inside the try, and the version
            // then shows as "1.0".
            String version = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
            binding.versionText.setText(getString(R.string.version_format, version));
        } catch (Exception e) {
            binding.versionText.setText(getString(R.string.version_format, "1.0"));
        }
        
        // Set company description
        binding.companyDescription.setText(getString(R.string.about_company_desc));
    }
    
    private void setupClickListeners() {
        binding.websiteCard.setOnClickListener(this::onWebsiteClicked);
        binding.emailCard.setOnClickListener(this::onContactClicked);
        binding.privacyCard.setOnClickListener(this::onPrivacyClicked);
        binding.termsCard.setOnClickListener(this::onTermsClicked);
    }
    
    private void animateViews() {
        // Logo animation
        binding.appLogo.setScaleX(0f);
        // The logo scales from 0 to 1 over 500 ms; OvershootInterpolator briefly carries it past
        // full size before it settles.
        binding.appLogo.setScaleY(0f);
        binding.appLogo.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(500)
                .setInterpolator(new OvershootInterpolator())
                .start();
        
        // App name animation
        binding.appName.setAlpha(0f);
        // The name starts 50 px below its place and transparent, and slides up between 200 and 600
        // ms.
        binding.appName.setTranslationY(50f);
        binding.appName.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(400)
                .setStartDelay(200)
                .start();
        
        // Version text animation
        binding.versionText.setAlpha(0f);
        // The version fades in from 400 ms to 700 ms, after the name has started moving.
        binding.versionText.animate()
                .alpha(1f)
                .setDuration(300)
                .setStartDelay(400)
                .start();
        
        // Link cards animation
        View[] cards = {binding.websiteCard, binding.emailCard, binding.privacyCard, binding.termsCard};
        // Each card's delay is 100 + i * 50, so website, email, privacy and terms start at 100,
        // 150, 200 and 250 ms, each sliding in from 100 px to the left.
        for (int i = 0; i < cards.length; i++) {
            View card = cards[i];
            card.setAlpha(0f);
            card.setTranslationX(-100f);
            card.animate()
                    .alpha(1f)
                    .translationX(0f)
                    .setDuration(300)
                    .setStartDelay(100 + i * 50)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }
    
    private void onWebsiteClicked(View view) {
        performClickAnimation(view);
        openUrl(getString(R.string.website_url));
    }
    
    private void onContactClicked(View view) {
        performClickAnimation(view);
        // Navigate to contact screen
        Intent contactIntent = new Intent();
        contactIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The Intent carries only the single-top flag and no extras; the fragment class passed
        // alongside it selects the screen.
        startNewFragment(contactIntent, ModernContactFragment.class);
    }
    
    private void onPrivacyClicked(View view) {
        performClickAnimation(view);
        // Navigate to privacy policy
        Intent privacyIntent = new Intent();
        privacyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startNewFragment(privacyIntent, ModernPrivacyPolicyFragment.class);
    }
    
    private void onTermsClicked(View view) {
        performClickAnimation(view);
        // Navigate to terms of service
        Intent termsIntent = new Intent();
        termsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startNewFragment(termsIntent, ModernTermsOfServiceFragment.class);
    }
    
    private void onBackClicked(View view) {
        performClickAnimation(view);
        // The press animation starts, then finish() closes this screen.
        finish();
    }
    
    private void openUrl(String url) {
        // Any failure to start a viewer, such as having no browser, is swallowed with no message
        // to the user.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            // Ignored
        }
    }
    
    /**
     * Gives press feedback by snapping the view to 90% and letting springs on both axes (stiffness
     * 1500, medium bouncy damping) return it to 1. The springs read their start value from the
     * view when started, so the scale must be set before start().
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
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding once the views are gone, so the fragment no longer holds them.
        binding = null;
    }
}
