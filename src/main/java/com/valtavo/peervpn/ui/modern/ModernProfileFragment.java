/*
 * Builds the current user's profile screen from the session: ID, email and name lines, a
 * subscription badge with time left, and entrance animations, then routes menu taps to other
 * screens, the share sheet, the store page or a logout broadcast. onCreateView runs
 * setupClickListeners before loadUserInfo. loadUserInfo always ends in updateVipStatus, which
 * swaps the account card's listener for either the VIP info dialog or the purchase screen. The
 * view binding is the shared state: onStop and onDestroyView set it to null, onResume binds the
 * existing view again, and broadcast handling does nothing while it is null. Subscription state is
 * an expiry in seconds compared with the current clock, a test made separately in isVipUser and
 * updateVipStatus.
 */
package com.valtavo.peervpn.ui.modern;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.card.MaterialCardView;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.databinding.FragmentModernProfileBinding;
import com.valtavo.peervpn.model.LoginedUserModel;

import app.core.AppSession;
import app.core.AppUtils;

public class ModernProfileFragment extends BaseChiefFragment {
    private static final String TAG = "ModernProfileFragment";
    /**
     * Null between onStop and onResume, after onDestroyView and after performLogout, so code
     * reached from broadcasts must check it before touching views.
     */
    private FragmentModernProfileBinding binding;
    /**
     * Holds the running endless alpha pulse on the account card so a later call or onDestroyView
     * can cancel it.
     */
    private ObjectAnimator vipPulseAnimator;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the same root view is passed to
        // setContentView and returned to the framework.
        binding = FragmentModernProfileBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        
        // Order matters: the account card gets a placeholder listener in setupClickListeners, and
        // loadUserInfo then replaces it through updateVipStatus; reversing the two calls would
        // leave the placeholder toast in place.
        setupViews();
        setupClickListeners();
        loadUserInfo();
        animateViews();
        
