/*
 * Tests for the message list, the customer-service chat with its hotline, and feedback with
 * photos. Each test opens its screen as the logged-in user, either from the me tab or by launching
 * it. Tests then change the user record in the server store, reopen screens, and check texts,
 * toasts, adapter counts and the stored chat, messages and feedback arrays. takePhoto acts out the
 * camera round trip shared by the chat and feedback screens, using MeTab.writePhoto.
 */
package com.zenvidex.chaojiwan.personal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.personal.FeedbackActivity;
import com.zenvidex.chaojiwan.activity.personal.ServiceCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, the customer-service chat and hotline, feedback with photos. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks the record up on every call rather than holding it, so each read sees the latest store
     * contents.
     */
    private JsonObject user() {
        return AppRunner.server().store().user(AppRunner.PHONE);
    }

    /** Takes a photo as the camera app would: picks 拍照, writes a JPEG where asked, answers RESULT_OK. */
    private void takePhoto(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // Fails early when item 0 started something other than an image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        MeTab.writePhoto(camera.intent);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Settles so whatever the screen does with the photo has finished before the test checks
        // it.
        AppRunner.settle();
    }

    @Test
    public void messagesShowNewestFirstAndClearTheUnreadFlag() throws Exception {
        MainActivity main = MeTab.open();
        assertTrue(main.findViewById(R.id.personal_my_message_info).isShown());
        main.findViewById(R.id.personal_my_message).performClick();
        Activity messages = AppRunner.next();
        List<String> texts = AppRunner.texts(messages);
        assertTrue(texts.toString(), texts.containsAll(List.of("优惠券到账", "订单已发货", "系统通知", "您的订单9003已发货")));
        // Newest first: each title's index in the screen texts must be smaller than the next
        // one's.
        assertTrue(texts.indexOf("优惠券到账") < texts.indexOf("订单已发货") && texts.indexOf("订单已发货") < texts.indexOf("系统通知"));

        // Pausing and resuming the main screen makes the me tab show state again, and by then the
        // unread dot is hidden.
        MeTab.controller.pause().resume();
        AppRunner.settle();
        assertFalse(main.findViewById(R.id.personal_my_message_info).isShown());

        // The messages are emptied and the list screen finished, so the next click opens a new
        // list that loads nothing.
        user().add("messages", new JsonArray());
        messages.finish();
        main.findViewById(R.id.personal_my_message).performClick();
        assertTrue(AppRunner.texts(AppRunner.next()).contains("您还没有相关消息"));
    }

    @Test
    public void chatSendsTextAndPhotosAndOffersTheHotline() throws Exception {
        MainActivity main = MeTab.open();
        main.findViewById(R.id.personal_service).performClick();
        ServiceCenterActivity chat = (ServiceCenterActivity) AppRunner.next();
        List<String> texts = AppRunner.texts(chat);
        assertTrue(texts.toString(), texts.containsAll(List.of("客服在线时间 9:00-21:00", "你好，沙发可以定制尺寸吗？", "您好，支持定制，请留言需要的尺寸")));

        EditText input = chat.findViewById(R.id.chat_input_edit);
        // An editor action on empty input only gives the 请输入内容 toast.
        input.onEditorAction(EditorInfo.IME_NULL);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        input.setText("请问1.8米的床有货吗");
        input.onEditorAction(EditorInfo.IME_NULL);
        AppRunner.settle();
        // A sent line clears the input, and the adapter count reaches 3 with it.
        assertEquals("", input.getText().toString());
        ListView lines = chat.findViewById(R.id.chat_list);
        assertEquals(3, lines.getAdapter().getCount());
        assertTrue(AppRunner.texts(chat).contains("请问1.8米的床有货吗"));

        chat.findViewById(R.id.core_title_action).performClick();
        AlertDialog hotline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("400-800-0000", shadowOf(hotline).getMessage().toString());
        // CALL_PHONE is granted before the positive button is pressed, so pressing it leads to the
        // dial intent checked below.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        hotline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals("tel:400-800-0000", dial.getData().toString());

        // The chat_open_emoji button is the one that starts the photo dialog here. The upload
        // becomes the fourth stored chat entry and the fourth list line.
        takePhoto(chat, R.id.chat_open_emoji);
        JsonArray said = user().getAsJsonArray("chat");
        assertEquals(4, said.size());
        String pic = said.get(3).getAsJsonObject().getAsJsonObject("pic").get("pic_url").getAsString();
        assertTrue(pic, pic.startsWith("http://127.0.0.1:8089/upload/"));
        assertEquals(4, lines.getAdapter().getCount());

        // an early picture reply without a thumbnail shows too
        JsonObject reply = said.get(3).getAsJsonObject().deepCopy();
        reply.remove("thumb");
        reply.addProperty("reply", 1);
        reply.addProperty("add_time", 1714550000);
        said.add(reply);
        chat.finish();
        main.findViewById(R.id.personal_service).performClick();
        assertEquals(5, ((ListView) AppRunner.next().findViewById(R.id.chat_list)).getAdapter().getCount());
    }

    @Test
    public void feedbackWithAPhotoReachesTheServer() throws Exception {
        AppRunner.login();
        // FeedbackActivity is launched with a null intent.
        FeedbackActivity feedback = AppRunner.launch(FeedbackActivity.class, null);
        takePhoto(feedback, R.id.feedback_photo);
        // One picture is shown, and the add button stays visible for more.
        assertEquals(1, ((ViewGroup) feedback.findViewById(R.id.feedback_images)).getChildCount());
        assertTrue(feedback.findViewById(R.id.feedback_add).isShown());

        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望增加夜间配送");
        // The title action submits the text together with the uploaded picture's URL.
        feedback.findViewById(R.id.core_title_action).performClick();
        AppRunner.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        JsonObject sent = user().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("希望增加夜间配送", sent.get("remark").getAsString());
        assertTrue(sent.toString(), sent.getAsJsonArray("pic").get(0).getAsString().startsWith("http://127.0.0.1:8089/upload/"));
    }
}
