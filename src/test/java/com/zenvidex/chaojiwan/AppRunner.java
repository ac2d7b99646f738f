/*
 * Drives the app's activities inside Robolectric for the starter and the account tests, talking to
 * a StubServer on a fixed local port. A static RxJava hook counts scheduled work that has not
 * finished. settle() loops the main looper until both the looper and that counter stay idle, so
 * each launch, click or clock advance is followed by settle() before a test reads the screen.
 * login() seeds the preferences and city fields the app reads, next() turns the last started
 * intent into a live activity, and texts() and screenshot() read a screen back out.
 */
package com.zenvidex.chaojiwan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.plugins.RxJavaHooks;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the server stand-in: used by the start and the tests.
 */
public final class AppRunner {

    /** The port of host_url. */
    public static final int PORT = 8089;

    /**
     * One StubServer per JVM, shared by every test class and left null until the first server()
     * call.
     */
    private static StubServer server;

    /** Work scheduled on RxJava's schedulers (the app's requests) that has not finished yet. */
    private static final AtomicInteger BUSY = new AtomicInteger();

    static {
        // Every action handed to an RxJava scheduler is wrapped. The counter goes up when the
        // action is scheduled, not when it runs, so settle() already sees a request that is queued
        // on a background thread but has not started.
        RxJavaHooks.setOnScheduleAction(action -> {
            BUSY.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    // Runs in finally so an action that throws still lowers the count; otherwise
                    // settle() would never see zero and would wait out its full deadline.
                    BUSY.decrementAndGet();
                }
            };
        });
    }

    private AppRunner() {
    }

    /** Starts the server stand-in once per JVM and reseeds its store. */
    public static synchronized StubServer server() {
        // Lazy start under the class lock, so two callers cannot both bind the port.
        if (server == null) {
            server = StubServer.start(PORT);
        }
        return server;
    }

    /** The seeded user of the server stand-in. */
    public static final String PHONE = "13800000001";
    public static final String PASS = "123456";

    /**
     * Logs the seeded user in at the server and saves the login and a city as the app does after
     * LoginActivity and SelectCityActivity; returns the session code.
     */
    public static String login() throws Exception {
        // Resets the store first, so every test that logs in starts from the same seeded data,
        // whatever earlier tests changed.
        server().reset();
        // Calls the login endpoint directly with empty device and sc parameters and parses the
        // JSON reply into a User with Gson.
        URL url = new URL("http://127.0.0.1:" + PORT + "/login.php?phone=" + PHONE + "&pass=" + PASS + "&device=&sc=");
        User user;
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            user = new Gson().fromJson(in, User.class);
        }
        // Sets name and pass on the parsed user before saving it, so the stored login carries the
        // seeded credentials.
        user.name = PHONE;
        user.pass = PASS;
        PreferenceUtil.putString(Constants.USER_INFO, User.userToString(user));
        // Sets the city both in the static fields and in MyApplication.cache, since the app may
        // read either.
        MyApplication.areaId = "320500";
        MyApplication.areaName = "苏州";
        MyApplication.cache.setAreaId(MyApplication.areaId);
        MyApplication.cache.setAreaName(MyApplication.areaName);
        return user.sc;
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // A null intent means a plain explicit intent for the class, with no extras.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        // setup() takes the activity through create, start and resume before the queued work is
        // settled.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    /** Lets the main looper and the app's background requests run until nothing is left for a while. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Gives up after 10 seconds of wall time. Otherwise it needs three quiet passes in a row,
        // about 45 ms at 15 ms of sleep each. Any busy pass sets the count back to zero, so a
        // request that finishes late restarts the wait.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // Runs everything the main looper has due at the current virtual time, including
            // results posted back from background threads.
            looper.idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = looper.isIdle() && BUSY.get() == 0 ? quiet + 1 : 0;
        }
    }

    /** Moves the clock on (countdowns, delayed jumps), then settles. */
    public static void advance(long millis) {
        // Moves Robolectric's virtual clock forward by millis and runs the main-looper tasks that
        // fall due. For example, advance(1000) ticks a countdown once, then waits for any requests
        // those tasks start.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        settle();
    }

    /** The activity that the app asked to start last, launched as the system would, or null. */
    public static Activity next() {
        // getNextStartedActivity removes the intent it returns, so each started activity is handed
        // out once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent with no component cannot be mapped to a class and is treated like no
        // start at all.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under a view (a dialog, a fragment, a row), in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so the walk stops here without
        // visiting children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels and empty input fields do not appear in the
        // list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG file (needs the native graphics mode). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of zero, which the decor view has if it
        // has not been laid out; the floor of 1 still yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
