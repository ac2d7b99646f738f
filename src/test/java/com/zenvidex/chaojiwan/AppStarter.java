/*
 * Launches one activity (or the launcher) through AppRunner and follows the screens it opens by
 * itself. It then prints the last screen's texts and saves a PNG of it. main() hands its arguments
 * to the JUnit test through a system property and exits with the test outcome. The test parses the
 * first argument as an activity class and the rest as string extras.
 */
package com.zenvidex.chaojiwan;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app in its host, Robolectric, against the server stand-in.
 * mvn -q test-compile exec:exec@start [-Dstart.args="ACTIVITY_CLASS key=value ..."]
 * Without arguments it opens the launcher (LoadingActivity) and follows the screens the app opens on its own.
 * It prints the texts on the last screen and writes its picture to target/start.png.
 * (Not a test: surefire's name patterns don't pick it up.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStarter {

    public static void main(String[] argv) {
        // the test runs in Robolectric's own class loader: the arguments go over as a system property
        System.setProperty("start.args", String.join("\n", argv));
        org.junit.runner.Result result = new JUnitCore().run(AppStarter.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppRunner.server();
        // With no arguments the property is empty, and splitting "" gives one empty element, so
        // args[0].isEmpty() selects the launcher branch.
        String[] args = System.getProperty("start.args", "").split("\n");
        Activity screen;
        if (!args[0].isEmpty()) {
            Class<? extends Activity> cls = Class.forName(args[0]).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            for (int i = 1; i < args.length; i++) {
                // The split limit of 2 keeps later '=' signs in the value. "url=a=b" gives the key
                // url and the value "a=b", and a bare "flag" becomes the extra flag with the value
                // "".
                String[] pair = args[i].split("=", 2);
                intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
            }
            screen = AppRunner.launch(cls, intent);
        } else {
            screen = AppRunner.launch(com.zenvidex.chaojiwan.activity.LoadingActivity.class, null);
        }
        // let the screen's timers run and follow the screens it opens
        for (int hops = 0; hops < 5; hops++) {
            System.out.println("screen: " + screen.getClass().getName());
            AppRunner.advance(5000);
            Activity next = AppRunner.next();
            if (next == null) {
                break;
            }
            screen = next;
        }
        // pictures load on their own threads, then fade in from the first drawing on: give them a moment
        File png = new File("target/start.png");
        // Creates target/ if it is missing; FileOutputStream does not create parent directories.
        png.getParentFile().mkdirs();
        // Ten rounds of 200 ms real sleep plus 100 ms of virtual time, redrawing each time, let
        // image loads finish and fades complete before the last picture.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(200);
            AppRunner.advance(100);
            AppRunner.screenshot(screen, png);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        for (String text : AppRunner.texts(screen)) {
            System.out.println(text);
        }
        AppRunner.screenshot(screen, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
