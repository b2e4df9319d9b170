/*
 * Walks the app from its launcher Activity under Robolectric with native graphics. It resolves the
 * launcher component, builds each screen, prints the visible view tree and any showing dialogs,
 * optionally taps one view, and follows the next started Activity for up to six screens. open,
 * findInDialogs and dump all work on the same activity and its DialogFragments, and idle advances
 * the main looper's clock between steps. All output goes to standard output.
 */
package com.evrovan.bizdev.jordan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (name does not match surefire's patterns): run by Launcher. Starts the manifest's
 * launcher Activity, lets start-up run and prints every screen that opens (and its dialogs).
 * -Dtap=id1,id2: on each screen tap the first of these views that is shown (dialogs first) and follow on;
 * -Dagree is short for -Dtap=ok_btn,btn_jump (accept the consent, skip the intro: ends on the login screen).
 * -Dscreenshot=file.png: PNG of the last screen shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

    @Test
    public void show() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Prints null when the jordan.server property was not set.
        System.out.println("Server: " + System.getProperty("jordan.server"));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when no launcher Activity matches, and the next line then
        // throws.
        ResolveInfo ri = app.getPackageManager().resolveActivity(main, 0);
        String cls = ri.activityInfo.name;
        System.out.println("Launcher activity: " + cls + " (application " + app.getClass().getName() + ")");
        // main is changed in place and reused as the first intent to open.
        Intent next = main.setClassName(app, cls);
        // -Dtap takes precedence over -Dagree; with neither, taps is empty and split yields a
        // single empty id, which the loop skips.
        String taps = System.getProperty("tap", Boolean.getBoolean("agree") ? "ok_btn,btn_jump" : "");
        Activity a = null;
        // At most six screens; the loop also ends as soon as a screen starts no further Activity.
        for (int i = 0; i < 6 && next != null; i++) {
            a = open(next);
            // Ids are tried in order, and only the first shown view is tapped on each screen.
            for (String id : taps.split(",")) {
                View v = id.isEmpty() ? null : findInDialogs(a, id);
                // A view in a showing dialog wins over one on the screen; getIdentifier returns 0
                // for an unknown name.
                if (v == null && !id.isEmpty()) v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
                if (v != null && v.isShown()) {
                    System.out.println("-- tap #" + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
                    v.performClick();
                    // 1.5 s of looper time lets the click's effects, such as starting the next
                    // Activity, run before that Activity is read.
                    idle(1500);
                    break;
                }
            }
            // The next Activity the application was asked to start; null ends the loop.
            next = shadowOf(app).getNextStartedActivity();
        }

        String png = System.getProperty("screenshot");
        // a is the last screen opened and is null only when the loop never ran.
        if (png != null && a != null) {
            View root = a.getWindow().getDecorView();
            // The decor view's laid-out size; createBitmap throws if either dimension is zero.
            int w = root.getWidth(), h = root.getHeight();
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream(new File(png))) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot written to " + png + " (" + w + "x" + h + ")");
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name; the cast is unchecked, so a class
        // that is not an Activity fails only once it is used.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the Activity through create, start, resume and making it visible.
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        idle(1500);
        System.out.println();
        // Marked finished when the screen called finish during setup.
        System.out.println("== Screen " + c.getSimpleName() + (a.isFinishing() ? " (finished)" : ""));
        dump(a.getWindow().getDecorView(), 1);
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                // Only DialogFragments whose dialogs are showing are printed.
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (d != null && d.isShowing()) {
                    System.out.println("== Dialog " + f.getClass().getSimpleName());
                    dump(d.getWindow().getDecorView(), 1);
                }
            }
        }
        return a;
    }

    private static View findInDialogs(Activity a, String idName) {
        // A plain Activity has no support fragment manager, so there are no dialogs to search.
        if (!(a instanceof FragmentActivity)) return null;
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            // Returns the view from the first showing dialog that contains the id.
            if (d != null && d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        }
        return null;
    }

    private static void idle(long ms) {
        // idleFor advances the paused main looper's clock by ms and runs everything that falls
        // due, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void dump(View v, int depth) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        // Ids with a zero top byte, such as generated ones, are not resource ids and are not
        // looked up; a failed lookup just leaves the name off.
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are printed one level deeper, indented two spaces per level.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
