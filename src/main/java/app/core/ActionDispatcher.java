package app.core;

import android.content.Intent;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.account.proto.AddExpireTimeByTaskResponse;
import com.valtavo.peervpn.proto.app.errorcode.proto.EErrorXNetcode;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousResponse;
import com.valtavo.peervpn.proto.app.signup.proto.XNetLoginByUidResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every interface method here branches on kind. The constructors are the only places that set
 * kind, and the Object-taking ones ignore their argument.
 */
public class ActionDispatcher
        implements MenuListener, OpenHelperFactory, ValueFunction, Keyframes, Callback2, Dns, Listener {
    public static volatile ActionDispatcher instance;
    public int kind;

    public ActionDispatcher() {
        // Kind 12 has no case of its own, so every switch takes its default branch for it.
        this.kind = 12;
    }

    public ActionDispatcher(SourceToken source) {
        this(10, 0);
    }

    public ActionDispatcher(TargetToken target) {
        this(23, 0);
    }

    /**
     * flags is accepted but never stored; only kind affects behaviour.
     */
    public ActionDispatcher(int kind, int flags) {
        this.kind = kind;
    }

    /**
     * A null indicator yields an empty RectF at the origin. Full-width mode, or any view that is
     * not a TabItemView, uses the view's own bounds.
     */
    public static RectF tabIndicatorBounds(TabLayout tabLayout, View indicator) {
        if (indicator == null) {
            return new RectF();
        }
        if (tabLayout.tabIndicatorFullWidth || !(indicator instanceof TabItemView)) {
            return new RectF(
                    indicator.getLeft(), indicator.getTop(), indicator.getRight(), indicator.getBottom());
        }
        TabItemView tabView = (TabItemView) indicator;
        int contentWidth = tabView.getContentWidth();
        int contentHeight = tabView.getContentHeight();
        int minWidth = (int) LogEventFactory.dpToPx(tabView.getContext(), 24);
        // Content narrower than 24dp is widened to 24dp. At density 2 the minimum is 48px, so a
        // content width of 30 becomes 48.
        if (!(contentWidth >= minWidth)) {
            contentWidth = minWidth;
        }
        int left = tabView.getLeft();
        int right = tabView.getRight();
        // Integer division centres the content. With left 100, right 300 and content 48, the
        // result spans 176 to 224. An odd width such as 49 loses a pixel, giving a span of 48.
        int centerX = (left + right) / 2;
        int top2 = tabView.getTop();
        int centerY = (top2 + tabView.getBottom()) / 2;
        int halfContentW = contentWidth / 2;
        int halfH = contentHeight / 2;

        // content bounds centered inside the tab view
        int l = centerX - halfContentW;
        int r = centerX + halfContentW;
        int top = centerY - halfH;
        int bottom = centerY + halfH;
        return new RectF(l, top, r, bottom);
    }

    public float computeScale(float dragOffset, float threshold) {
        return 1.0f;
    }

    @Override
    public final List lookup(String hostname) {
        try {
            // Both resolver hostnames resolve to the inline addresses without a system lookup.
            // Each returned address carries the name "dns.google.com", even when "dns.google" was
            // asked for.
            if ("dns.google.com".equals(hostname) || "dns.google".equals(hostname)) {
                return Arrays.asList(InetAddress.getByAddress("dns.google.com", new byte[]{8, 8, 8, 8}), InetAddress.getByAddress("dns.google.com", new byte[]{8, 8, 4, 4}));
            }
            return Dns.SYSTEM.lookup(hostname);

        } catch (Exception e) {
            OkHttpClient client = HttpRequestHelper.httpClient;
            e.getMessage();

            return Arrays.asList(new InetAddress[0]);
        }
    }

    /**
     * Only the left and right edges move, each interpolated by f between the two tabs' bounds. Top
     * and bottom keep the drawable's current values.
     */
    public void adjustIndicatorBounds(TabLayout tabLayout, View currentView, View nextView,
                                      float f, Drawable drawable) {
        TabLayout view = tabLayout;
        View view2 = currentView;
        View view3 = nextView;
        float f2 = f;
        Drawable drawable2 = drawable;
        RectF currentBounds = tabIndicatorBounds(view, view2);
        RectF nextBounds = tabIndicatorBounds(view, view3);
        drawable2.setBounds(MathUtils.lerp((int) currentBounds.left, f2, (int) nextBounds.left),
                drawable.getBounds().top,
                MathUtils.lerp((int) currentBounds.right, f2, (int) nextBounds.right),
                drawable.getBounds().bottom);
    }

    public static StateController obtainViewModel(StateOwner owner) {
        // A null owner fails here, before any StateController is built.
        Preconditions.checkNotNull(owner, "owner");
        return new StateController(owner);
    }

    /**
     * Kind 27 does nothing on failure. Kind 28 logs under "ActiveAnonymous", and every other kind
     * logs under "signup.LoginByUID", both with the error code.
     */
    @Override
    public final void onFailure(final int i, final String s) {
        switch (kind) {
            case 27: {
                int state = AppState.status;
                return;
            }
            case 28: {
                ActionReporter.report(i, "ACTION_LOGIN");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("ret", "" + i);
                RpcLogger.log("ActiveAnonymous", hashMap);
                return;
            }
            default: {
                ActionReporter.report(i, "ACTION_LOGIN");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("ret", "" + i);
                RpcLogger.log("signup.LoginByUID", hashMap);
                return;
            }
        }
    }

    @Override
    public final void onEvent(final int i, final Object o2) {
        if (i == 6 || i == 7 || i == 8) {
            Throwable e = (Throwable) o2;
        }
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final boolean isValueChanged(float f) {
        return false;
    }

    @Override
    public final void onSuccess(final byte[] array) {
        switch (kind) {
            case 27:
                try {
                    // A parse failure is swallowed and the session is left unchanged.
                    AddExpireTimeByTaskResponse addExpireTimeByTaskResponse = new Wire().parseFrom(array, AddExpireTimeByTaskResponse.class);
                    int v = addExpireTimeByTaskResponse.ret;
                    int state = AppState.status;
                    if (v == 0) {
                        // The current session user is updated in place and then set back, so the
                        // session value must already be a LoginedUserModel.
                        LoginedUserModel loginInfo = (LoginedUserModel) AppSession.getInstance().value;
                        LoginedUserModel.resetUserByPb(loginInfo, addExpireTimeByTaskResponse.user);
                        AppSession.getInstance().setValue(loginInfo);
                    } else if (v == EErrorXNetcode.LOGIN_INVALID_TOKEN.getValue()) {
                        Intent intent = new Intent("action_on_kick_out");
                        Preconditions.sendLocalBroadcast(intent);
                    }
                } catch (final Exception e2) {
                    int state = AppState.status;
                }
                return;
            case 28:
                try {
                    XNetActiveAnonymousResponse xNetActiveAnonymousResponse = new Wire().parseFrom(array, XNetActiveAnonymousResponse.class);
                    int i = xNetActiveAnonymousResponse.ret;
                    // Only ret 0 replaces the session user. The report and log below run for every
                    // ret.
                    if (i == 0) {
                        LoginedUserModel disk = LoginedUserModel.getUserByPb(xNetActiveAnonymousResponse.user);
                        // The password comes from the response's top-level field here, but from
                        // the user message in the LoginByUID branch.
                        disk.setPasswd(xNetActiveAnonymousResponse.password);
                        AppSession.getInstance().setValue(disk);
                        new HashMap();
                        // The SignatureProvider singleton is created lazily, only after a
                        // successful login.
                        if (SignatureProvider.instance == null) {
                            SignatureProvider.instance = new SignatureProvider();
                        }
                    }
                    ActionReporter.report(i, "ACTION_LOGIN");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("ret", "" + i);
                    RpcLogger.log("ActiveAnonymous", hashMap);
                } catch (final Exception e) {
                    int i = NetState.code;
                    // Parse failures are reported as -100, separate from server ret codes.
                    ActionReporter.report(-100, "ACTION_LOGIN");
                }
                return;
            default:
                try {
                    XNetLoginByUidResponse xNetLoginByUidResponse = new Wire().parseFrom(array, XNetLoginByUidResponse.class);
                    int i = xNetLoginByUidResponse.ret;
                    if (i == 0) {
                        LoginedUserModel disk = LoginedUserModel.getUserByPb(xNetLoginByUidResponse.user);
                        disk.setPasswd(xNetLoginByUidResponse.user.password);
                        AppSession.getInstance().setValue(disk);
                        new HashMap();
                        if (SignatureProvider.instance == null) {
                            SignatureProvider.instance = new SignatureProvider();
                        }
                    }
                    ActionReporter.report(i, "ACTION_LOGIN");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("ret", "" + i);
                    RpcLogger.log("signup.LoginByUID", hashMap);
                } catch (final Exception e) {
                    int i = NetState.code;
                    ActionReporter.report(-100, "ACTION_LOGIN");
                }
                return;
        }
    }

    public static HttpErrorReader openConnection2(String str) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
        httpURLConnection.setRequestMethod("GET");
        // connect() sends the GET right away and may throw IOException. The returned reader holds
        // the open connection.
        httpURLConnection.connect();
        return new HttpErrorReader(httpURLConnection);
    }

    public static Path makeLinePath(float sx, float sy, float ex, float ey) {
        Path path = new Path();
        path.moveTo(sx, sy);
        path.lineTo(ex, ey);
        return path;
    }

    @Override
    public final float getEndProgress() {
        return 1.0f;
    }

    @Override
    public final boolean isCachedValueEnabled(float f) {
        // Always throws, so callers must not reach this for this class.
        throw new IllegalStateException("not implemented");
    }

    @Override
    public final float getStartDelayProgress() {
        return 0.0f;
    }

    @Override
    public final Keyframe getCurrentKeyframe() {
        // Always throws, like isCachedValueEnabled.
        throw new IllegalStateException("not implemented");
    }

    @Override
    public final OpenHelper create(OpenHelperConfig config) {
        final NotifyPacket notifyPacket = config.callback;
        final String s = config.name;
        return new SqliteOpenHelperImpl(config.context, s, notifyPacket, config.useNoBackupDirectory);
    }

    @Override
    public final Object apply(final Object o2) {
        return null;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        switch (kind) {
            case 17:
                // Each call for kind 17 creates a new single-thread executor.
                return new ExecutorWrapper(Executors.newSingleThreadExecutor(), 1);
            case 18:
                return "com.google.android.datatransport.events";
            case 19:
                return StoreSettings.defaultConfig;
            case 20: {
                ContextProvider provider = ContextProvider.instance;
                if (provider == null) {
                    // Kind 20 requires ContextProvider.instance to be set before the first get().
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return provider;
            }
            case 21: {
                ModeComponent component;
                // Inside case 21 this always yields ModeComponent(1); every other kind gets
                // ModeComponent(0).
                switch (kind) {
                    case 21:
                        component = new ModeComponent(1);
                        break;
                    default:
                        component = new ModeComponent(0);
                        break;
                }
                return component;
            }
            default: {
                ModeComponent component;
                switch (kind) {
                    case 21:
                        component = new ModeComponent(1);
                        break;
                    default:
                        component = new ModeComponent(0);
                        break;
                }
                return component;
            }
        }
    }

    /**
     * Required keys are read only to validate the object. getInt and getLong throw JSONException
     * when a key is missing or not numeric, and the values are discarded.
     */
    public ActionDispatcher(JSONObject json, int kind) throws JSONException {
        this.kind = kind;
        switch (kind) {
            case 14:
                json.getInt("percentageDiscount");
                break;
            case 15:
                json.getInt("maximumQuantity");
                json.getInt("remainingQuantity");
                break;
            case 16:
                json.getLong("startTimeMillis");
                json.getLong("endTimeMillis");
                break;
            default:
                json.getInt("commitmentPaymentsCount");
                // This key is optional; optInt returns 0 when it is absent.
                json.optInt("subsequentCommitmentPaymentsCount");
                break;
        }
    }

    public ActionDispatcher(int kind) {
        this.kind = kind;
    }
}
