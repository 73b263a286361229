/*
 * Checks the launch flow through SplashActivity on Robolectric: a full-screen splash, then a
 * consent dialog three seconds in while consent is not stored, then the game activity three
 * seconds after agreeing. Time moves only when idleFor advances the paused main looper, so each
 * assertion pins down what has happened by a given millisecond. Stored values persist between
 * tests, so @Before resets the consent flag to true, which keeps the dialog coming, and also
 * resets the stored code. Every launched activity is kept in controllers and torn down after each
 * test.
 */
package com.cp.games.zhanlang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void notYetAgreed() {
        // SPUtils keeps the first SharedPreferences it was given for the whole run.
        SPUtils.putBoolean(context, SPUtils.KEY_LOGIN_ACTIVITY_MODE, true);
        SPUtils.putString(context, "code", "");
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // Pause, stop and destroy run in lifecycle order. For a MainActivity this also runs
            // onDestroy and its float-ball teardown.
            controller.pause().stop().destroy();
        }
    }

    /** Starts the launcher activity as Android does: from the manifest's MAIN/LAUNCHER entry. */
    private SplashActivity launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void idleFor(long millis) {
        // Runs every main-looper task due within the given time and advances the shared clock.
        // Calls add up within a test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PrivaceDialogLayout layoutOf(Dialog dialog) {
        // Relies on the left button sitting two levels below the layout; a change to
        // PrivaceDialogLayout's nesting breaks this cast.
        return (PrivaceDialogLayout) dialog.findViewById(PrivaceDialogLayout.left_btn).getParent().getParent();
    }

    private PrivaceDialogLayout dialogAfterSplash() {
        idleFor(3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivaceDialog && dialog.isShowing());
        return layoutOf(dialog);
    }

    @Test
    public void splashShowsStoredCodeFullScreenThenMovesOnAfterThreeSeconds() {
        SPUtils.putString(context, "code", "MD2026");
        SplashActivity splash = launch();
        assertEquals("MD2026", ((android.widget.TextView) splash.findViewById(R.id.textView2)).getText().toString());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Dialog before = ShadowDialog.getLatestDialog();
        // At 2.9 s the latest dialog is still whatever it was before launch, so there is no
        // consent dialog yet. dialogAfterSplash then shows that it is up within the next 3 s.
        idleFor(2900);
        assertSame(before, ShadowDialog.getLatestDialog());
        dialogAfterSplash();
    }

    @Test
    public void consentDialogShowsTextLinksPermissionsAndButtonsAndCannotBeDismissed() {
        launch();
        PrivaceDialogLayout layout = dialogAfterSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户协议和隐私政策", layout.titleTextView.getText().toString());
        Spanned text = (Spanned) layout.hintTextView.getText();
        // There must be exactly two clickable spans covering exactly the two bracketed labels, in
        // that order, because the link test opens their pages by index.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("【用户协议】", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("【隐私政策】", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        assertNotNull(((ImageView) layout.permissionPhone.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) layout.permissionRead.getChildAt(0)).getDrawable());
        assertEquals("不同意", layout.leftButton.getText().toString());
        assertEquals("同意", layout.rightButton.getText().toString());

        // Back, and a tap outside at window coordinates -50,-50 with DOWN then UP, must both leave
        // the dialog up, so consent cannot be skipped.
        dialog.onBackPressed();
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0));
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -50, -50, 0));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeStoresConsentOpensTheGameThreeSecondsLaterAndLaterLaunchesSkipTheDialog() {
        SplashActivity splash = launch();
        PrivaceDialogLayout layout = dialogAfterSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Agree closes the dialog and stores false under the consent key. The default passed to
        // getBoolean is true, so reading false proves a write.
        layout.rightButton.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SPUtils.getBoolean(context, SPUtils.KEY_LOGIN_ACTIVITY_MODE, true));
        // Nothing is started 2.9 s after agreeing and the game has been started by 3.1 s, so the
        // delay is three seconds counted from the click.
        idleFor(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(200);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second launch now sees the stored consent: after 3 s no new dialog has appeared, and
        // by 4 s the game has been started.
        SplashActivity next = launch();
        idleFor(3000);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineFinishesTheSplashWithoutTheGameAndTheDialogReturnsNextLaunch() {
        SplashActivity splash = launch();
        PrivaceDialogLayout layout = dialogAfterSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Decline closes the dialog and finishes the splash at once, and even 5 s later no game
        // has been started.
        layout.leftButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        idleFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Consent stays unstored, so the next launch opens a new dialog rather than the old one.
        launch();
        dialogAfterSplash();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backBeforeTheSplashOrTheGameStartsLeavesWithoutEither() {
        Dialog before = ShadowDialog.getLatestDialog();
        SplashActivity splash = launch();
        // Back during the splash's first 3 s stops the dialog from ever appearing.
        splash.onBackPressed();
        idleFor(3000);
        assertSame(before, ShadowDialog.getLatestDialog());

        splash = launch();
        // Back after agreeing but before the 3 s delay ends stops the game from starting.
        dialogAfterSplash().rightButton.performClick();
        splash.onBackPressed();
        idleFor(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void linksShowTheirPageAndBackRestoresTheTextWithoutAgreeing() {
        SplashActivity splash = launch();
        PrivaceDialogLayout layout = dialogAfterSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) layout.hintTextView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = {"https://www.publisher.example/yinsi/term.html", "https://www.publisher.example/yinsi/privacy.html"};
        for (int i = 0; i < 2; i++) {
            // Each link loads its page into the layout's WebView, hides the text and the left
            // button, and relabels the right button. The right button then restores all of it
            // while the dialog stays open.
            links[i].onClick(layout.hintTextView);
            assertEquals(pages[i], shadowOf(layout.webView).getLastLoadedUrl());
            assertEquals(View.VISIBLE, layout.webView.getVisibility());
            assertEquals(View.GONE, layout.scrollView.getVisibility());
            assertEquals(View.GONE, layout.leftButton.getVisibility());
            assertEquals("返回", layout.rightButton.getText().toString());

            layout.rightButton.performClick();
            assertTrue(dialog.isShowing());
            assertEquals(View.GONE, layout.webView.getVisibility());
            assertEquals(View.VISIBLE, layout.scrollView.getVisibility());
            assertEquals(View.VISIBLE, layout.leftButton.getVisibility());
            assertEquals("同意", layout.rightButton.getText().toString());
        }
        // The default here is false, so true means the flag set in @Before is still stored:
        // viewing the pages did not count as consent.
        assertTrue(SPUtils.getBoolean(context, SPUtils.KEY_LOGIN_ACTIVITY_MODE, false));
        idleFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theGameScreenHostsTheFloatBallAndTheShowMoreButton() throws InterruptedException {
        // Stored consent skips the dialog, so after 4 s the game intent exists without any click.
        SPUtils.putBoolean(context, SPUtils.KEY_LOGIN_ACTIVITY_MODE, false);
        SplashActivity splash = launch();
        idleFor(4000);
        Intent game = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, game).setup();
        controllers.add(controller);
        ShadowWindowManagerImpl windowManager = Shadow.extract(controller.get().getWindowManager());
        // Counted before the looper runs, because the two extra float-ball windows are only
        // counted after a further second of looper time.
        int before = windowManager.getViews().size();
        idleFor(1000);
        assertEquals(before + 2, windowManager.getViews().size());
        // The ball's hide animation runs on a timer; let it end before the activity goes.
        Thread.sleep(1000);
        // Runs on the main looper whatever the timer posted while the thread slept.
        idleFor(0);
    }
}