        return binding.getRoot();
    }
    
    private void setupViews() {
        // The back button pulses and gives haptic feedback, then calls finish.
        binding.backButton.setOnClickListener(v -> {
            performClickAnimation(v);
            finish();
        });
    }
    
    private void setupClickListeners() {
        // Account card click
        binding.accountCard.setOnClickListener(v -> {
            performClickAnimation(v);
            new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Toast.makeText(getContext(), getString(R.string.feature_coming_soon), Toast.LENGTH_SHORT).show();
        });

        // Settings
        binding.settingsItem.setOnClickListener(v -> {
            performClickAnimation(v);
            // Settings, about and feedback each pass startNewFragment a fresh intent carrying only
            // the single-top flag and no extras.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startNewFragment(intent, ModernSettingsFragment.class);
        });

        // About
        binding.aboutItem.setOnClickListener(v -> {
            performClickAnimation(v);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startNewFragment(intent, ModernAboutFragment.class);
        });

        // Feedback
        binding.feedbackItem.setOnClickListener(v -> {
            performClickAnimation(v);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startNewFragment(intent, ModernContactFragment.class);
        });

        // Share
        binding.shareItem.setOnClickListener(v -> {
            performClickAnimation(v);
            shareApp();
        });

        // Rate
        binding.rateItem.setOnClickListener(v -> {
            performClickAnimation(v);
            rateApp();
        });

        // Privacy Policy
        binding.privacyItem.setOnClickListener(v -> {
            performClickAnimation(v);
            showPrivacyPolicy();
        });

        // Terms of Service
        binding.termsItem.setOnClickListener(v -> {
            performClickAnimation(v);
            showTermsOfService();
        });

        // Logout
        binding.logoutButton.setOnClickListener(v -> {
            performClickAnimation(v);
            showLogoutConfirmation();
        });
    }
    
    private void loadUserInfo() {
        // The session user may be null; every read below falls back to null email and name and a
        // uid of 0, so a missing user shows the guest labels.
        LoginedUserModel user = (LoginedUserModel) AppSession.getInstance().user;

        String email = user != null ? user.getEmail() : null;
        String username = user != null ? user.getUserName() : null;
        long uid = user != null ? user.getUid() : 0;

        // This decides only which texts fill the email and name lines; the badge, colours and card
        // listener are set separately by updateVipStatus.
        boolean isVip = isVipUser(user);

        // Always show user ID
        if (uid > 0) {
            binding.userId.setText("ID: " + uid);
        } else {
            binding.userId.setText("ID: " + getString(R.string.guest));
        }

        // User email display
        if (isVip) {
            // VIP users show email if available, otherwise a VIP title
            if (email != null && !email.isEmpty()) {
                binding.userEmail.setText(email);
            } else {
                binding.userEmail.setText(getString(R.string.vip_badge) + " " + getString(R.string.premium_title));
            }
            binding.userEmail.setVisibility(View.VISIBLE);

            // VIP users show username if available, otherwise the VIP plan name
            if (username != null && !username.isEmpty()) {
                binding.userName.setText(username);
            } else {
                binding.userName.setText(getString(R.string.vip_badge) + " " + getString(R.string.peer_plan));
            }
        } else {
            // NON-VIP users always show an email line
            if (email != null && !email.isEmpty()) {
                binding.userEmail.setText(email);
                binding.userEmail.setVisibility(View.VISIBLE);
            } else {
                // Even if email is unavailable, show guest account as fallback
                binding.userEmail.setText(getString(R.string.guest_account));
                binding.userEmail.setVisibility(View.VISIBLE);
            }

            // NON-VIP users show username if provided
            if (username != null && !username.isEmpty()) {
                binding.userName.setText(username);
            } else {
                // Always show some username for NON-VIP users - never leave it blank
                binding.userName.setText(getString(R.string.guest_user));
            }
        }

        // Update VIP status
        updateVipStatus();
    }
    
    private void updateVipStatus() {
        // The session is read again rather than taking loadUserInfo's user, so the payment
        // broadcast can call this method on its own.
        LoginedUserModel user = (LoginedUserModel) AppSession.getInstance().user;

        if (user == null) {
            setNonVipStatus();
            return;
        }

        // The expiry is treated as seconds; the 1000L literal makes the multiplication long, so a
        // large seconds value does not overflow int before comparison with the millisecond clock.
        long expireTime = user.getUser_texpire() * 1000L; // Convert to milliseconds

        if (expireTime > System.currentTimeMillis()) {
            // VIP user - has valid subscription
            setVipStatus(expireTime);
        } else {
            // NON-VIP user - expired or no subscription
            setNonVipStatus();
        }
    }
    
    private void setVipStatus(long expireTime) {
        // Show VIP status badge
        binding.vipStatusBadge.setVisibility(View.VISIBLE);
        binding.vipStatusBadge.setText("\ud83d\udc51 VIP");
        binding.vipStatusBadge.setBackgroundResource(R.drawable.badge_background);

        // Show remaining time
        binding.vipExpireText.setVisibility(View.VISIBLE);
        // Integer division truncates, so 36 hours left gives daysLeft 1 and shows the days text,
        // while 23 hours gives 0 and drops into the hours branches.
        long timeDiff = expireTime - System.currentTimeMillis();
        long daysLeft = timeDiff / (1000L * 60 * 60 * 24);

        if (daysLeft > 0) {
            binding.vipExpireText.setText("\u2728 " + getString(R.string.remaining_days, String.valueOf(daysLeft)));
            binding.vipExpireText.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
        } else {
            // Hours are also truncated: 20 hours 40 minutes gives 20 and the plural hours text,
            // while 90 minutes gives 1 and 30 minutes gives 0, both handled by the singular text
            // below.
            long hoursLeft = (expireTime - System.currentTimeMillis()) / (1000L * 60 * 60);
            if (hoursLeft > 1) {
                binding.vipExpireText.setText("\u23f0 " + getString(R.string.remaining_hours, String.valueOf(hoursLeft)));
                binding.vipExpireText.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            } else {
                binding.vipExpireText.setText("\u26a1 " + getString(R.string.remaining_hour, String.valueOf(hoursLeft)));
                binding.vipExpireText.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            }
        }

        // User avatar VIP style
        try {
            binding.userAvatar.setBackgroundResource(R.drawable.vip_avatar_background);
        } catch (Exception e) {
            // If VIP background fails, fall back to the default one
            binding.userAvatar.setBackgroundResource(R.drawable.circle_background);
        }
        // Name colour is set here for VIP and reset to black in setNonVipStatus, so a status
        // change in either direction restyles it.
        binding.userName.setTextColor(getResources().getColor(android.R.color.holo_orange_light));

        // Add click listener to show VIP exclusive info
        binding.accountCard.setOnClickListener(v -> {
            performClickAnimation(v);
            showVipExclusiveInfo();
        });

        // Add VIP card animation
        addVipCardAnimation();
    }
    
    private void setNonVipStatus() {
        // Show NON-VIP status badge
        binding.vipStatusBadge.setVisibility(View.VISIBLE);
        // The badge stays visible in both states; only its text and background change.
        binding.vipStatusBadge.setText(getString(R.string.non_vip));
        binding.vipStatusBadge.setBackgroundResource(R.drawable.badge_background_gray);

        // Show upgrade prompt
        binding.vipExpireText.setVisibility(View.VISIBLE);
        binding.vipExpireText.setText("\ud83d\udc8e " + getString(R.string.tap_to_upgrade));
        binding.vipExpireText.setTextColor(getResources().getColor(android.R.color.darker_gray));

        // Normal avatar
        binding.userAvatar.setBackgroundResource(R.drawable.circle_background);
        binding.userName.setTextColor(getResources().getColor(android.R.color.black));

        // Add click listener for NON-VIP users to navigate to VIP purchase
        binding.accountCard.setOnClickListener(v -> {
            performClickAnimation(v);
            navigateToPurchase();
        });
    }
    
    private boolean isVipUser(LoginedUserModel user) {
        // A null user counts as non-VIP, so guests get the non-VIP email and name fallbacks in
        // loadUserInfo.
        if (user == null) return false;
        long expireTime = user.getUser_texpire() * 1000L; // Convert to milliseconds
        return expireTime > System.currentTimeMillis();
    }
    
    private void addVipCardAnimation() {
        MaterialCardView accountCard = binding.accountCard;
        // Exits quietly when the card is absent, leaving any existing pulse untouched.
        if (accountCard == null) {
            return;
        }
        try {
            // Gentle endless pulse on the VIP card
            if (vipPulseAnimator != null) {
                vipPulseAnimator.cancel();
            }
            // Alpha runs 1 to 0.95 to 1 over 2000 ms; with infinite repeats in reverse mode it
            // keeps going until cancelled.
            ObjectAnimator pulse = ObjectAnimator.ofFloat(accountCard, "alpha", 1f, 0.95f, 1f);
            pulse.setDuration(2000);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.start();
            vipPulseAnimator = pulse;
        } catch (Exception e) {
            e.getMessage();
        }
    }
    
    private void animateViews() {
        // Animate account card
        binding.accountCard.setAlpha(0f);
        binding.accountCard.setTranslationY(-50f);
        binding.accountCard.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(500)
                .setInterpolator(new OvershootInterpolator())
                .start();
        
        // Animate menu items
        View[] menuViews = {
                binding.settingsItem,
                binding.aboutItem,
                binding.feedbackItem,
                binding.shareItem,
                binding.rateItem,
                binding.privacyItem,
                binding.termsItem
        };
        
        for (int i = 0; i < menuViews.length; i++) {
            View view = menuViews[i];
            view.setAlpha(0f);
            view.setTranslationX(-100f);
            
            view.animate()
                    .alpha(1f)
                    .translationX(0f)
                    .setDuration(300)
                    .setStartDelay(100 + (i * 50))
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }
        
        // Animate logout button
        binding.logoutButton.setAlpha(0f);
        binding.logoutButton.setScaleX(0.8f);
        binding.logoutButton.setScaleY(0.8f);
        binding.logoutButton.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(400)
                .setStartDelay(400)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }
    
    private void navigateToPurchase() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startNewFragment(intent, ModernProductListFragment.class);
    }
    
    private void performClickAnimation(View view) {
        // Two separate animators started back to back shrink the view to 95% and restore it over
        // 200 ms; the overshoot interpolator lets it briefly pass full size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.95f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.95f, 1f);
        scaleX.setDuration(200);
        scaleY.setDuration(200);
        scaleX.setInterpolator(new OvershootInterpolator());
        scaleY.setInterpolator(new OvershootInterpolator());
        scaleX.start();
        scaleY.start();
        
        // FLAG_IGNORE_GLOBAL_SETTING asks for the vibration even when the user has turned haptic
        // feedback off system-wide.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
    
    private void showLogoutConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.logout));
        builder.setMessage(getString(R.string.logout_confirm_message));
        // Logout runs only from the positive button; the negative button has no listener and just
        // closes the dialog.
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> performLogout());
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }
    
    private void performLogout() {
        try {
            // Show logout success message
            Toast.makeText(getContext(), getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
            
            // First clean up binding
            if (binding != null) {
                // Once binding is null, dealLocalBroadcast returns early, so any broadcast
                // reaching this fragment from here on is ignored.
                binding = null;
            }
            
            // Send logout broadcast - let other parts of the app handle the rest
            AppUtils.sendBroadcast(new Intent("action_on_kick_out"));
            
            finish();
        } catch (Exception e) {
            e.getMessage();
        }
    }
    
    private void shareApp() {
        // Plain-text send carrying the app name as subject; wrapping it in a chooser shows the app
        // picker on every share.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The share text is the localized message followed by a newline and the store listing
        // link.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text) + "\nhttps://play.google.com/store/apps/details?id=com.valtavo.peervpn");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_app)));
    }
    
    private void showPrivacyPolicy() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startNewFragment(intent, ModernPrivacyPolicyFragment.class);
    }
    
    private void showTermsOfService() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The terms screen receives a boolean extra under the key show_terms, the only extra any
        // navigation here sets.
        intent.putExtra("show_terms", true);
        startNewFragment(intent, ModernTermsOfServiceFragment.class);
    }
    
    private void rateApp() {
        try {
            // Tries the store app's own URI scheme first.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valtavo.peervpn"));
            // The store page opens in its own task and is not kept in this task's history.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // With no app to handle the store scheme, the same listing opens as a web page
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valtavo.peervpn")));
        }
    }
    
    private void showVipExclusiveInfo() {
        // Returns before any getString call when the fragment is detached.
        if (getContext() == null) return;
        
        // Five privilege lines, each prefixed by a symbol and ending in a newline, then a blank
        // line and the thank-you text.
        String vipInfo = "\ud83c\udf1f " + getString(R.string.vip_privilege_unlimited) + "\n" +
                        "\ud83d\udee1\ufe0f " + getString(R.string.vip_privilege_encryption) + "\n" +
                        "\ud83c\udf0d " + getString(R.string.vip_privilege_servers) + "\n" +
                        "\u26a1 " + getString(R.string.vip_privilege_support) + "\n" +
                        "\ud83c\udfaf " + getString(R.string.vip_privilege_optimization) + "\n\n" +
                        getString(R.string.vip_thank_you);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("\ud83d\udc51 " + getString(R.string.vip_exclusive_privileges));
        builder.setMessage(vipInfo);
        // The positive button only shows a toast; it opens no screen.
        builder.setPositiveButton(getString(R.string.learn_more_privileges), (dialog, which) ->
                Toast.makeText(getContext(), getString(R.string.vip_privileges_coming_soon), Toast.LENGTH_SHORT).show());
        builder.setNegativeButton(getString(R.string.close), null);
        builder.show();
    }
    
    @Override
    public void registerLocalBroadcast(IntentFilter intentFilter) {
        // The base filter setup runs first, then three more actions are added to the same filter.
        super.registerLocalBroadcast(intentFilter);
        intentFilter.addAction("ACTION_LOGOUT");
        intentFilter.addAction("ACTION_LOGIN");
        intentFilter.addAction("ACTION_RPC_GOOPAY_RESULT"); // For VIP status change detection
    }
    
    @Override
    public void dealLocalBroadcast(Intent intent) {
        try {
            // Check if fragment is still active
            if (getActivity() == null || binding == null) {
                return;
            }

            // Base handling runs only after the guard, so it is skipped too while the view is
            // gone.
            super.dealLocalBroadcast(intent);
            String action = intent.getAction();

            if ("ACTION_LOGOUT".equals(action) || 
                "ACTION_LOGIN".equals(action)) {
                // User logged in or out, reload user info immediately
                if (binding != null && getContext() != null && getActivity() != null) {
                    // Rebuilds all user text, and through updateVipStatus the badge, colours and
                    // card listener too.
                    loadUserInfo();
                }
            } else if ("ACTION_RPC_GOOPAY_RESULT".equals(action)) {
                // Payment completed - update VIP status if it succeeded (ret_code 0)
                if (intent.getIntExtra("ret_code", -1) == 0) {
                    if (binding != null && getContext() != null) {
                        // Only the badge, time text, colours and card listener refresh; email and
                        // name lines keep their earlier text until the next loadUserInfo.
                        updateVipStatus();
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pulse repeats forever and keeps a reference to the card, so it is stopped before the
        // view goes away.
        if (vipPulseAnimator != null) {
            vipPulseAnimator.cancel();
            vipPulseAnimator = null;
        }
        // Cleared after super so no later callback uses views from a destroyed hierarchy.
        binding = null;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // onStop dropped the binding when a screen was opened over this one: bind the view again
        // and show the user as the session holds it now (after a purchase, say).
        if (binding == null && getView() != null) {
            // Binding the existing root view again restores access to the views without inflating
            // new ones.
            binding = FragmentModernProfileBinding.bind(getView());
            loadUserInfo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clean up binding if stopping
        binding = null;
    }
}
