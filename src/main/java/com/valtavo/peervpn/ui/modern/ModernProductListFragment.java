/*
 * Lists subscription products and starts a purchase either through in-app billing or through a web
 * payment page. onCreateView builds the toolbar, list and animations, then shows the billing
 * manager's cached list if one exists. Otherwise the spinner stays up until an
 * ACTION_GET_PRODUCT_LIST local broadcast reports the result. Each onResume schedules billing
 * initialisation on a background thread when in-app billing is in use. A tapped item gives haptic
 * feedback and a brief overlay, then a posted onProductPicked reads the paywithurl setting to
 * choose the payment path. Other broadcasts report billing set-up errors and purchase results
 * through a dialog or toasts.
 */
package com.valtavo.peervpn.ui.modern;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.draverix.netbase.util.LogTrackService;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.StartActivity;
import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.databinding.FragmentModernProductListBinding;
import com.valtavo.peervpn.proto.app.charge.proto.GetXNetProductListResponse;
import com.valtavo.peervpn.proto.app.charge.proto.XNetProductPB;
import com.valtavo.peervpn.ui.modern.adapters.ModernProductAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AppSession;
import app.core.BillingCallbacks;
import app.core.BillingManager2;
import app.core.ConfigProvider;
import app.core.ConfigStore;
import app.core.TaskRunner;

public class ModernProductListFragment extends BaseChiefFragment {
    private static final String TAG = "ModernProductListFragment";
    
    private FragmentModernProductListBinding binding;
    private ModernProductAdapter productAdapter;
    /**
     * Cleared and refilled on each successful showProductList, then handed to the adapter.
     */
    private List<XNetProductPB> products = new ArrayList<>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentModernProductListBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        
        setupToolbar();
        setupRecyclerView();
        setupAnimations();
        loadProducts();
        
