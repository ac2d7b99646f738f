/*
 * Covers the first run: the splash screen leading to login when no user is saved, and logging in
 * with an SMS code read back from the test server. setUp resets that server before each test so
 * codes and users from other tests don't carry over.
 */
package com.zenvidex.chaojiwan.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start and log in with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Before
    public void setUp() {
        AppRunner.server().reset();
    }

    @Test
    public void startWithoutSavedUserOpensLogin() {
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        AppRunner.advance(1000);
        // the user leaves the app for a moment during the wait
        splash.pause().resume();
        // The splash gets 1000 + 3500 = 4500 ms of clock time in all, split by a pause and resume,
        // and must still end on the login screen.
        AppRunner.advance(3500);
        Activity next = AppRunner.next();
        assertTrue(next instanceof LoginActivity);
    }

    @Test
    public void smsCodeLogsInAndOpensCityChoice() {
        LoginActivity login = AppRunner.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText(AppRunner.PHONE);
        login.findViewById(R.id.login_get_sms_code).performClick();
        AppRunner.settle();
        // The server keeps the last code sent to each phone, which the test then types as the user
        // would.
        String code = AppRunner.server().lastCode(AppRunner.PHONE);
        assertNotNull(code);

        ((EditText) login.findViewById(R.id.login_code)).setText("0000".equals(code) ? "1111" : "0000");
        // The code typed just above is chosen to differ from the real one: 1111 if that is 0000,
        // otherwise 0000. This attempt must therefore fail and save no user.
        login.findViewById(R.id.login_ok).performClick();
        AppRunner.settle();
        assertNull(User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, "")));

        ((EditText) login.findViewById(R.id.login_code)).setText(code);
        login.findViewById(R.id.login_ok).performClick();
        AppRunner.settle();
        // The right code saves a user named by the phone number and goes on to city choice.
        User user = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, ""));
        assertEquals(AppRunner.PHONE, user.name);
        assertTrue(AppRunner.next() instanceof SelectCityActivity);
    }
}
