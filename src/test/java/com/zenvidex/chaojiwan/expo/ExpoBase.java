/*
 * Common base for the expo and shop screen tests. Before each test it logs the seeded user in and
 * keeps the session token for the screens. It also gives short helpers to tap by id, check the
 * texts on screen, read the latest toast and take the next activity the app started.
 */
package com.zenvidex.chaojiwan.expo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zenvidex.chaojiwan.AppRunner;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the expo and shop tests share: the seeded user logged in, and short ways to act and look. */
@RunWith(RobolectricTestRunner.class)
public abstract class ExpoBase {

    /**
     * The Robolectric application, used for intents and for the shadows of the package manager and
     * permissions.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected String sc;

    @Before
    public void logIn() throws Exception {
        sc = AppRunner.login();
    }

    /** Taps a view of the screen and lets the app's requests answer. */
    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppRunner.settle();
    }

    /** Asserts that the screen shows all these texts. */
    protected static void shows(Activity screen, String... texts) {
        List<String> all = AppRunner.texts(screen);
        assertTrue(all.toString(), all.containsAll(Arrays.asList(texts)));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent of the screen the app asked to start last (not launched), or null. */
    protected Intent started() {
        // Robolectric removes the intent from its queue as it returns it, so each started activity
        // is seen only once.
        return shadowOf(app).getNextStartedActivity();
    }
}
