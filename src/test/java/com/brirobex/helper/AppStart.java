/*
 * Starts the stub server, builds ActivityLauncher and advances the main looper's virtual clock so
 * that its delayed start of the next screen can run. It then takes the intent the launcher
 * started, if any, and builds that activity from it. The screen actually shown is walked for
 * visible texts and drawn into a bitmap that is saved as a PNG. The server is stopped in a finally
 * block, so it is stopped even when a step fails.
 */
package com.brirobex.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.ui.launcher.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the replacement server, launches ActivityLauncher under Robolectric
 * as the host would, lets the splash time pass, then prints the screen shown (its activity and
 * visible texts) and writes a PNG of it to target/start.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            Activity launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
            // idleFor advances Robolectric's virtual clock by 2600 ms and runs every main-looper
            // task due in that time. Anything the launcher posts with a longer delay never runs
            // here, and the launcher itself is then the screen shown.
            shadowOf(launcher.getMainLooper()).idleFor(Duration.ofMillis(2600));
            // getNextStartedActivity removes and returns the latest recorded start. It is null
            // when the launcher started nothing, and then `shown` stays the launcher.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity shown = launcher;
            if (next != null) {
                // The class is loaded by the component's name, and asSubclass throws
                // ClassCastException if it is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // The recorded intent is passed on so the new screen sees its extras, and one more
                // virtual second lets its own posted startup work run.
                shown = Robolectric.buildActivity(cls, next).setup().get();
                shadowOf(shown.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            View root = shown.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("SCREEN " + shown.getClass().getName());
            System.out.print(texts);
            // 720 by 1280 pixels matches the configured 360dp by 640dp at xhdpi, where one dp is
            // two pixels (360 × 2 = 720). Measure and layout must come before draw, or the views
            // would draw at zero size.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            // Under GraphicsMode NATIVE the canvas renders real pixels, so the bitmap holds the
            // drawn screen.
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            // FileOutputStream throws FileNotFoundException if the target folder does not exist.
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in child-index order and adds one indented line per non-empty
     * text. A view that is INVISIBLE or GONE is skipped together with its whole subtree.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so an empty input field still reports its
            // placeholder. When both are empty, nothing is added.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
