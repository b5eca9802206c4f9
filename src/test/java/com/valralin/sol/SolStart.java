package com.valralin.sol;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import server.SolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as its host would (not a test: README "Start"): the server stand-in, the
 * host setting pointed at it, the application from the manifest and its launcher activity; then
 * each activity the app starts, with the result handed back to the activity that asked for one.
 * Prints every screen's texts and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolStart {
    /** How long the app may stay quiet before the run ends. */
    private static final long QUIET_MILLIS = 3000;
    /** How long a new screen may load before it is shown. */
    private static final long LOAD_MILLIS = 500;

    private final Deque<Screen> screens = new ArrayDeque<>();
    private int shown;

    /** A started activity and whether its caller waits for its result. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        boolean forResult;
    }

    @Test
    public void start() throws Exception {
        SolServer server = SolServer.start();
        System.setProperty("sol.host_url", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("server stand-in: " + server.url());
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), false);
            while (!screens.isEmpty()) {
                Activity top = screens.peek().controller.get();
                Intent next = settle(top, QUIET_MILLIS) ? shadowOf(top).getNextStartedActivity() : null;
                if (next != null) {
                    IntentForResult forResult = shadowOf(top).peekNextStartedActivityForResult();
                    boolean waits = forResult != null && forResult.intent.filterEquals(next);
                    if (waits) shadowOf(top).getNextStartedActivityForResult();
                    start(next, waits);
                    continue;
                }
                if (!top.isFinishing()) {
                    System.out.println("(the app waits on " + top.getClass().getSimpleName() + "; the run ends)");
                    break;
                }
                close(screens.pop());
            }
        } finally {
            server.stop();
            System.clearProperty("sol.host_url");
        }
    }

    private void start(Intent intent, boolean forResult) throws Exception {
        if (!screens.isEmpty()) screens.peek().controller.pause();
        Screen screen = new Screen();
        screen.intent = intent;
        screen.forResult = forResult;
        screen.controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.push(screen);
        // Activities left finishing below the new one are destroyed.
        for (Screen below : screens.toArray(new Screen[0])) {
            if (below != screen && below.controller.get().isFinishing()) {
                screens.remove(below);
                below.controller.stop().destroy();
            }
        }
        settle(screen.controller.get(), LOAD_MILLIS);
        show(screen.controller.get());
    }

    /** Hands the result to the waiting caller and brings the caller back. */
    private void close(Screen screen) {
        Activity activity = screen.controller.get();
        screen.controller.pause().stop().destroy();
        Screen caller = screens.peek();
        if (caller == null) return;
        if (screen.forResult) {
            shadowOf(caller.controller.get()).receiveResult(screen.intent,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (!caller.controller.get().isFinishing()) caller.controller.resume();
    }

    /**
     * Runs the main looper along the wall clock (network answers arrive from other threads) until
     * the activity starts another (true) or finishes, or for at most millis.
     */
    private boolean settle(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (shadowOf(activity).peekNextStartedActivity() != null) return true;
            if (activity.isFinishing()) return false;
            Thread.sleep(10);
        }
        return false;
    }

    private void show(Activity activity) throws Exception {
        shown++;
        System.out.println();
        System.out.println("== screen " + shown + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + shown + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    /** The visible texts, and the page of each web view (pages are not fetched). */
    private void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println("   web page: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
