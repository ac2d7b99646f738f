/*
 * Tests the invite screen a new user reaches after an SMS login. newUserLogin() logs in an unknown
 * phone: it requests a code, reads it from the StubServer, submits it, and takes the started
 * InviteActivity. The tests cover binding a known invite code, refusing an unknown one, and
 * requiring the agreement checkbox for both confirming and skipping. Each ends by checking the
 * sales_id the store records and the city screen that follows.
 */
package com.zenvidex.chaojiwan.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.InviteActivity;
import com.zenvidex.chaojiwan.activity.LoginActivity;
import com.zenvidex.chaojiwan.activity.SelectCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user enters an invite code and accepts the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * A number the seeded store does not hold, so logging in with it creates a new user.
     */
    private static final String NEW_PHONE = "13900000077";

    @Before
    public void setUp() {
        // Only a reset, not login(), so the app starts with no stored user and the login screen
        // behaves as for a first start.
        AppRunner.server().reset();
    }

    /** Logs a phone the server doesn't know in with an SMS code; the app opens the invite screen. */
    private InviteActivity newUserLogin() {
        LoginActivity login = AppRunner.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText(NEW_PHONE);
        // settle() lets the code request reach the server before lastCode() reads the code back.
        login.findViewById(R.id.login_get_sms_code).performClick();
        AppRunner.settle();
        ((EditText) login.findViewById(R.id.login_code)).setText(AppRunner.server().lastCode(NEW_PHONE));
        login.findViewById(R.id.login_ok).performClick();
        AppRunner.settle();
        // For an unknown phone the login screen starts InviteActivity, not the city screen.
        Activity next = AppRunner.next();
        assertTrue(next instanceof InviteActivity);
        return (InviteActivity) next;
    }

    @Test
    public void newUserBindsInviteCodeThenChoosesCity() {
        InviteActivity invite = newUserLogin();
        // The confirm button is disabled until a code is typed, and the agreement box starts out
        // checked.
        assertFalse(invite.findViewById(R.id.invite_ok).isEnabled());
        ((EditText) invite.findViewById(R.id.invite_code)).setText("1101");
        assertTrue(invite.findViewById(R.id.invite_ok).isEnabled());
        assertTrue(((CheckBox) invite.findViewById(R.id.agree_protocol)).isChecked());
        invite.findViewById(R.id.invite_ok).performClick();
        AppRunner.settle();

        // The server stores the typed code as the user's sales_id.
        assertEquals("1101", AppRunner.server().store().user(NEW_PHONE).get("sales_id").getAsString());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());
        // The city screen is told it was opened from the login flow through the from extra.
        assertEquals("Login", next.getStringExtra("from"));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void agreementIsNeededAndUnknownCodeIsRefused() {
        InviteActivity invite = newUserLogin();
        ((CheckBox) invite.findViewById(R.id.agree_protocol)).setChecked(false);
        invite.findViewById(R.id.invite_skip).performClick();
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.protocol).performClick();
        // The agreement link opens InfoActivity with its title and a page on the local server, and
        // is read from the invite activity's own started intents.
        Intent agreement = shadowOf(invite).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("《星河用户协议》", agreement.getStringExtra("title"));
        assertEquals("http://127.0.0.1:8089/register_user.html", agreement.getStringExtra("url"));

        ((CheckBox) invite.findViewById(R.id.agree_protocol)).setChecked(true);
        ((EditText) invite.findViewById(R.id.invite_code)).setText("9999");
        invite.findViewById(R.id.invite_ok).performClick();
        AppRunner.settle();
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());

        // Skipping with the box checked goes on to the city screen and leaves sales_id as an empty
        // string.
        invite.findViewById(R.id.invite_skip).performClick();
        assertTrue(AppRunner.next() instanceof SelectCityActivity);
        assertEquals("", AppRunner.server().store().user(NEW_PHONE).get("sales_id").getAsString());
    }
}
