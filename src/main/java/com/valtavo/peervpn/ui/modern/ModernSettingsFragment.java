/*
 * Settings screen that inflates its binding, wires click handlers and switch listeners, then fills
 * the switches from PrefsStore and shows the package version. Each switch writes its boolean
 * straight back to PrefsStore under its own key, so the store, not the fragment, keeps the state
 * between visits. Theme and language picks are saved and applied at once. The language path then
 * restarts the app after 500 ms through FragmentActionRunnable with id 5, which falls to that
 * class's default branch and calls restartApp. Logout is a confirm dialog that broadcasts a
 * kick-out action and shows a toast.
 */
package com.valtavo.peervpn.ui.modern;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.StartActivity;
import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.databinding.FragmentModernSettingsBinding;

import app.core.AppUtils;
import app.core.PrefsStore;

public class ModernSettingsFragment extends BaseChiefFragment {
    
    private static final String TAG = "ModernSettingsFragment";
    
    /**
     * Valid only between onCreateView and onDestroyView, which clears it; every helper here
     * dereferences it, so they must run while the view exists.
     */
    private FragmentModernSettingsBinding binding;
    

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentModernSettingsBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        
        // Order matters: setupSwitches attaches listeners before loadSettings calls setChecked, so
        // a stored value that differs from a switch's current state fires its save method, writing
        // the same value back; for global routing that also shows its toast.
        setupViews();
        setupSwitches();
        loadSettings();
        
