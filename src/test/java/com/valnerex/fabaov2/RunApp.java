/*
 * Waits until the application holds its recommended videos, leaves touch mode, builds
 * MainActivity, then walks the visible view tree and renders the decor view to a PNG. The walk
 * prints each non-empty TextView with its text size in sp and each ImageButton other than the
 * focus mask, marking the one that has focus. Indentation grows by two spaces per level of
 * nesting.
 */
package com.valnerex.fabaov2;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, as the README says: MyApplication loads the recommendations from
 * the stand-in server, MainActivity opens, and what its first screen shows is printed and drawn to
 * target/first-screen.png. Not part of the test run (its name is no test's).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends StandInTestCase {

    @Test
    public void run() throws Exception {
        waitFor(() -> !app().recommendVideos.isEmpty());
        // A TV box is driven by its remote's D-pad, not by touch.
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
        // setup runs the activity up to resumed, so layout and focus exist before the single
        // pending-work pass that follows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        View root = main.getWindow().getDecorView();
        System.out.println("== first screen of " + main.getClass().getSimpleName() + " ==");
        print(root, "");
        // The bitmap matches the decor view's laid-out size. Native graphics mode is what makes
        // the drawn pixels real.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== drawn to target/first-screen.png ==");
    }

    private static void print(View view, String indent) {
        // Returns before printing anything, so a hidden or off-screen view's children are skipped
        // too.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Views without an id get an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + ": " + ((TextView) view).getText() + " ("
                    + ((TextView) view).getTextSize() / view.getResources().getDisplayMetrics().scaledDensity + "sp)");
        } else if (view instanceof ImageButton && !name.equals("ibMask")) {
            System.out.println(indent + "[button " + name + (view.hasFocus() ? ", focused" : "") + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