        return binding.getRoot();
    }
    
    private void setupToolbar() {
        binding.backButton.setOnClickListener(this::onBackClicked);
    }
    
    private void onBackClicked(View view) {
        performClickAnimation(view);
        finish();
    }
    
    private void performClickAnimation(View view) {
        // A deeper 90% press dip than a plain tap gets, and no haptic feedback here.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1f);
        scaleX.setDuration(200);
        scaleY.setDuration(200);
        scaleX.start();
        scaleY.start();
    }
    
    private void setupRecyclerView() {
        // The adapter reports a tapped row's product through this callback, which leads into
        // onProductSelected.
        productAdapter = new ModernProductAdapter(this::onProductItemSelected);
        binding.productsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.productsRecyclerView.setAdapter(productAdapter);
    }
    
    private void setupAnimations() {
        // Header fades in from above
        binding.headerCard.setAlpha(0f);
        binding.headerCard.setTranslationY(-50f);
        // The header fades in while dropping 50 px into place over 500 ms.
        binding.headerCard.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(500)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .start();
        
        // Feature list slides in from the left
        binding.featuresContainer.setAlpha(0f);
        binding.featuresContainer.setTranslationX(-100f);
        // The feature list follows 200 ms later from 100 px left; the overshoot interpolator makes
        // it pass its rest position briefly before settling.
        binding.featuresContainer.animate()
            .alpha(1f)
            .translationX(0f)
            .setDuration(500)
            .setStartDelay(200)
            .setInterpolator(new OvershootInterpolator())
            .start();
    }
    
    private void loadProducts() {
        // The spinner stays visible and the list hidden until showProductList or the product-list
        // broadcast changes them.
        binding.loadingProgress.setVisibility(View.VISIBLE);
        binding.productsRecyclerView.setVisibility(View.GONE);
        
        // Use the cached list if there is one; otherwise ACTION_GET_PRODUCT_LIST delivers it later
        BillingCallbacks billingManager = ConfigProvider.instance().getBillingCallbacks();
        // The cast requires the registered billing callbacks to be a BillingManager2; the
        // broadcast handler fetches with false instead of true.
        GetXNetProductListResponse cachedProducts = ((BillingManager2) billingManager).fetchProductList(true);
        
        if (cachedProducts != null) {
            showProductList(cachedProducts);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs 300 ms after every resume. As a static method reference, the runnable keeps no
        // reference to the fragment.
        binding.getRoot().postDelayed(ModernProductListFragment::runInitPayment, 300);
    }
    
    private void animateListItems() {
        // Posting lets the RecyclerView lay out the new items first; before layout the visible
        // positions are NO_POSITION (-1) and no row is found.
        binding.productsRecyclerView.post(this::animateListItemsTask);
    }
    
    void animateListItemsTask() {
        // Staggered entrance for the visible items
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.productsRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            for (int i = firstVisible; i <= lastVisible; i++) {
                View child = layoutManager.findViewByPosition(i);
                if (child != null) {
                    child.setAlpha(0f);
                    child.setTranslationY(50f);
                    // The delay grows by 100 ms per row. With rows 2 to 5 visible, the delays are
                    // 0, 100, 200 and 300 ms.
                    child.animate()
                        .alpha(1f)
                        .translationY(0f)
                        .setDuration(300)
                        .setStartDelay((i - firstVisible) * 100)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
                }
            }
        }
    }
    
    private void onProductItemSelected(XNetProductPB selectedProduct) {
        onProductSelected(selectedProduct);
    }
    
    private void onProductPicked(XNetProductPB product) {
        try {
            // The default of 0 means in-app billing, as BillingManager2.isPayWithUrl() reads it. Only
            // a config value that parses to non-zero switches to web payment. A missing or
            // unparsable value keeps 0.
            int payWithUrl = 0;
            Map<String, String> vpn_config = (Map<String, String>) ConfigStore.getInstance().sections.get("vpnconfig");
            if (vpn_config != null)
            {
                String val = vpn_config.get("paywithurl");
                try {
                    payWithUrl = Integer.parseInt(val);
                }catch (Exception e) {
                    // keep paying in the app
                }
            }

            // Sends -1 when no user is signed in.
            String uid = AppSession.getInstance().user != null ? String.valueOf(AppSession.getInstance().user.getUid()) : String.valueOf(-1);

            // Records the tap with the user and product ids before either payment path starts.
            LogTrackService.logTrack("android user click payment"
                    + " uid=" + uid
                    + "&pid=" + product.product_id, null);

            if (getActivity() != null) {
                if (getActivity() instanceof StartActivity) {
                    StartActivity startActivity = (StartActivity) getActivity();

                    Bundle bundleAdjustCst = new Bundle();
                    bundleAdjustCst.putString("uid", uid);
                    bundleAdjustCst.putString("pid", product.product_id);

                }
            }

            if (payWithUrl != 0) {
                // Re-reads the config section for the payment page address; it stays null if the
                // section is missing.
                Map<String, String> vpn_config2 = (Map<String, String>) ConfigStore.getInstance().sections.get("vpnconfig");
                String _peerPayUrl = null;
                if (vpn_config2 != null) {
                    _peerPayUrl = vpn_config2.get("peerspeed_payurl");
                }
                // With base address B, user 42 and product p1, the result is
                // B?uid=42&productId=p1&appKey=peervpn. A null base formats as the text "null",
                // and the parameters are not URL-encoded.
                _peerPayUrl = String.format("%s?uid=%d&productId=%s&appKey=%s",
                        _peerPayUrl,
                        AppSession.getInstance().user != null ? AppSession.getInstance().user.getUid() : -1L,
                        product.product_id,
                        "peervpn");

                Intent intent = new Intent();
                // An implicit VIEW intent opens whatever app handles the URI. If none does,
                // startActivity throws, and the outer catch shows payment_error.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(_peerPayUrl);
                intent.setData(content_url);
                startActivity(intent);
            }
            else {

                try {
                    // A failure to start in-app billing shows payment_init_failed; any other
                    // failure in this method reaches the outer catch and shows payment_error.
                    BillingManager2 billingManager = (BillingManager2) ConfigProvider.instance().getBillingCallbacks();
                    billingManager.launchPurchase(getActivity(), product.product_id);
                } catch (Exception e) {
                    Toast.makeText(getContext(), getString(R.string.payment_init_failed), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.payment_error), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void performHapticFeedback() {
        // Vibrates even when haptic feedback is disabled in system settings.
        binding.getRoot().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, 
                                               HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
    
    private void showPurchaseAnimation() {
        // Show the purchase overlay, then fade it out again
        View overlay = binding.purchaseOverlay;
        // The overlay fades in over 200 ms, holds for 1 s, fades out over 200 ms and is then set
        // GONE, about 1.4 s in all.
        overlay.setVisibility(View.VISIBLE);
        overlay.setAlpha(0f);
        overlay.animate()
            .alpha(1f)
            .setDuration(200)
            .withEndAction(() -> fadeOutView(overlay))
            .start();
    }
    
    /**
     * Static helpers capture only the view, so the queued animation steps hold no fragment
     * reference.
     */
    private static void fadeOutView(View view) {
        view.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(1000)
            .withEndAction(() -> hideView(view))
            .start();
    }

    private static void hideView(View view) {
        view.setVisibility(View.GONE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }


    private static void runInitPayment() {
        BillingManager2 billingManager = (BillingManager2) ConfigProvider.instance().getBillingCallbacks();
        // Starts initialisation only for in-app billing, with no session yet and none already
        // running. initializing is set before the thread starts, so a second resume in the
        // meantime skips the launch.
        if (!BillingManager2.isPayWithUrl() && billingManager.session == null && !billingManager.initializing)
        {
            billingManager.initializing = true;
            new Thread(new TaskRunner(billingManager, 19)).start();
        }
    }

    private void onProductSelected(XNetProductPB selectedProduct) {
        performHapticFeedback();
        showPurchaseAnimation();
        
        // Posting lets the haptic feedback and the overlay start before the purchase flow takes
        // over.
        binding.getRoot().post(() -> onProductPicked(selectedProduct));
    }
    
    private void showProductList(GetXNetProductListResponse response) {
        // A missing response or list shows the empty view; the list stays hidden.
        if (response == null || response.product_list == null) {
            binding.loadingProgress.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        
        products.clear();
        products.addAll(response.product_list);
        
        productAdapter.setProducts(products);
        
        binding.loadingProgress.setVisibility(View.GONE);
        binding.productsRecyclerView.setVisibility(View.VISIBLE);
        
        animateListItems();
    }
    
    @Override
    public void dealLocalBroadcast(Intent ibb) {
        super.dealLocalBroadcast(ibb);
        
        if ("ACTION_GET_PRODUCT_LIST".equals(ibb.getAction())) {
            // The product list was refreshed; show the new one
            int retCode = ibb.getIntExtra("ret_code", -1);
            if (retCode == 0) {
                Object billingManager = ConfigProvider.instance().getBillingCallbacks();
                GetXNetProductListResponse refreshedProducts = ((BillingManager2) billingManager).fetchProductList(false);
                showProductList(refreshedProducts);
            } else {
                binding.loadingProgress.setVisibility(View.GONE);
                binding.emptyView.setVisibility(View.VISIBLE);
            }
        } else if ("ACTION_GOOPAY_INITERROR".equals(ibb.getAction())) {
            showInitErrorDialog();
        } else if ("ACTION_GOOPAY_ERRORMSG".equals(ibb.getAction())) {
            showError(R.string.iap_failed);        
        } else if ("ACTION_RPC_GOOPAY_RESULT".equals(ibb.getAction())) {
            // Only ret_code 0 counts as a successful purchase; anything else, including a missing
            // code, shows the failure toast.
            int retCode = ibb.getIntExtra("ret_code", -1);
            if (retCode == 0) {
                showError(R.string.iap_success);
            } else {
                showError(R.string.iap_failed);
            }
        }
    }
    
    
    private void showInitErrorDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                // Uses the framework AlertDialog with a neutral OK button that only dismisses it.
                new AlertDialog.Builder(getContext())
                    .setTitle(R.string.iap_config_failded_ios)
                    .setMessage(R.string.iap_config_failded_andr)
                    .setNeutralButton(R.string.OK, null)
                    .create()
                    .show();
            }
        });
    }
    
    private void showError(int msgResId) {
        Toast.makeText(getContext(), msgResId, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void registerLocalBroadcast(IntentFilter filter) {
        super.registerLocalBroadcast(filter);
        // These action strings must match the ones compared in dealLocalBroadcast, or their
        // broadcasts go unhandled.
        filter.addAction("ACTION_GET_PRODUCT_LIST");
        filter.addAction("ACTION_GOOPAY_INITERROR");
        filter.addAction("ACTION_GOOPAY_ERRORMSG");
        filter.addAction("ACTION_RPC_GOOPAY_RESULT");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ConfigProvider.instance().getBillingCallbacks();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
