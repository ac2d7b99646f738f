/*
 * Tests LoginActivity against a freshly reset StubServer. Helpers type into fields, click with
 * settle(), and read labels. The tests cover a voice-code login that saves the user and opens the
 * city screen, refusal of a short phone number, an empty code and a wrong code, and the resend
 * countdown that disables both code buttons.
 */
package com.zenvidex.chaojiwan.account;

import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.LoginActivity;
import com.zenvidex.chaojiwan.activity.SelectCityActivity;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in with a voice code, and the login screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginVoiceTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        AppRunner.server().reset();
        // Each test gets a new login screen on a reset store, so codes and countdowns from earlier
        // tests do not carry over.
        login = AppRunner.launch(LoginActivity.class, null);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
        AppRunner.settle();
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void voiceCodeLogsInAndOpensCityChoice() {
        type(R.id.login_phone, AppRunner.PHONE);
        // The voice-code button sends a request, shows its own toast, and changes the code field's
        // hint.
        click(R.id.log_get_phone_code);
        assertEquals("发送成功，请注意接听电话", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入语音验证码", ((EditText) login.findViewById(R.id.login_code)).getHint().toString());

        type(R.id.login_code, AppRunner.server().lastCode(AppRunner.PHONE));
        click(R.id.login_ok);
        // A successful login saves the user in preferences under USER_INFO with the phone as its
        // name.
        assertEquals(AppRunner.PHONE, User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, "")).name);
        assertTrue(AppRunner.next() instanceof SelectCityActivity);
        assertTrue(login.isFinishing());
    }

    @Test
    public void shortPhoneEmptyCodeAndWrongCodeAreRefused() {
        // Seven digits counts as an incomplete number. The check is local, so the server issues no
        // code and the button stays enabled.
        type(R.id.login_phone, "1380000");
        click(R.id.login_get_sms_code);
        assertEquals("请填写完整的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.server().lastCode("1380000"));
        assertTrue(login.findViewById(R.id.login_get_sms_code).isEnabled());

        type(R.id.login_phone, AppRunner.PHONE);
        click(R.id.login_ok);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        click(R.id.login_get_sms_code);
        String code = AppRunner.server().lastCode(AppRunner.PHONE);
        // Picks a code that differs from the real one for certain: "1111" if the real code is
        // "0000", otherwise "0000".
        type(R.id.login_code, code.equals("0000") ? "1111" : "0000");
        click(R.id.login_ok);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void resendWaitsSixtySeconds() {
        type(R.id.login_phone, AppRunner.PHONE);
        click(R.id.login_get_sms_code);
        AppRunner.advance(1000);
        assertTrue(text(R.id.login_get_sms_code).startsWith("重新获取(5"));
        assertFalse(login.findViewById(R.id.login_get_sms_code).isEnabled());
        assertFalse(login.findViewById(R.id.log_get_phone_code).isEnabled());

        AppRunner.advance(57000);
        assertFalse(login.findViewById(R.id.login_get_sms_code).isEnabled());
        AppRunner.advance(3000);
        assertEquals("获取验证码", text(R.id.login_get_sms_code));
        assertTrue(login.findViewById(R.id.login_get_sms_code).isEnabled());
        assertTrue(login.findViewById(R.id.log_get_phone_code).isEnabled());
    }
}