        return binding.getRoot();
    }
    

    
    private void setupViews() {
        binding.backButton.setOnClickListener(v -> finish());
        
        // 设置各项点击事件
        binding.languageItem.setOnClickListener(v -> showLanguageDialog());
        binding.themeItem.setOnClickListener(v -> showThemeDialog());
        binding.protocolItem.setOnClickListener(v -> showProtocolDialog());
        binding.dnsItem.setOnClickListener(v -> showDnsDialog());
        binding.configureSplitTunneling.setOnClickListener(v -> showSplitTunnelingDialog());
        binding.rateAppItem.setOnClickListener(v -> rateApp());
        binding.shareAppItem.setOnClickListener(v -> shareApp());
        binding.privacyPolicyItem.setOnClickListener(v -> showPrivacyPolicy());
        binding.termsOfServiceItem.setOnClickListener(v -> showTermsOfService());
        
        // 退出按钮
        binding.logoutButton.setOnClickListener(v -> showLogoutConfirmation());
    }
    
    private void setupSwitches() {
        // 通知开关
        binding.notificationsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> 
                saveNotificationSetting(isChecked));
        
        // 自动连接开关
        binding.autoConnectSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> 
                saveAutoConnectSetting(isChecked));
        
        // Kill Switch开关
        binding.killSwitchSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> 
                saveKillSwitchSetting(isChecked));
        
        // IPv6保护开关
        binding.ipv6ProtectionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> 
                saveIpv6ProtectionSetting(isChecked));
        
        // 全局路由开关
        binding.globalRoutingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> 
                saveGlobalRoutingSetting(isChecked));
        
        // DNS泄漏保护开关
        binding.dnsLeakProtectionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> 
                saveDnsLeakProtectionSetting(isChecked));
        
        // 分流开关
        binding.splitTunnelingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The value is saved first; then the configure row is shown only while the switch is
            // on and removed from layout (GONE) when off.
            saveSplitTunnelingSetting(isChecked);
            binding.configureSplitTunneling.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
    }
    
    /**
     * Reads each switch from PrefsStore with a per-key default: notifications, IPv6 protection and
     * DNS leak protection default to on, and the other four default to off.
     */
    private void loadSettings() {
        PrefsStore preferences = PrefsStore.getInstance();
        
        // 加载开关状态
        binding.notificationsSwitch.setChecked(preferences.getBoolean("notifications_enabled", true));
        binding.autoConnectSwitch.setChecked(preferences.getBoolean("auto_connect_enabled", false));
        binding.killSwitchSwitch.setChecked(preferences.getBoolean("kill_switch_enabled", false));
        binding.ipv6ProtectionSwitch.setChecked(preferences.getBoolean("ipv6_protection_enabled", true));
        binding.dnsLeakProtectionSwitch.setChecked(preferences.getBoolean("dns_leak_protection_enabled", true));
        binding.globalRoutingSwitch.setChecked(preferences.getBoolean("global_routing_enabled", false));
        // The configure row's visibility is set again right after this, because setChecked only
        // calls the listener when the state actually changes, and an unchanged switch would
        // otherwise leave the row as the layout declared it.
        binding.splitTunnelingSwitch.setChecked(preferences.getBoolean("split_tunneling_enabled", false));
        
        // 显示/隐藏分流配置
        binding.configureSplitTunneling.setVisibility(
            binding.splitTunnelingSwitch.isChecked() ? View.VISIBLE : View.GONE);

        // Any exception while looking up this package's info shows the literal fallback version
        // text rather than ending onCreateView with an exception.
        try {
            String versionName = getContext().getPackageManager()
                .getPackageInfo(getContext().getPackageName(), 0).versionName;
            binding.versionText.setText(versionName);
        } catch (Exception e) {
            binding.versionText.setText("1.0.0");
        }
    }
    
    /**
     * Each save method writes one boolean under the same key that loadSettings reads, so a key
     * changed in one place must be changed in the other or the setting will not round-trip.
     */
    private void saveNotificationSetting(boolean enabled) {
        PrefsStore preferences = PrefsStore.getInstance();
        preferences.putBoolean("notifications_enabled", enabled);
    }
    
    private void saveAutoConnectSetting(boolean enabled) {
        PrefsStore preferences = PrefsStore.getInstance();
        preferences.putBoolean("auto_connect_enabled", enabled);
    }
    
    private void saveKillSwitchSetting(boolean enabled) {
        PrefsStore preferences = PrefsStore.getInstance();
        preferences.putBoolean("kill_switch_enabled", enabled);
    }
    
    private void saveIpv6ProtectionSetting(boolean enabled) {
        PrefsStore preferences = PrefsStore.getInstance();
        preferences.putBoolean("ipv6_protection_enabled", enabled);
    }
    
    /**
     * Same pattern as the other savers, plus a short toast whose text depends on the new value.
     */
    private void saveGlobalRoutingSetting(boolean enabled) {
        PrefsStore preferences = PrefsStore.getInstance();
        preferences.putBoolean("global_routing_enabled", enabled);
        
        // 显示提示
        String message = enabled ? getString(R.string.global_routing_enabled_toast) : getString(R.string.global_routing_disabled_toast);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
    
    private void saveDnsLeakProtectionSetting(boolean enabled) {
        PrefsStore preferences = PrefsStore.getInstance();
        preferences.putBoolean("dns_leak_protection_enabled", enabled);
    }
    
    private void saveSplitTunnelingSetting(boolean enabled) {
        PrefsStore preferences = PrefsStore.getInstance();
        preferences.putBoolean("split_tunneling_enabled", enabled);
    }
    
    private void showThemeDialog() {
        Context context = getContext();
        String[] themes = {
            context.getString(R.string.theme_follow_system), 
            context.getString(R.string.theme_dark), 
            context.getString(R.string.theme_light)
        };
        
        PrefsStore preferences = PrefsStore.getInstance();
        // The stored theme mode doubles as the checked position, so the order of themes must match
        // the stored numbers: 0 follow system, 1 dark, 2 light. A missing value checks position 0.
        int currentThemeIndex = preferences.sharedPreferences.getInt("pref_theme_mode", 0);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.select_theme);
        builder.setSingleChoiceItems(themes, currentThemeIndex, (dialog, which) -> onThemeSelected(themes, dialog, which));
        
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * which is the tapped position and is saved as the theme mode before AppUtils.applyTheme runs.
     * The dialog is then dismissed, a toast names themes[which], and the host activity is
     * recreated.
     */
    private void onThemeSelected(String[] themes, DialogInterface dialog, int which) {
        PrefsStore.getInstance().putInt("pref_theme_mode", which);
        AppUtils.applyTheme();
        dialog.dismiss();
        Toast.makeText(getContext(), getString(R.string.theme_changed_to) + " " + themes[which], Toast.LENGTH_SHORT).show();
        
        // 刷新当前Activity以应用主题
        getActivity().recreate();
    }
    
    private void showLanguageDialog() {
        String[] languages = {
            "System Default", "English", "简体中文", "繁體中文", "日本語", "Русский", "العربية", "Bahasa Indonesia", "ภาษาไทย", "Tiếng Việt", "فارسی"
        };
        
        // Parallel to languages: the same index must name the same language in both arrays, for
        // example index 4 is "ja" and "日本語", and index 0 "system" is the default.
        String[] languageCodes = {
            "system", "en", "zh", "zh-TW", "ja", "ru", "ar", "id", "th", "vi", "fa"
        };
        
        String currentLanguage = PrefsStore.getInstance().getString("pref_language_code", "system");
        int currentIndex = 0;
        
        // Linear search for the stored code. A code that is not in the list leaves index 0
        // checked, the same as "system"; for example, a stored "ru" checks index 5.
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(currentLanguage)) {
                currentIndex = i;
                break;
            }
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.select_language);
        builder.setSingleChoiceItems(languages, currentIndex,
                (dialog, which) -> onLanguageSelected(languageCodes, languages, dialog, which));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Saves languageCodes[which], applies it with the context read before the dialog is dismissed,
     * and shows a toast naming languages[which]. It then posts FragmentActionRunnable(this, 5) on
     * a new Handler with a 500 ms delay; id 5 falls to that runnable's default branch, which calls
     * restartApp.
     */
    private void onLanguageSelected(String[] languageCodes, String[] languages, DialogInterface dialog, int which) {
        String languageCode = languageCodes[which];
        Context context = getContext();
        PrefsStore.getInstance().putString("pref_language_code", languageCode);
        AppUtils.applyLanguage(context);
        dialog.dismiss();
        
        Toast.makeText(getContext(), getString(R.string.language_changed_to) + " " + languages[which], Toast.LENGTH_SHORT).show();

        // 延迟重启应用以应用语言
        new Handler().postDelayed(new FragmentActionRunnable(this, 5), 500);
    }
    

    
    /**
     * setItems closes the list on a tap; the tap shows a toast built from the selected_protocol
     * format string with the chosen label.
     */
    private void showProtocolDialog() {
        String[] protocols = {
            getString(R.string.protocol_auto), 
            getString(R.string.protocol_udp), 
            getString(R.string.protocol_tcp)
        };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.select_vpn_protocol);
        builder.setItems(protocols, (dialog, which) ->
                Toast.makeText(getContext(), getString(R.string.selected_protocol, protocols[which]), Toast.LENGTH_SHORT).show());
        
        builder.show();
    }
    
    /**
     * Same pattern as the protocol dialog with four DNS labels; the tap formats selected_dns with
     * the chosen label into a toast.
     */
    private void showDnsDialog() {
        String[] dnsOptions = {
            getString(R.string.dns_auto), 
            getString(R.string.dns_google), 
            getString(R.string.dns_cloudflare), 
            getString(R.string.dns_opendns)
        };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.select_dns_server);
        builder.setItems(dnsOptions, (dialog, which) ->
                Toast.makeText(getContext(), getString(R.string.selected_dns, dnsOptions[which]), Toast.LENGTH_SHORT).show());
        
        builder.show();
    }
    
    private void showSplitTunnelingDialog() {
        // 分流功能对话框
        Toast.makeText(getContext(), R.string.split_tunneling_coming_soon, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Tries the market URI first; when no activity can handle it, ActivityNotFoundException sends
     * the user to the web listing instead. The flags open the store in its own task without
     * keeping it in the history stack.
     */
    private void rateApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valtavo.peervpn"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valtavo.peervpn")));
        }
    }
    
    /**
     * Wrapping the send intent in createChooser shows the system target picker under the
     * share_app_title heading.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
        
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_app_title)));
    }
    
    /**
     * Any exception from startActivity, not only a missing browser, ends in the
     * cannot_open_browser toast; the terms method below follows the same pattern.
     */
    private void showPrivacyPolicy() {
        // 打开隐私政策网页
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.provider.example/en/privacy")));
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.cannot_open_browser, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void showTermsOfService() {
        // 打开服务条款网页
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.provider.example/en/terms")));
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.cannot_open_browser, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Only the positive button has an action; cancel passes a null listener, which just dismisses
     * the dialog.
     */
    private void showLogoutConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.logout_title);
        builder.setMessage(R.string.logout_message);
        builder.setPositiveButton(R.string.logout_confirm, (dialog, which) -> onLogoutConfirmed(dialog, which));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        performLogout();
    }
    
    /**
     * Sends the action_on_kick_out broadcast through AppUtils and shows a success toast; this
     * method clears no state itself.
     */
    private void performLogout() {
        // Notify login status change
        AppUtils.sendBroadcast(new Intent("action_on_kick_out"));
        
        // Show logged out message
        Toast.makeText(getContext(), R.string.logout_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Package-private so FragmentActionRunnable can call it. Starts StartActivity in a fresh task
     * (NEW_TASK with CLEAR_TASK), then finishAffinity finishes this activity and those below it in
     * the task with the same affinity.
     */
    void restartApp() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishAffinity();
    }

    
    /**
     * Drops the binding so the fragment keeps no view references after its view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
