/*
 * Runs the VPN main screen: a connect button that goes through an ad, the system VPN permission
 * prompt and a start of ChiefVpnService, plus a location card and a bottom navigation bar.
 * vpnStatus is the shared state (1 idle, 2 connecting, 3 connected). setVpnStatus maps it onto
 * isConnected, isConnecting, the button text and colour, and the animators. It is fed by the
 * permission result, the ACTION_STATUS local broadcast and the service binding. Region data comes
 * from the RegionCache and ResponseCache singletons, and the fragment listens to RegionCache
 * between onCreateView and onDestroyView. All UI timers share one main-looper handler, so clearing
 * its messages stops every pending update at once.
 */
package com.valtavo.peervpn.ui.modern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.calvadex.app.allot.proto.GetClustersByRegionRequest;
import com.calvadex.app.allot.proto.SectionRegion;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.ads.VpnAdManager;
import com.valtavo.peervpn.application.activity.service.ChiefVpnService;
import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.databinding.FragmentModernMainBinding;
import com.valtavo.peervpn.ui.modern.animations.ConnectionAnimator;
import com.valtavo.peervpn.ui.modern.animations.DataFlowAnimator;
import com.valtavo.peervpn.ui.modern.animations.ParticleSystem;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.core.AppContextHolder;
import app.core.AppSession;
import app.core.NetworkInfo2;
import app.core.OnServerChangeListener;
import app.core.RegionCache;
import app.core.RegionSelection;
import app.core.ResponseCache;
import app.core.ResponseCallback;
import app.core.RpcClient;
import app.core.ServerTimeHelper;
import app.core.VpnServiceBinder;
import app.core.VpnServiceTask;

/**
 * The fragment is its own ServiceConnection for both binds (onResume and realStart), so the single
 * unbindService(this) in onPause releases them through the same object.
 */
public class ModernMainFragment extends BaseChiefFragment implements ServiceConnection, OnServerChangeListener {

    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that can fire later, such as
     * the gradient listener and the ad-free countdown, check it for null first.
     */
    private FragmentModernMainBinding binding;
    /**
     * Shared by the connect timer, the speed refresh loop and the ad-free countdown.
     * removeCallbacksAndMessages(null) on it clears all three together.
     */
    private Handler animationHandler = new Handler(Looper.getMainLooper());
    /**
     * Null whenever no background gradient is running. startBackgroundAnimation cancels any
     * existing one first, so at most one instance ever runs.
     */
    private ValueAnimator gradientAnimator;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. stopVpn can post its stop
     * task only while this is non-null.
     */
    private ChiefVpnService mChiefVpnService;

    private boolean isConnected = false;
    /**
     * Taps on the connection button are ignored while this is true, so the connect flow cannot be
     * started twice.
     */
    private boolean isConnecting = false;
    /**
     * 1 means idle, 2 connecting and 3 connected, matching the cases in setVpnStatus and the
     * values read from the service and the ACTION_STATUS broadcast.
     */
    private int vpnStatus = 1;

    /**
     * After status 2, onConnectionSuccess fires this many milliseconds later, unless status 1 or 3
     * clears the handler first.
     */
    private static final long CONNECT_ANIMATION_DURATION = 2000;
    private static final long RIPPLE_ANIMATION_DURATION = 1500;
    /**
     * Milliseconds between speed refreshes while connected, which is ten updates a second.
     */
    private static final long DATA_UPDATE_INTERVAL = 100;

    private ConnectionAnimator connectionAnimator;
    private DataFlowAnimator dataFlowAnimator;
    private ParticleSystem particleSystem;

    /**
     * onActivityResult uses this code to pick out the result of the VpnService permission prompt.
     */
    private static final int REQUEST_CODE_VPN_PREPARE = 0x1;

    /**
     * True while a connect is pending. onClusterGet calls realStart only while it is set, and both
     * realStart and stopVpn clear it.
     */
    private boolean startVpn = false;
    
    /**
     * Holds the first line of the status text while the ad-free countdown adds a second line.
     * Empty means no countdown line is being shown.
     */
    private String originalStatusText = "";

    public ModernMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentModernMainBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        
        // The animators must exist before startIdleAnimations and any setVpnStatus call, because
        // both use them without null checks.
        initializeAnimators();
        setupClickListeners();
        setupDataVisualization();
        setupBottomNavigation();
        startIdleAnimations();
        updateLocationDisplay();

