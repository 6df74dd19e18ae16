package com.valtavo.peervpn.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.LionVPNApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startsThroughTheApplicationAndShowsItsLayout() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof LionVPNApplication);
        assertEquals(activity.getApplication(), AppContextHolder.context);
        assertNotNull(activity.findViewById(R.id.content));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startpage).getVisibility());
        assertEquals(View.GONE, activity.baseLoadingPage.getVisibility());
    }
}
