package app.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.VpnService;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.service.ChiefVpnService;
import com.valtavo.peervpn.application.vpn.VpnProxy;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.account.proto.GetUserXNetStatusResponse;
import com.valtavo.peervpn.proto.app.charge.proto.VerifyAppleOrderResponse;
import com.valtavo.peervpn.proto.app.errorcode.proto.EErrorXNetcode;

import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Dns;

/**
 * One object serving many callback roles. kind picks the branch in methods that switch on it, and
 * target holds the object that role works on, cast to the type it expects; a target of another
 * type fails with ClassCastException.
 */
public final class VerifyCallback implements InsetsListener2, MenuPresenterCallback, Closeable, ClickHandler, InsetsListener, DnsResolver, MenuDismissCallback, ChoiceListener, ResponseListener, Dns {
    public final int kind;
    public Object target;

    public VerifyCallback(ViewGroup viewGroup) {
        this.kind = 13;
        this.target = viewGroup.getOverlay();
    }

    public VerifyCallback(StringUtils StringUtils) {
        this.kind = 16;
        this.target = null;
    }

    public VerifyCallback(int i) {
        this.kind = 10;
        this.target = new StateStore();
    }

    public VerifyCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    public VerifyCallback(ByteBuffer byteBuffer) {
        this.kind = 11;
        this.target = byteBuffer;
        // Big-endian, so readUnsignedInt takes the first byte as the most significant.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    public VerifyCallback(SwipeDismissBehavior behavior) {
        this.kind = 21;
        // Both values are clamped to 0..1; these literals already lie inside, so they stay 0.1 and
        // 0.6.
        behavior.f = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        behavior.g = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        behavior.d = 0;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat, Padding initialPadding) {
        boolean z;
        // The bottom system inset is added onto the saved padding rather than replacing it.
        initialPadding.bottom = windowInsetsCompat.getSystemWindowInsetBottom() + initialPadding.bottom;
        WeakHashMap weakHashMap = ViewTags.viewMap;
        // Layout direction 1 is right-to-left.
        if (ViewIdGenerator.getLayoutDirection(view) == 1) {
            z = true;
        } else {
            z = false;
        }
        int c = windowInsetsCompat.getSystemWindowInsetLeft();
        int d = windowInsetsCompat.getSystemWindowInsetRight();
        // In RTL layouts the left and right insets swap between start and end.
        initialPadding.start += z ? d : c;
        initialPadding.end += z ? c : d;
        ViewIdGenerator.setPaddingRelative(view, initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom);
        return windowInsetsCompat;
    }

    /**
     * Moves one page back only when the pager's u flag is set, and returns true even when nothing
     * moved.
     */
    @Override
    public final boolean goToPreviousPage(View view) {
        ViewPager2 viewPager2 = (ViewPager2) view;
        PagerState pagerState = (PagerState) this.target;
        int currentItem = viewPager2.getCurrentItem() - 1;
        ViewPager2 pager = pagerState.pager;
        if (pager.u) {
            pager.c(currentItem, true);
        }
        return true;
    }

    /**
     * Insets are stored only once the app bar is laid out; before that null is stored. Draw and
     * layout updates happen only when the stored value changes.
     */
    @Override
    public final WindowInsetsCompat onApplyInsetsToAppBar(View view, WindowInsetsCompat windowInsetsCompat) {
        AppBarLayout appBarLayout = (AppBarLayout) this.target;
        WeakHashMap weakHashMap = ViewTags.viewMap;
        WindowInsetsCompat windowInsetsCompat2 = null;
        if (ViewCompatState.isLaidOut(appBarLayout)) {
            windowInsetsCompat2 = windowInsetsCompat;
        }
        if (!ObjectsCompat.equals(appBarLayout.j, windowInsetsCompat2)) {
            appBarLayout.j = windowInsetsCompat2;
            boolean z = true;
            // Drawing stays enabled only with a non-null y and a positive top inset.
            if (appBarLayout.y == null || appBarLayout.getTopInset() <= 0) {
                z = false;
            }
            appBarLayout.setWillNotDraw(!z);
            appBarLayout.requestLayout();
        }
        return windowInsetsCompat;
    }

    /**
     * Removes only messages posted with this menu as their token, which is how
     * scheduleDelayedDispatch posts them.
     */
    @Override
    public final void clearPendingCallbacks(MenuBuilder menuBuilder, MenuItem menuItem) {
        ((MenuPopupWindow) this.target).handler.removeCallbacksAndMessages(menuBuilder);
    }

