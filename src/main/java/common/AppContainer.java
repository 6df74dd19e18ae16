package common;

import android.content.Context;

import com.valtavo.peervpn.biz.ChargeServiceImpl;
import com.valtavo.peervpn.biz.IChargeService;

import app.core.AppContextHolder;

/**
 * The app's services that keep state between screens: the charge processor (product list and
 * purchases).
 */
public final class AppContainer {
    private static AppContainer instance;
    private final Context context = AppContextHolder.context;
    private IChargeService chargeProcessor;

    private AppContainer() {
    }

    /** The container of the current application context. */
    public static synchronized AppContainer getInstance() {
        if (instance == null || instance.context != AppContextHolder.context) {
            instance = new AppContainer();
        }
        return instance;
    }

    public synchronized IChargeService getChargeProcessor() {
        if (chargeProcessor == null) {
            chargeProcessor = new ChargeServiceImpl();
        }
        return chargeProcessor;
    }
}
