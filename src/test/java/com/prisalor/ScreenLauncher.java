/*
 * Runs one screen under Robolectric and dumps what it shows. launch picks the activity class named
 * by the screen property, fills its intent from extra.* properties, starts it and waits. It then
 * prints the title, every visible text and image state, list rows, web page content, the latest
 * toast and any activity the screen started, and saves a PNG of the window. print walks the view
 * tree, and texts flattens one row or leaf into a single line.
 */
package com.prisalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;

/** Starts the screen that -Dscreen names, with an extra for each -Dextra.NAME=value (see the README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String name = System.getProperty("screen");
        Class<? extends Activity> screen;
        try {
            // The views package is tried first, then shoppingcart; a name found in neither throws
            // ClassNotFoundException from the second lookup.
            screen = (Class<? extends Activity>) Class.forName("com.prisalor.layout.views." + name);
        } catch (ClassNotFoundException e) {
            screen = (Class<? extends Activity>) Class.forName("com.prisalor.layout.views.shoppingcart." + name);
        }
        Intent intent = Screens.intent(screen);
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                // "extra." is 6 characters long, so -Dextra.TAB_LABEL=News adds a string extra
                // TAB_LABEL with the value News; every extra added this way is a String.
                intent.putExtra(key.substring(6), System.getProperty(key));
            }
        }
        // setup() takes the activity through create, start and resume with a visible window, so
        // onCreate and any background tasks it starts have begun.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A deadline 3000 ms from now; the condition passed to Screens.waitFor becomes true once
        // the deadline has passed.
        long end = System.currentTimeMillis() + 3000;
        Screens.waitFor(() -> System.currentTimeMillis() > end);

        System.out.println("screen: " + name + ", title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The first activity this screen asked to start, or null if it started none.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("starts: " + next.getAction() + " " + next.getDataString() + " " + next.getComponent()
                    + " " + next.getExtras());
        }
        // createBitmap rejects a zero width or height, so a window that was never laid out still
        // gets a 1 by 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/" + name + ".png");
    }

    private static void print(View view) {
        // WebView and ListView are ViewGroups too, so they are tested before the general ViewGroup
        // branch.
        if (view instanceof WebView) {
            // Prints the HTML handed to loadDataWithBaseURL when there is some, and otherwise the
            // loaded URL.
            ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            System.out.println("web page: " + ((html != null) ? html.data : ((WebView) view).getUrl()));
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Rows are built from the adapter with no convertView, so every adapter row is
            // printed, including rows not on screen.
            for (int i = 0; (list.getAdapter() != null) && (i < list.getAdapter().getCount()); i++) {
                System.out.println("row " + i + ":" + texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if ((view instanceof TextView) || (view instanceof ImageView)) {
            System.out.println(view.getClass().getSimpleName() + ":" + texts(view));
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Only visible text is printed, so a GONE replies count from FallWallAdapter prints
            // nothing.
            return (view.getVisibility() == View.VISIBLE) ? " " + ((TextView) view).getText() : "";
        } else if (view instanceof ImageView) {
            return (((ImageView) view).getDrawable() != null) ? " [image]" : " [no image]";
        }
        String texts = "";
        // A group's leaves are joined in child order, each with a leading space, for example " Ann
        // Hello".
        for (int i = 0; (view instanceof ViewGroup) && (i < ((ViewGroup) view).getChildCount()); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