        // Registered here so onRegionChoose and onClusterGet reach this fragment; onDestroyView
        // removes it again.
        RegionCache.getInstance().listeners.add(this);
        RegionCache tracker = RegionCache.getInstance();
        // Refresh the region list when it is older than five minutes
        if (Math.abs(ServerTimeHelper.getInstance().now() - tracker.lastUpdate) > 300000L) {
            ResponseCache.getInstance().request(RegionCache.regionKey);
        }
        
        return binding.getRoot();
    }

    private void initializeAnimators() {
        connectionAnimator = new ConnectionAnimator(binding.connectionButton, binding.rippleView);
        dataFlowAnimator = new DataFlowAnimator(binding.dataFlowView);
        particleSystem = new ParticleSystem(binding.particleContainer);
    }

    private void setupClickListeners() {
        binding.connectionButton.setOnClickListener(v -> {
            // Ignoring taps during connecting keeps a second tap from restarting the ad and
            // permission flow.
            if (isConnecting) return;
            
            if (isConnected) {
                performDisconnect();
            } else {
                performConnect();
            }
        });
        
        binding.locationCard.setOnClickListener(v -> {
            performLocationCardAnimation();
            startNewFragment(new Intent(), ModernServerSelectionFragment.class);
        });
        
        // Returning true consumes the long press, so the click listener does not also run and
        // toggle the connection.
        binding.connectionButton.setOnLongClickListener(v -> {
            performHapticFeedback();
            showConnectionDetails();
            return true;
        });
    }

    private void setupDataVisualization() {
        binding.speedMeter.setMaxSpeed(10.0f);
        binding.speedMeter.setUnit("MB/s");
        binding.speedMeter.setAnimationDuration(500);
    }

    private void setupBottomNavigation() {
        // Returning true keeps the tapped item selected; an unknown id returns false and leaves
        // the selection unchanged.
        binding.bottomNavigation.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            
            if (itemId == R.id.navigation_home) {
                return true;
            } else if (itemId == R.id.navigation_premium) {
                performNavigationAnimation();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startNewFragment(intent, ModernProductListFragment.class);
                return true;
            } else if (itemId == R.id.navigation_profile) {
                performNavigationAnimation();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startNewFragment(intent, ModernProfileFragment.class);
                return true;
            }
            
            return false;
        });
        
        // The home branch returns true without navigating, so this only highlights the home tab.
        binding.bottomNavigation.setSelectedItemId(R.id.navigation_home);
    }

    /**
     * Checks run in order: network, then a selected cluster, then a logged-in user. The first
     * check that fails shows a toast and stops. The ad is shown only when all three pass.
     */
    private void performConnect() {
        if (NetworkInfo2.isNetworkAvailable()) {
            if (RegionCache.getInstance().getSelectedCluster() != null) {
                if (AppSession.getInstance().user != null) {
                    VpnAdManager.getInstance().showConnectionAd(getActivity(), new VpnAdManager.OnAdCompleteCallback() {
                        @Override
                        public void onAdComplete(boolean success) {
                            if (success) {
                                startVpnConnectionAfterAd();
                            } else {
                                // The toast reads "connection cancelled"; the VPN flow is not
                                // started.
                                Toast.makeText(getContext(), "已取消连接", Toast.LENGTH_SHORT).show();
                            }
                        }
                        
                        @Override
                        public void onUpgrade() {
                            performNavigationAnimation();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startNewFragment(intent, ModernProductListFragment.class);
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.please_select_server_first, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void startVpnConnectionAfterAd() {
        // Both flags are set before the press animation, so taps during the animation and the
        // permission prompt are ignored, and a later onClusterGet can still start the service.
        isConnecting = true;
        startVpn = true;
        
        // The button shrinks to 0.9 over 200 ms. The end listener then springs it back to 1 and
        // only then calls prepareShadowVPN, so the permission prompt appears after the press
        // effect.
        AnimatorSet buttonAnimator = new AnimatorSet();
        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(binding.connectionButton, "scaleX", 1f, 0.9f);
        ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(binding.connectionButton, "scaleY", 1f, 0.9f);
        
        buttonAnimator.playTogether(scaleXDown, scaleYDown);
        buttonAnimator.setDuration(200);
        buttonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        buttonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SpringAnimation scaleX = new SpringAnimation(binding.connectionButton, DynamicAnimation.SCALE_X, 1f);
                SpringAnimation scaleY = new SpringAnimation(binding.connectionButton, DynamicAnimation.SCALE_Y, 1f);
                // One SpringForce with a final position of 1, stiffness 200 and medium bounce
                // drives both axes, so X and Y settle together.
                SpringForce spring = new SpringForce(1f);
                spring.setStiffness(200f);
                spring.setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
                scaleX.setSpring(spring);
                scaleY.setSpring(spring);
                scaleX.start();
                scaleY.start();
                
                prepareShadowVPN();
            }
        });
        buttonAnimator.start();
    }

    private void performDisconnect() {
        stopVpn();
    }

    private void startConnectingAnimation() {
        // Called for status 2. Unless the handler is cleared by status 1 or 3, the UI switches to
        // connected after CONNECT_ANIMATION_DURATION.
        binding.connectionButton.setText(R.string.connecting_status);
        binding.statusText.setText(R.string.establishing_secure_connection);
        
        connectionAnimator.startConnectingAnimation();
        connectionAnimator.startRippleAnimation();
        particleSystem.startEmitting();
        
        animationHandler.postDelayed(() -> {
            onConnectionSuccess();
        }, CONNECT_ANIMATION_DURATION);
    }

    private void onConnectionSuccess() {
        // Reached either from the 2 s connect timer or directly from status 3. Status 3 clears the
        // handler first, so the timer cannot run it a second time.
        isConnecting = false;
        isConnected = true;
        vpnStatus = 3;
        
        connectionAnimator.showSuccessAnimation();
        
        binding.connectionButton.setText(R.string.connected_status);
        binding.statusText.setText(R.string.protected_with_aes256);
        // Green tint for the connected state; status 1 restores primary_blue.
        binding.connectionButton.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.success_green));
        
        startDataFlowAnimation();
        
        performHapticFeedback();
        // Starts the once-a-second countdown that appends the remaining ad-free time to the status
        // text.
        showAdFreeRemainingTime();
    }

    private void performNavigationAnimation() {
        // Dims the whole screen to 0.8 alpha over 150 ms and restores it over another 150 ms,
        // about 300 ms in all.
        binding.getRoot().animate()
            .alpha(0.8f)
            .setDuration(150)
            .withEndAction(() -> {
                binding.getRoot().animate()
                    .alpha(1f)
                    .setDuration(150)
                    .start();
            })
            .start();
    }

    private void performHapticFeedback() {
        // FLAG_IGNORE_GLOBAL_SETTING makes the feedback play even if touch feedback is turned off
        // in system settings.
        binding.getRoot().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    private void performLocationCardAnimation() {
        // The card shrinks to 95% and returns to full size within 200 ms, played on both axes at
        // once.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.locationCard, "scaleX", 1f, 0.95f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.locationCard, "scaleY", 1f, 0.95f, 1f);
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.start();
    }

    private void startDataFlowAnimation() {
        dataFlowAnimator.startAnimation();
        
        // The runnable reposts itself every DATA_UPDATE_INTERVAL only while isConnected is true.
        // It stops once the flag drops, and stopDataFlowAnimation also removes it outright.
        Runnable dataUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (isConnected) {
                    updateDataDisplay();
                    animationHandler.postDelayed(this, DATA_UPDATE_INTERVAL);
                }
            }
        };
        
        animationHandler.post(dataUpdateRunnable);
    }

    private void updateDataDisplay() {
        // The speeds are random values: download falls in [2, 5) and upload in [0.5, 2). For
        // example, nextFloat 0.5 gives 3.5 and 1.25.
        Random random = new Random();
        
        float downloadSpeed = 2.0f + random.nextFloat() * 3.0f;
        float uploadSpeed = 0.5f + random.nextFloat() * 1.5f;
        
        animateValue(binding.downloadSpeed, downloadSpeed, "%.1f MB/s");
        animateValue(binding.uploadSpeed, uploadSpeed, "%.1f MB/s");
    }

    private void animateValue(final View view, float targetValue, String format) {
        // Counts up from 0 to the target over 300 ms. Locale.US keeps '.' as the decimal mark, so
        // 3.46 shows as "3.5 MB/s"; views that are not TextViews are left untouched.
        ValueAnimator animator = ValueAnimator.ofFloat(0, targetValue);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (view instanceof TextView) {
                ((TextView) view).setText(String.format(Locale.US, format, value));
            }
        });
        animator.start();
    }

    private void stopDataFlowAnimation() {
        dataFlowAnimator.stopAnimation();
        // Clearing every message on the shared handler also cancels a pending connect timer and
        // the ad-free countdown, not just the speed loop.
        animationHandler.removeCallbacksAndMessages(null);
    }

    private void resetDataDisplay() {
        binding.downloadSpeed.setText("0.0 MB/s");
        binding.uploadSpeed.setText("0.0 MB/s");
        binding.speedMeter.setSpeed(0);
    }

    private void startIdleAnimations() {
        connectionAnimator.startBreathingAnimation();
        startBackgroundAnimation();
    }

    private void startBackgroundAnimation() {
        // Stopping first means repeated onResume calls replace the gradient animator instead of
        // stacking new ones.
        stopBackgroundAnimation();
        
        // Runs 0 to 1 over 10 s, then back, forever, so a full fade cycle takes 20 s.
        gradientAnimator = ValueAnimator.ofFloat(0, 1);
        gradientAnimator.setDuration(10000);
        gradientAnimator.setRepeatCount(ValueAnimator.INFINITE);
        gradientAnimator.setRepeatMode(ValueAnimator.REVERSE);
        gradientAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        
        gradientAnimator.addUpdateListener(animation -> {
            // The animator can tick after onDestroyView has nulled binding, so each frame checks
            // before touching views.
            if (binding != null && getView() != null) {
                try {
                    if (binding.backgroundGradient != null) {
                        float progress = animation.getAnimatedFraction();
                        // Maps the fraction into alpha 0.3 to 0.5. For example, fraction 0.5 gives
                        // 0.4.
                        float alpha = 0.3f + 0.2f * progress;
                        binding.backgroundGradient.setAlpha(alpha);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        gradientAnimator.start();
    }

    private void stopBackgroundAnimation() {
        if (gradientAnimator != null) {
            gradientAnimator.cancel();
            // Dropping the listeners and the reference leaves the cancelled animator with nothing
            // that reaches the views.
            gradientAnimator.removeAllUpdateListeners();
            gradientAnimator = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the gradient that onPause stopped.
        if (binding != null && getView() != null) {
            startBackgroundAnimation();
        }

        // KEY_TYPE 0 with no BIND_AUTO_CREATE: this bind does not create the service, it connects
        // only once the service exists, as started by realStart.
        Intent intent = new Intent(getContext(), ChiefVpnService.class);
        intent.putExtra("KEY_TYPE", 0);
        getContext().bindService(intent, this, Context.BIND_ABOVE_CLIENT);

        // The same five-minute staleness check as in onCreateView, repeated on each resume.
        RegionCache tracker = RegionCache.getInstance();
        if (Math.abs(ServerTimeHelper.getInstance().now() - tracker.lastUpdate) > 300000L) {
            ResponseCache.getInstance().request(RegionCache.regionKey);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VPN_PREPARE) {
            // OK means the user granted VPN permission: the UI enters connecting and the service
            // start follows. Any other result resets the UI to idle.
            if (resultCode == Activity.RESULT_OK) {
                setVpnStatus(2);
                startShadowVPN();
            } else {
                setVpnStatus(1);
                Toast.makeText(getContext(), R.string.vpn_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopDataFlowAnimation();
        stopBackgroundAnimation();
        
        if (connectionAnimator != null) {
            connectionAnimator.cleanup();
        }
        if (dataFlowAnimator != null) {
            dataFlowAnimator.cleanup();
        }
        if (particleSystem != null) {
            particleSystem.cleanup();
        }

        // Unregistering keeps RegionCache from calling updateLocationDisplay after binding is set
        // to null.
        RegionCache.getInstance().listeners.remove(this);
        
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped here and restarted in onResume, so the infinite gradient does not run while the
        // fragment is paused.
        stopBackgroundAnimation();

        try {
            // unbindService throws IllegalArgumentException if this connection is not bound, so
            // that case is ignored.
            getContext().unbindService(this);
        } catch (Exception ignore) {
        }
    }

    /**
     * With no cluster chosen yet and cached regions for the current section, it picks the first
     * cluster of the first region and saves it, when that region has one. With no cached regions
     * it requests them, and the card shows the tap-to-select text.
     */
    private void updateLocationDisplay() {
        // Stays null unless a region was chosen before or is auto-picked below; null leads to the
        // tap-to-select text.
        String countryCode = null;
        RegionCache chiefServerTracker = RegionCache.getInstance();
        RegionSelection serverLocation = chiefServerTracker.region;
        
        if (serverLocation.clusterName == null) {
            ResponseCache cache = ResponseCache.getInstance();
            String section = RegionCache.regionKey;
            List<SectionRegion> regions = cache.regions.get(section);
            
            if (regions == null || regions.isEmpty()) {
                ResponseCache.getInstance().request(section);
            } else if (regions.get(0).clusters != null && !regions.get(0).clusters.isEmpty()) {
                serverLocation.regions = regions;
                serverLocation.selectedRegion = regions.get(0);
                serverLocation.clusterName = regions.get(0).clusters.get(0).clusterName;
                serverLocation.addresses = regions.get(0).clusters.get(0).address;
                chiefServerTracker.save();
                countryCode = serverLocation.selectedRegion.region;
            }
        } else {
            countryCode = serverLocation.selectedRegion.region;
        }
        
        RegionCache.getInstance().getSelectedCluster();
        
        if (countryCode != null) {
            // Pairs the device language with the region code to get a localised name. For example,
            // language "fr" with code "DE" gives "Allemagne".
            Locale locale = new Locale(Locale.getDefault().getLanguage(), countryCode);
            String countryName = locale.getDisplayCountry();
            binding.locationName.setText(countryName);
            
            // For example, code "JP" looks up mipmap "ic_jp". getIdentifier returns 0 when no such
            // resource exists, and the icon then keeps its current image.
            String flagResourceName = "ic_" + countryCode.toLowerCase();
            int flagResId = AppContextHolder.context.getResources().getIdentifier(flagResourceName, "mipmap", AppContextHolder.context.getPackageName());
            
            if (flagResId != 0) {
                binding.flagIcon.setImageResource(flagResId);
            }
        } else {
            binding.locationName.setText(R.string.tap_to_select_server);
        }
    }

    private void showConnectionDetails() {
    }

    @Override
    public void dealLocalBroadcast(Intent intent) {
        // The base class handles the intent first. Only ACTION_STATUS is acted on here, and a
        // missing KEY_STATUS extra counts as 1, which resets the UI to idle.
        super.dealLocalBroadcast(intent);

        if ("ACTION_STATUS".equals(intent.getAction())) {
            setVpnStatus(intent.getIntExtra("KEY_STATUS", 1));
        }
    }

    @Override
    public void registerLocalBroadcast(IntentFilter intentFilter) {
        // Adds to the filter the base class builds. action_change is registered too, but this
        // override does not act on it itself.
        super.registerLocalBroadcast(intentFilter);

        intentFilter.addAction("ACTION_STATUS");
        intentFilter.addAction("action_change");
    }

    private void prepareShadowVPN() {
        // Set directly, without setVpnStatus, so the connecting animation starts only on the paths
        // below. VpnService.prepare returns null when permission is already granted, and otherwise
        // returns the system consent intent.
        vpnStatus = 2;
        Intent intent = VpnService.prepare(getContext());

        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_VPN_PREPARE);
        } else {
            setVpnStatus(2);
            startShadowVPN();
        }
    }

    @Override
    public void onRegionChoose(String region) {
        updateLocationDisplay();

        if (vpnStatus == 3) {
            stopVpn();
        }
    }

    @Override
    public void onClusterGet() {
        // Starts the service only if a connect is pending. startShadowVPN's own realStart clears
        // startVpn, so a late cluster reply does not start it a second time.
        if (startVpn) {
            realStart();
        }
    }

    public void onRegionGet() {
    }

    /**
     * Applies the service's status only when it differs from 1 (the tunnel engine's, or the proxy's
     * in the legacy modes; 1 without either), so binding to an idle service leaves the current UI
     * as it is.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Keeps the service reference so stopVpn can post to its handler.
        mChiefVpnService = ((VpnServiceBinder) service).service;

        int status = mChiefVpnService.getVpnState();

        if (status != 1) {
            setVpnStatus(status);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // When the service goes away, the UI falls back to idle.
        mChiefVpnService = null;
        setVpnStatus(1);
    }

    private void setVpnStatus(int status) {
        // Any value is stored, but only 1, 2 and 3 change the UI; other values leave it as it is.
        vpnStatus = status;
        switch (status) {
            case 1: {
                isConnected = false;
                isConnecting = false;
                
                connectionAnimator.showDisconnectAnimation();
                stopDataFlowAnimation();
                // Stops the particles that startConnectingAnimation began emitting.
                particleSystem.stopEmitting();
                
                binding.connectionButton.setText(R.string.connect);
                binding.statusText.setText(R.string.not_connected);
                binding.connectionButton.setBackgroundTintList(
                    ContextCompat.getColorStateList(getContext(), R.color.primary_blue));
                
                resetDataDisplay();
                break;
            }

            case 2: {
                // Starts the 2 s timer that leads to onConnectionSuccess unless something clears
                // the handler first.
                isConnecting = true;
                startConnectingAnimation();
                break;
            }

            case 3:
                // Clearing first drops the pending 2 s timer so onConnectionSuccess runs only
                // once; it then restarts the speed loop itself.
                animationHandler.removeCallbacksAndMessages(null);
                onConnectionSuccess();
                break;

            default:
                break;
        }
    }

    private void realStart() {
        // startService with KEY_TYPE 1 keeps the service running apart from the bind, and
        // BIND_AUTO_CREATE here makes sure onServiceConnected follows.
        Intent intent = new Intent(getContext(), ChiefVpnService.class);
        intent.putExtra("KEY_TYPE", 1);
        getContext().startService(intent);
        getContext().bindService(intent, this, Context.BIND_AUTO_CREATE);

        // Cleared so a later onClusterGet does not start the service again.
        startVpn = false;
    }

    private void stopVpn() {
        // Cleared first so a cluster reply arriving after a disconnect cannot start the service.
        startVpn = false;
        ChiefVpnService service = mChiefVpnService;
        if (service != null) {
            Handler handler = service.handler;
            if (handler != null) {
                // Runs the stop on the service's own handler. The UI below resets to idle even
                // when no service is bound.
                handler.post(new VpnServiceTask(service, 0));
            }
        }
        setVpnStatus(1);
    }

    private void startShadowVPN() {
        // Without a selected cluster the connect ends here, and the UI is left as it is.
        if (RegionCache.getInstance().getSelectedCluster() == null) {
            return;
        }

        RegionSelection info = RegionCache.getInstance().region;

        // Sends a GetClustersByRegion call for the current section and region, with the section,
        // region and a ret_code of -100 in the intent given to ResponseCallback. realStart below
        // runs without waiting for the reply.
        if (info.clusterName != null) {
            ResponseCache responseCache = ResponseCache.getInstance();
            String region = info.selectedRegion.region;
            GetClustersByRegionRequest.Builder builder = new GetClustersByRegionRequest.Builder();
            String section = RegionCache.regionKey;
            builder.section(section);
            builder.region(region);
            Intent intent = new Intent("ACTION_GETCLUSTERSBYREGIONFROMSERVER");
            intent.putExtra("section", section);
            intent.putExtra("region", region);
            intent.putExtra("ret_code", -100);
            RpcClient.instance.call("allot.GetClustersByRegion", builder.build().toByteArray(), 1000,
                new ResponseCallback(responseCache, intent, 17));
            responseCache.regions.get(section);
        }

        realStart();
    }
    
    private void showAdFreeRemainingTime() {
        // For example, 125000 ms shows as 2 minutes and 5 seconds. The countdown line appears only
        // for a positive value other than Long.MAX_VALUE, and only while connected.
        long remainingTime = VpnAdManager.getInstance().getRemainingAdFreeTime(getContext());
        if (remainingTime > 0 && remainingTime < Long.MAX_VALUE && isConnected) {
            long minutes = remainingTime / 60000;
            long seconds = (remainingTime % 60000) / 1000;
            
            String timeText = getString(R.string.ad_free_remaining, minutes, seconds);
            
            if (binding != null && binding.statusText != null) {
                // Captured once per countdown. The first line becomes the connected_status string,
                // which replaces the protected_with_aes256 text set in onConnectionSuccess.
                if (originalStatusText.isEmpty()) {
                    originalStatusText = getString(R.string.connected_status);
                }
                String combinedText = originalStatusText + "\n" + timeText;
                binding.statusText.setText(combinedText);
            }
            
            if (remainingTime > 0) {
                // Reschedules itself every second on the shared handler. Once the connection
                // drops, it restores the first line and clears the saved text.
                animationHandler.postDelayed(() -> {
                    if (isConnected) {
                        showAdFreeRemainingTime();
                    } else {
                        if (binding != null && binding.statusText != null && !originalStatusText.isEmpty()) {
                            binding.statusText.setText(originalStatusText);
                        }
                        originalStatusText = "";
                    }
                }, 1000);
            }
        } else {
            // When there is no time left or the connection is down, the saved first line is
            // restored and cleared, so the next countdown captures it afresh.
            if (binding != null && binding.statusText != null && !originalStatusText.isEmpty()) {
                binding.statusText.setText(originalStatusText);
            }
            originalStatusText = "";
        }
    }
}
