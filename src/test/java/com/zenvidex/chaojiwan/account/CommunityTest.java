/*
 * Tests the community tab of MainActivity after login. openCommunityTab() launches the main screen
 * with the session code, clicks the third tab, clears the starts that opening caused, and keeps
 * the MomentsFragment's view in a field. nextUrl() then checks that each click started
 * InfoActivity and returns its url extra. The nickname case blanks the seeded user's nick in the
 * store before the tab opens.
 */
package com.zenvidex.chaojiwan.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.fragment.AddNickNameDialog;
import com.zenvidex.chaojiwan.fragment.MomentsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab of the main screen, and the nickname dialog it shows to users without one. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Session code from login(), needed to build the main screen's intent.
     */
    private String sc;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
    }

    /**
     * Root view of the MomentsFragment. It is set by openCommunityTab() and stays null if that
     * fragment is not attached.
     */
    private View community;

    private MainActivity openCommunityTab() {
        MainActivity main = AppRunner.launch(MainActivity.class, MainActivity.getStartIntentWithScene(RuntimeEnvironment.getApplication(), sc));
        ((ViewGroup) main.findViewById(R.id.home_tab)).getChildAt(2).performClick();
        AppRunner.settle();
        // Drops the intents started while the screen opened, so nextUrl() sees only what the
        // following click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MomentsFragment) {
                community = f.getView();
            }
        }
        return main;
    }

    private static String nextUrl() {
        // Asserts the target is InfoActivity and returns its url. It fails with a
        // NullPointerException if the click started nothing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void modulesAndMessagesOpenTheirPages() {
        MainActivity main = openCommunityTab();
        ListView list = community.findViewById(R.id.list_module);
        // The adapter count includes header views, so subtracting them leaves the module rows,
        // here 2.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertTrue(AppRunner.texts(main).containsAll(java.util.Arrays.asList("装修日记", "看看邻居怎么装", "晒单有礼")));
        // The seeded user has a nickname, so the dialog is never added.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AddNickNameFragment"));

        // Adapter positions count headers too; position 1 is the row that opens the diary page.
        list.performItemClick(null, 1, 0);
        assertEquals("http://127.0.0.1:8089/community/diary.html", nextUrl());

        View unread = community.findViewById(R.id.moments_unread);
        // The unread marker is shown at first and is hidden once the messages page has been
        // opened.
        assertEquals(View.VISIBLE, unread.getVisibility());
        community.findViewById(R.id.toolbar_right).performClick();
        assertEquals("http://127.0.0.1:8089/community/message.html", nextUrl());
        assertEquals(View.GONE, unread.getVisibility());
        // toolbar_back opens the user's own page here rather than closing the screen.
        community.findViewById(R.id.toolbar_back).performClick();
        assertEquals("http://127.0.0.1:8089/community/my.html", nextUrl());
    }

    @Test
    public void userWithoutNicknameMustSetOne() {
        // Blanks the nick in the server's copy of the user before the tab loads, so the app finds
        // no nickname.
        AppRunner.server().store().user(AppRunner.PHONE).addProperty("nick", "");
        MainActivity main = openCommunityTab();
        AddNickNameDialog dialog = (AddNickNameDialog) main.getSupportFragmentManager().findFragmentByTag("AddNickNameFragment");
        // The dialog cannot be dismissed without a nickname.
        assertFalse(dialog.isCancelable());

        // An empty name is refused before any request, so the toast is checked without settle().
        dialog.getView().findViewById(R.id.commit_name).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.input_name)).setText("阿花");
        dialog.getView().findViewById(R.id.commit_name).performClick();
        // A filled name sends a request, so settle() lets it reach the server before the store is
        // checked.
        AppRunner.settle();

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("阿花", AppRunner.server().store().user(AppRunner.PHONE).get("nick").getAsString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AddNickNameFragment"));
    }
}