    /**
     * Every path that returns gives false; kind 4 consults the toolbar's providers only when D is
     * set.
     */
    @Override
    public final boolean handleMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        switch (this.kind) {
            case 4: {
                ActionMenuCallback actionMenuCallback = ((ActionMenuView) this.target).D;
                if (actionMenuCallback != null) {
                    Holder holder = (Holder) actionMenuCallback;
                    Iterator it = ((CopyOnWriteArrayList) ((Toolbar) holder.target).J.menuProviders).iterator();
                    if (it.hasNext()) {
                        StringUtils.failCast(it.next());
                        throw null;
                    }
                    return false;
                }
                return false;
            }
            default:
                return false;
        }
    }

    /**
     * Posts one dispatch for the entry after this menu's, 200 ms from now, tokened by the menu so
     * clearPendingCallbacks can drop it. If the menu is not in the list nothing is posted; if it
     * is the last entry the next item is null.
     */
    @Override
    public final void scheduleDelayedDispatch(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl) {
        MenuPopupWindow menuPopupWindow = (MenuPopupWindow) this.target;
        Handler handler = menuPopupWindow.handler;
        MenuPopupItem menuPopupItem = null;
        // A null token clears every pending callback on this handler, not only this menu's.
        handler.removeCallbacksAndMessages(null);
        int size = menuPopupWindow.items.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (menuBuilder == ((MenuPopupItem) ((MenuPopupWindow) this.target).items.get(i)).menu) {
                break;
            } else {
                i++;
            }
        }
        if (i != -1) {
            int i2 = i + 1;
            if (i2 < ((MenuPopupWindow) this.target).items.size()) {
                menuPopupItem = (MenuPopupItem) ((MenuPopupWindow) this.target).items.get(i2);
            }
            MenuRunnable menuRunnable = new MenuRunnable(this, menuPopupItem, menuItemImpl, menuBuilder, 0);
            ((MenuPopupWindow) this.target).handler.postAtTime(menuRunnable, menuBuilder, SystemClock.uptimeMillis() + 200);
        }
    }

    /**
     * Kind 24 builds a fresh result broadcast from the code and message; other kinds send the
     * stored Intent as is and ignore both arguments.
     */
    @Override
    public final void sendPurchaseResult(int i, String str) {
        switch (this.kind) {
            case 24: {
                int state = BillingManager2.state;
                Intent intent = new Intent("ACTION_RPC_GOOPAY_RESULT");
                intent.putExtra("ret_code", i);
                intent.putExtra("message", str);
                Preconditions.sendLocalBroadcast(intent);
                return;
            }
            default:
                Preconditions.sendLocalBroadcast((Intent) this.target);
                int i2 = AppState.current;
                return;
        }
    }

    @Override
    public final void applyTypefaceChange(Typeface typeface) {
        FontManager fontManager = (FontManager) this.target;
        // Refresh runs only when updateTypeface reports a change.
        if (fontManager.updateTypeface(typeface)) {
            fontManager.refresh(false);
        }
    }

    /**
     * Kind 4 forwards to y when it is set. Otherwise providers are walked only while the toolbar
     * overflow is not showing.
     */
    @Override
    public final void dispatchMenuChange(MenuBuilder menuBuilder) {
        switch (this.kind) {
            case 4: {
                Closeable closeable = ((ActionMenuView) this.target).y;
                if (closeable != null) {
                    closeable.dispatchMenuChange(menuBuilder);
                    return;
                }
                return;
            }
            default:
                boolean z = false;
                OverflowPresenter w = ((Toolbar) this.target).d.w;
                if (w != null && w.isOverflowShowing()) {
                    z = true;
                }
                if (!z) {
                    Iterator it = ((CopyOnWriteArrayList) ((Toolbar) this.target).J.menuProviders).iterator();
                    if (it.hasNext()) {
                        StringUtils.failCast(it.next());
                        throw null;
                    }
                }
                return;
        }
    }

    /**
     * Bundles the provider's authority and package with that package's signing certificates as a
     * single certificate set. An unknown package throws NameNotFoundException.
     */
    public final FontQuery buildFontRequest(ProviderInfo providerInfo, PackageManager packageManager) throws PackageManager.NameNotFoundException {
        String str = providerInfo.authority;
        String str2 = providerInfo.packageName;
        Signature[] signatures = ((SignatureProvider) this.target).getSignatures(packageManager, str2);
        ArrayList arrayList = new ArrayList();
        for (Signature signature : signatures) {
            arrayList.add(signature.toByteArray());
        }
        return new FontQuery(str, str2, "emojicompat-emoji-font", Collections.singletonList(arrayList));
    }

    /**
     * Builds and starts the tunnel. i and i2 are socket descriptors kept outside it, with -1 for
     * i2 meaning there is no second socket. str must be non-null.
     */
    public final void establishVpn(int i, int i2, String str) {
        ParcelFileDescriptor parcelFileDescriptor;
        int i3 = ChiefVpnService.state;
        String string = ((ChiefVpnService) this.target).getString(R.string.app_name);
        Preconditions.isRegion(str.toUpperCase(), "CN");
        VpnService.Builder builder = ((ChiefVpnService) this.target).new Builder();
        builder.addAddress("10.128.225.118", 32);
        // Global routing defaults to on unless the region code is CN; a stored preference
        // overrides that default.
        boolean z2 = !Preconditions.isRegion(str.toUpperCase(), "CN");
        PrefsStore instance = PrefsStore.getInstance();
        boolean z3 = instance.getBoolean("global_routing_enabled", z2);
        // These two ranges go through the tunnel in both routing modes.
        builder.addRoute("198.18.0.0", 15);
        builder.addRoute("10.0.0.0", 8);
        // Without global routing only the listed ranges and the three single hosts are tunnelled;
        // the broad ranges are included unless their preference is turned off.
        if (!z3) {
            PrefsStore instance2 = PrefsStore.getInstance();
            boolean z4 = instance2.getBoolean("bypass_broad_routes_enabled", true);
            if (z4) {
                builder.addRoute("23.0.0.0", 8);
                builder.addRoute("104.0.0.0", 8);
                builder.addRoute("91.0.0.0", 8);
                builder.addRoute("45.0.0.0", 8);
                builder.addRoute("146.0.0.0", 8);
                builder.addRoute("159.0.0.0", 8);
            }
            builder.addRoute("8.8.8.8", 32);
            builder.addRoute("8.8.4.4", 32);
            builder.addRoute("1.1.1.1", 32);
            if (z4) {
                builder.addRoute("142.250.0.0", 15);
                builder.addRoute("172.217.0.0", 16);
                builder.addRoute("74.125.0.0", 16);
            }
        } else {
            // A /0 route sends all IPv4 traffic through the tunnel.
            builder.addRoute("0.0.0.0", 0);
        }
        builder.addDnsServer("10.0.0.1");
        builder.addDnsServer("1.1.1.1");
        builder.addDnsServer("8.8.8.8");
        Preconditions.isRegion(str.toUpperCase(), "CN");
        builder.setMtu(1350);
        builder.setSession("[" + string + "]");
        PrefsStore instance3 = PrefsStore.getInstance();
        // Excluding the app itself is best effort: a failure is swallowed and the tunnel still
        // comes up.
        if (instance3.getBoolean("exclude_self_from_vpn", false)) {
            try {
                builder.addDisallowedApplication(AppHolder.context.getPackageName());
            } catch (Exception e) {
                int i4 = ChiefVpnService.state;
            }
        }
        // An establish failure is logged with the exception text and ends setup before any socket
        // is protected.
        try {
            parcelFileDescriptor = builder.establish();
        } catch (Exception e2) {
            int i5 = ChiefVpnService.state;
            HashMap hashMap = new HashMap();
            hashMap.put("error", e2.toString());
            Analytics.logEvent("VpnInitFail", hashMap);
            parcelFileDescriptor = null;
        }
        if (parcelFileDescriptor == null) {
            return;
        }
        // Protected sockets bypass the tunnel, so their traffic does not loop back into it. Only
        // the first socket's result decides which event is logged.
        boolean protect = ((ChiefVpnService) this.target).protect(i);
        if (i2 != -1) {
            ((ChiefVpnService) this.target).protect(i2);
        }
        VpnProxy vpnProxy = ((ChiefVpnService) this.target).vpnProxy;
        if (vpnProxy != null) {
            vpnProxy.startVpn(parcelFileDescriptor);
        }
        if (protect) {
            Analytics.logEvent("VpnInitSuccess", null);
            new Thread(new DelayedRunnable(this, 18)).start();
            return;
        }
        Analytics.logEvent("VpnInitFail", null);
    }

    /**
     * Reads four bytes as an unsigned value: bytes FF FF FF FF give getInt() -1, which the mask
     * turns into 4294967295.
     */
    public final long readUnsignedInt() {
        return ((ByteBuffer) this.target).getInt() & 4294967295L;
    }

    /**
     * A few fixed host names resolve to hard-coded addresses without asking the system resolver;
     * every other name uses the system lookup. Any failure yields an empty list instead of an
     * exception.
     */
    @Override // okhttp3.Dns
    public final List lookup(String str) {
        try {
            if ("1.1.1.1".equals(str)) {
                return Arrays.asList(InetAddress.getByAddress(new byte[]{1, 1, 1, 1}));
            }
            if ("dns.google".equals(str)) {
                return Arrays.asList(InetAddress.getByAddress(new byte[]{8, 8, 8, 8}));
            }
            if ("dns.alidns.com".equals(str)) {
                return Arrays.asList(InetAddress.getByAddress(new byte[]{-33, 5, 5, 5}));
            }
            return Dns.SYSTEM.lookup(str);
        } catch (Exception unused) {
            return Arrays.asList(new InetAddress[0]);
        }
    }

    /**
     * Moves the position by i bytes, backwards when i is negative; a result below 0 or past the
     * limit throws IllegalArgumentException.
     */
    public final void skipBytes(int i) {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        ((Buffer) byteBuffer).position(byteBuffer.position() + i);
    }

    /**
     * Kind 24 parses an order-check reply, and ret 0 marks the purchase successful. A parse
     * failure broadcasts ret_code -1.
     */
    @Override
    public final void onSuccess(byte[] bArr) {
        switch (this.kind) {
            case 24: {
                try {
                    VerifyAppleOrderResponse verifyAppleOrderResponse = (VerifyAppleOrderResponse) new Wire().parseFrom(bArr, VerifyAppleOrderResponse.class);
                    Intent intent = new Intent("ACTION_RPC_GOOPAY_RESULT");
                    intent.putExtra("ret_code", verifyAppleOrderResponse.ret);
                    int state = BillingManager2.state;
                    if (verifyAppleOrderResponse.ret.intValue() == 0) {
                        intent.putExtra("message", "Purchase successful");
                        AppState.onPurchaseSuccess();
                    } else {
                        intent.putExtra("message", "Verification failed");
                    }
                    Preconditions.sendLocalBroadcast(intent);
                    return;
                } catch (Exception unused) {
                    int state = BillingManager2.state;
                    Intent intent2 = new Intent("ACTION_RPC_GOOPAY_RESULT");
                    intent2.putExtra("ret_code", -1);
                    intent2.putExtra("message", "Verification error");
                    Preconditions.sendLocalBroadcast(intent2);
                    return;
                }
            }
            default:
                // Other kinds parse a status reply. ret 0 refreshes the stored user, and the
                // invalid-token code sends a kick-out broadcast first; every parsed code is put on
                // the stored Intent before it is sent.
                try {
                    GetUserXNetStatusResponse getUserXNetStatusResponse = (GetUserXNetStatusResponse) new Wire().parseFrom(bArr, GetUserXNetStatusResponse.class);
                    int intValue = getUserXNetStatusResponse.ret.intValue();
                    int i = AppState.current;
                    if (intValue == 0) {
                        LoginedUserModel loginedUserModel = (LoginedUserModel) UserSessionHolder.getInstance().user;
                        LoginedUserModel.resetUserByPb(loginedUserModel, getUserXNetStatusResponse.user);
                        UserSessionHolder.getInstance().setUser(loginedUserModel);
                    } else if (intValue == EErrorXNetcode.LOGIN_INVALID_TOKEN.getValue()) {
                        Preconditions.sendLocalBroadcast(new Intent("action_on_kick_out"));
                    }
                    ((Intent) this.target).putExtra("ret_code", intValue);
                    Preconditions.sendLocalBroadcast((Intent) this.target);
                    return;
                } catch (Exception unused2) {
                    // On a parse failure the stored Intent goes out without a new ret_code.
                    int i2 = AppState.current;
                    Preconditions.sendLocalBroadcast((Intent) this.target);
                    return;
                }
        }
    }
}
