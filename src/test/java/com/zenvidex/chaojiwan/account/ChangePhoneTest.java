/*
 * Tests the two-step change of a user's bound phone against the StubServer. setUp logs the seeded
 * user in, opens settings and clicks through to step 1. toStep2() requests a code for the current
 * phone, reads it back from the server and moves on. The tests then check the toasts, whether each
 * screen finishes, and which phone the server's store holds afterwards.
 */
package com.zenvidex.chaojiwan.account;

import android.app.Activity;
import android.widget.EditText;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.personal.ModifyPhoneActivity;
import com.zenvidex.chaojiwan.activity.personal.ModifyPhoneSureActivity;
import com.zenvidex.chaojiwan.activity.personal.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Change the bound phone: settings, step 1 (code to the current phone), step 2 (new phone and its code). */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    private static final String NEW_PHONE = "13900000009";

    /**
     * The step-1 screen that setUp reached from settings; each test starts here.
     */
    private ModifyPhoneActivity step1;

    @Before
    public void setUp() throws Exception {
        // login() resets the store, so the phone changed by one test is back to the seeded one for
        // the next.
        String sc = AppRunner.login();
        SettingsActivity settings = AppRunner.launch(SettingsActivity.class, SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), sc));
        settings.findViewById(R.id.setting_change_phone).performClick();
        step1 = (ModifyPhoneActivity) AppRunner.next();
    }

    /**
     * No settle() here: typing starts no request, so the text is simply in place for the next
     * click.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Settles after every click so the request it starts and the resulting toast or screen
        // change are finished before the test asserts.
        AppRunner.settle();
    }

    /** Step 1 as the user does it: the code sent to the current phone, then 下一步. */
    private ModifyPhoneSureActivity toStep2() {
        click(step1, R.id.modify_phone_checkcode);
        // The code is read from the server only after the click above, because that request is
        // what makes the server issue it.
        type(step1, R.id.modify_phone_code_edit, AppRunner.server().lastCode(AppRunner.PHONE));
        click(step1, R.id.modify_phone_next_btn);
        // A correct step-1 code finishes step 1 before step 2 is taken from the started intents.
        assertTrue(step1.isFinishing());
        return (ModifyPhoneSureActivity) AppRunner.next();
    }

    @Test
    public void newPhoneIsBoundWithBothCodes() {
        EditText phone = step1.findViewById(R.id.modify_phone_edit);
        assertEquals(AppRunner.PHONE, phone.getText().toString());
        // Step 1 shows the current phone filled in and locked, so the code can only go to that
        // number.
        assertFalse(phone.isEnabled());

        ModifyPhoneSureActivity step2 = toStep2();
        type(step2, R.id.modify_phone_new_edit, NEW_PHONE);
        click(step2, R.id.modify_phone_checkcode);
        assertEquals("发送成功，请查收短信验证码", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.modify_phone_code_edit, AppRunner.server().lastCode(NEW_PHONE));
        click(step2, R.id.modify_phone_sure_btn);

        assertEquals("重置手机成功", ShadowToast.getTextOfLatestToast());
        assertTrue(step2.isFinishing());
        // The account moves: the store holds a user under the new phone and none under the old
        // one.
        assertNotNull(AppRunner.server().store().user(NEW_PHONE));
        assertNull(AppRunner.server().store().user(AppRunner.PHONE));
    }

    @Test
    public void missingOrWrongCodesAndTakenPhonesAreRefused() {
        // Clicking next with an empty code is refused, and step 1 stays open.
        click(step1, R.id.modify_phone_next_btn);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(step1.isFinishing());

        ModifyPhoneSureActivity step2 = toStep2();
        // A number the store already holds is refused when the code is requested, per the asserted
        // toast.
        type(step2, R.id.modify_phone_new_edit, "13800000002");
        click(step2, R.id.modify_phone_checkcode);
        assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());

        type(step2, R.id.modify_phone_new_edit, NEW_PHONE);
        // A code of "0" is checked by the server, which refuses it, and leaves both the screen and
        // the bound phone unchanged.
        type(step2, R.id.modify_phone_code_edit, "0");
        click(step2, R.id.modify_phone_sure_btn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());
        assertNotNull(AppRunner.server().store().user(AppRunner.PHONE));
    }
}
