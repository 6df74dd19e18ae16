package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valtavo.peervpn.RobolectricApplication;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {

    @Test
    public void theSessionSurvivesARestartAndNullClearsIt() {
        UserXNetStatusPB pb = new UserXNetStatusPB(42L, "tok", 1L, 0, "a@b.c", "pw", 1700000000L);
        AppSession.getInstance().setUser(LoginedUserModel.getUserByPb(pb));

        restart();
        LoginedUserModel user = (LoginedUserModel) AppSession.getInstance().user;
        assertEquals(42L, user.getUid());
        assertEquals("tok", user.getToken());
        assertEquals(1700000000L, user.getUser_texpire());

        AppSession.getInstance().setUser(null);
        restart();
        assertNull(AppSession.getInstance().user);
    }

    /** A new process: the holders start empty over the same stored prefs. */
    private static void restart() {
        RobolectricApplication.resetHolders();
    }
}
