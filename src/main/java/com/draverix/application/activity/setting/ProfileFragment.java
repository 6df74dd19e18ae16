/*
 * Builds the profile screen from the logged-in user held in the session. setupViews shows the user
 * id, password, optional email, expiry time and a coarse remaining-time label, picks which custom
 * IP panel to show, and attaches an input filter to the IP field. Each click handler shows a
 * progress dialog, sends a local broadcast for other components to act on (sign-out, delete custom
 * IP or save custom IP), and closes the dialog 100 ms later. The delete and save handlers also
 * swap the edit and settings panels inside that delayed step, so the swap follows the broadcast.
 */
package com.draverix.application.activity.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import session.UserSession;

import com.draverix.model.LoginedUserModel;
import com.valtavo.peervpn.R;

import core.TimeSource;

import broadcast.LocalBroadcaster;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import base.BaseFragment;

import util.IpAddressUtils;

public class ProfileFragment extends BaseFragment {

    @BindView
    TextView uid;
    @BindView
    TextView password;
    @BindView
    TextView email;
    @BindView
    TextView remain;
    @BindView
    TextView expiretime;
    @BindView
    TextView customip;
    @BindView
    EditText ipinput;
    @BindView
    LinearLayout customipsettingslayout;
    @BindView
    LinearLayout customipeditlayout;

    /**
     * Converts seconds into the largest whole unit up to days, using integer division and the
     * singular string when the count is 1. For example, 7200 seconds gives 2 hours, 5400 gives 1
     * hour and 90 gives 1 minute. Anything under 60, including a negative value after expiry,
     * shows 0 minutes.
     */
    private String formatRemaining(long seconds) {
        if (seconds < 60) {
            return getString(R.string.remaining_minute, 0);
        } else if (seconds < 60 * 60) {
            seconds = seconds / 60;
            return getString(seconds > 1 ? R.string.remaining_minutes : R.string.remaining_minute, seconds);
        } else if (seconds < 60 * 60 * 24) {
            seconds = seconds / 60 / 60;
            return getString(seconds > 1 ? R.string.remaining_hours : R.string.remaining_hour, seconds);
        } else {
            seconds = seconds / 60 / 60 / 24;
            return getString(seconds > 1 ? R.string.remaining_days : R.string.remaining_day, seconds);
        }
    }

    @OnClick
    void onClick(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Sign Out...");
        progressDialog.show();

        // Listeners for this action carry out the sign-out. The dialog only covers the gap and
        // closes on a 100 ms timer, not on any reply.
        LocalBroadcaster.sendBroadcast(new Intent("action_on_kick_out"));

        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 100);
    }

    @OnClick
    void onDelCustomIpClick(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("custom ip is del...");
        progressDialog.show();

        LocalBroadcaster.sendBroadcast(new Intent("action_on_del_customip"));

        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The edit panel is shown again so a new address can be entered.
                        customipeditlayout.setVisibility(View.VISIBLE);
                        customipsettingslayout.setVisibility(View.INVISIBLE);
                        progressDialog.dismiss();
                    }
                }, 100);
    }

    @OnClick
    void onSaveCustomIpClick(View view) {
        String ip = ipinput.getText().toString();

        if (ip != null) {
            ip = IpAddressUtils.normalize(ip);
            String regex = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
            Pattern relu = Pattern.compile(regex);
            Matcher matcher = relu.matcher(ip);
            // On a mismatch the panels stay as they are, and the method returns before the
            // broadcast that carries the customip extra.
            if (!matcher.matches()) {
                final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("wrong ip address...");
                progressDialog.show();

                LocalBroadcaster.sendBroadcast(new Intent("action_on_save_customip"));

                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, 100);

                return;
            }
        }

        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("custom ip is set...");
        progressDialog.show();

        // The address is sent as the customip extra, and after 100 ms the settings panel replaces
        // the edit panel.
        Intent i = new Intent("action_on_save_customip");
        i.putExtra("customip", ip);
        LocalBroadcaster.sendBroadcast(i);

        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        customipeditlayout.setVisibility(View.INVISIBLE);
                        customipsettingslayout.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                }, 100);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setTitle(R.string.profile_title);
        setDisplayHomeAsUp(true);

        setContentLayout(R.layout.fragment_profile);
        ButterKnife.bind(this, getView());
        LoginedUserModel userModel = (LoginedUserModel) UserSession.getInstance().getUserModel();

        Date expire = new Date();
        expire.setTime(userModel.getUser_texpire() * 1000L);

        // Computes the remaining seconds by comparing the expiry, which is in seconds, with the
        // current TimeSource time divided down from milliseconds. The result is negative once the
        // account has expired.
        long surplus = userModel.getUser_texpire() - TimeSource.getInstance().currentTimeMillis() / 1000L;
        remain.setText(formatRemaining(surplus));

        uid.setText(getString(R.string.userId, userModel.getUid()));

        // If a custom IP is stored, the settings panel shows and the edit panel hides; without one
        // it is the reverse. INVISIBLE keeps the hidden panel's space in the layout.
        if (UserSession.getInstance().getCustomIp() != null) {
            customipeditlayout.setVisibility(View.INVISIBLE);
            customipsettingslayout.setVisibility(View.VISIBLE);
        } else {
            customipeditlayout.setVisibility(View.VISIBLE);
            customipsettingslayout.setVisibility(View.INVISIBLE);
        }

        if (userModel.getEmail() != null) {
            email.setVisibility(View.VISIBLE);
            email.setText(userModel.getEmail());
        } else {
            email.setVisibility(View.GONE);
        }

        password.setText(getResources().getString(R.string.password, userModel.getPasswd()));
        TimeZone tz = Calendar.getInstance().getTimeZone();
        DateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        format.setTimeZone(tz);
        String expireStr = format.format(new Date(userModel.getUser_texpire() * 1000L));
        String expireText = getResources().getString(R.string.expiretime, expireStr);

        expiretime.setText(expireText);

        InputFilter[] filters = new InputFilter[1];

        // Accepts only partial IPv4 input whose octets do not exceed 255
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions, where source is empty, are always accepted. An insertion is checked
                // against the text it would produce, built by splicing source into dest between
                // dstart and dend.
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    // Allows any prefix of a dotted quad: one to four groups of one to three
                    // digits, with a trailing dot allowed. For example, 192.168. is accepted, but
                    // 1.2.3.4.5 or any letter is not. Returning an empty string rejects the edit,
                    // and returning null keeps it.
                    if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                        return "";
                    } else {
                        // split drops the trailing empty group from input such as 192., so every
                        // part parsed here holds digits. Typing 6 after 192.25 gives 256, which is
                        // rejected.
                        String[] splits = resultingTxt.split("\\.");
                        for (int i=0; i<splits.length; i++) {
                            if (Integer.valueOf(splits[i]) > 255) {
                                return "";
                            }
                        }
                    }
                }
                return null;
            }
        };

        EditText customip = (EditText) findViewById(R.id.ipinput);

        customip.setFilters(filters);
    }
}
