/*
 * Drives the launch on Robolectric's paused main looper. setup takes the launcher activity through
 * create, start and resume, idleFor runs the tasks due within the next three seconds, and print
 * walks each window's view tree. The box server is started on the same host resource that
 * MainActivity hands to the float ball.
 */
package com.cp.games.zhanlang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import boxserver.BoxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start on this machine, with Robolectric as the device: it starts the box server
 * stand-in, starts the launcher activity that the package manager resolves, lets the splash's 3 s
 * pass and prints what the screen then shows. Not a test: the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BoxServer.startOnce(context.getString(R.string.box_host));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is taken from the resolved intent rather than named in the code, so
        // the run follows the manifest.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("[" + launcher.getSimpleName() + "]");
        print(splash.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getLatestDialog returns the most recently shown dialog, which here is the one the splash
        // opened within those three seconds.
        System.out.println("[" + ShadowDialog.getLatestDialog().getClass().getSimpleName() + "]");
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Prints each visible text and image, depth first. */
    private static void print(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews, so their labels print too. Leaf views of other
        // kinds print nothing.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println("(icon)");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
