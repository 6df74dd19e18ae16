package com.valtavo.peervpn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavo.peervpn.application.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Starts the app as its launcher would (README: `mvn -q test -Dtest=AppLauncher`) and prints the
 * ids and texts of the views the first screen shows. Surefire's own patterns skip this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.setProperty("peervpn.dns", "127.0.0.1");
        BackendServer server = BackendServer.shared();
        System.out.println("Stand-in backend on 127.0.0.1:" + server.port());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getName() + ", showing:");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
