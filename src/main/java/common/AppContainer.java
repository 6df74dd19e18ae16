package common;

import com.valtavo.peervpn.biz.ChargeServiceImpl;
import com.valtavo.peervpn.biz.IChargeService;

/**
 * The app's services that keep state between screens: the charge processor (product list and
 * purchases).
 */
public final class AppContainer {
    private static AppContainer instance;
    private IChargeService chargeProcessor;

    private AppContainer() {
    }

    /** The app's one container. */
    public static synchronized AppContainer getInstance() {
        if (instance == null) {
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
