/*
 * Robolectric tests for the floating ball and the show-more button that the game's main activity
 * has the module add as windows. The tests dispatch synthetic touches to those windows and read
 * back each window's layout x. Each test sets up a fresh activity, then waits one simulated second
 * for the windows to appear. Because the module moves them on real-time timers while the main
 * looper stays paused, outcomes are polled with idleUntil rather than checked at once. The windows
 * are found through the shadow window manager by the type of their first child: an ImageView for
 * the ball, a TextView for show-more.
 */
package com.md.floatball;

import static com.md.floatball.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cp.games.zhanlang.MainActivity;
import com.md.floatball.dialog.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Kept so that teardown can run the rest of the lifecycle on the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Lists every view added to the window manager, which is the only way these tests reach the
     * module's windows.
     */
    private ShadowWindowManagerImpl windowManager;
    /**
     * Width of the screen in pixels, the right edge that the drag tests expect the windows to dock
     * against.
     */
    private int screenWidth;

    @Before
    public void startTheGameScreen() {
        // setup() takes the activity through create, start and resume, but the ball is not added
        // yet at this point; it appears only after the first simulated second.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        windowManager = Shadow.extract(activity.getWindowManager());
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    @After
    public void destroyTheGameScreen() throws InterruptedException {
        // The module's animations run on timers: let them end before the views go.
        Thread.sleep(500);
        // Runs the main-thread tasks that the timers posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // Skips the lifecycle calls when the activity is already destroyed.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The view that the module added to the window, found by what it wraps. */
    private View added(Class<? extends View> content) {
        // Only the first child of each added ViewGroup is checked. Returns null when nothing
        // matches, which the tests use to assert that a window was removed.
        for (View view : windowManager.getViews()) {
            if (view instanceof ViewGroup && content.isInstance(((ViewGroup) view).getChildAt(0))) {
                return view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the coordinates are local to the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View view) {
        // Down and up at the same point with no move and no wait between them, so the press is far
        // below the tap limit.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    /** Presses, holds past the 150 ms tap limit, moves to (x, y) and lets go there. */
    private static void drag(View view, float x, float y) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // The hold is real time, not simulated looper time.
        Thread.sleep(200);
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static int x(View view) {
        // The window's left edge in pixels. A negative value means the window sticks out past the
        // left side of the screen.
        return ((WindowManager.LayoutParams) view.getLayoutParams()).x;
    }

    @Test
    public void ballParksHalfOffTheEdgeATapBringsItBackAndATapOnTheActiveBallOpensTheFloatView() throws InterruptedException {
        // The module's host constant must match the app's box_host resource, which is also the
        // address the test box server listens on.
        assertEquals(activity.getString(com.cp.games.zhanlang.R.string.box_host), Constant.BOX_HOST);
        assertNull(added(ImageView.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View ball = added(ImageView.class);
        // Parked means half off the left edge: with a 100 px ball, x is -50. The width check stops
        // the condition from passing before layout, when a width of 0 would make the target x
        // equal 0.
        idleUntil(() -> ball.getWidth() > 0 && x(ball) == -ball.getWidth() / 2);
        // A parked ball is expected at half opacity or less.
        assertTrue(ball.getAlpha() <= 0.5f);

        int[] clicks = {0};
        // The counter lives in an array so that the lambda can increment it.
        MDFloatBall.getInstance().setFloatBallOnClickListener(() -> clicks[0]++);
        // The first tap on a parked ball only brings it back to x 20, at more than half opacity.
        // It must neither call the listener nor start an activity.
        tap(ball);
        idleUntil(() -> x(ball) == 20);
        assertTrue(ball.getAlpha() > 0.5f);
        assertEquals(0, clicks[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Lets the return animation's timer settle before the second tap.
        Thread.sleep(300);
        // A tap on the active ball calls the listener once and starts MDFloatView with the privacy
        // URL and the customer-service flag set.
        tap(ball);
        assertEquals(1, clicks[0]);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MDFloatView.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getString(com.cp.games.zhanlang.R.string.privacy_policy_url), intent.getStringExtra("privacyPolicyUrl"));
        assertTrue(intent.getBooleanExtra("isShowCustomerService", false));
    }

    @Test
    public void draggedBallStaysOnScreenDocksToTheNearerSideHidesAgainAndDestroyRemovesIt() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View ball = added(ImageView.class);
        idleUntil(() -> ball.getWidth() > 0 && x(ball) == -ball.getWidth() / 2);
        tap(ball);
        idleUntil(() -> x(ball) == 20);

        // Dragging to the screen's right edge clamps the ball inside the screen while it is still
        // held: on a 1080 px screen a 100 px ball sits at 980.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_MOVE, screenWidth, 100);
        assertEquals(screenWidth - ball.getWidth(), x(ball));
        touch(ball, MotionEvent.ACTION_UP, screenWidth, 100);
        // On release the ball docks to the nearer side and parks half off it: 1080 - 50 = 1030.
        idleUntil(() -> x(ball) == screenWidth - ball.getWidth() / 2);
        tap(ball);
        // A tap brings it back 20 px inside the right edge: 1080 - 100 - 20 = 960.
        idleUntil(() -> x(ball) == screenWidth - ball.getWidth() - 20);
        // A drag to x 10 is nearer the left side, so the ball docks and parks there.
        drag(ball, 10, 100);
        idleUntil(() -> x(ball) == -ball.getWidth() / 2);

        // Removal is checked without idling, so destroy has to take the window away at once and
        // leave the activity's own window attached.
        MDFloatBall.getInstance().destroy();
        assertNull(added(ImageView.class));
        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void destroyBeforeTheAddOrDuringTheHideAnimationLeavesNoWindowBehind() throws InterruptedException {
        // Both destroys run before the one-second add delay, so neither view may appear once that
        // delay has passed.
        MDFloatBall.getInstance().destroy();
        MDFloatShowMore.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(added(ImageView.class));
        assertNull(added(TextView.class));

        MDFloatBall.getInstance().show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After it is added, 200 ms real time puts the ball in the middle of its hide animation
        // when destroy runs. The sleep and idle that follow let the timer run out, and no window
        // may come back.
        Thread.sleep(200);
        MDFloatBall.getInstance().destroy();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(added(ImageView.class));
    }

    @Test
    public void showMoreTapOpensTheInvitationCodeViewOnceAndADragDocksIt() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View showMore = added(TextView.class);
        // Two quick taps must start exactly one MDFloatView in invitation-code mode. The second
        // null shows that the other tap started nothing.
        tap(showMore);
        tap(showMore);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MDFloatView.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isInvitationCode", false));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A drag starts no activity and docks show-more fully on screen with a 30 px margin,
        // unlike the ball, which parks half off the edge.
        drag(showMore, screenWidth - 10, 100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleUntil(() -> x(showMore) == screenWidth - showMore.getWidth() - 30);
        drag(showMore, 10, 100);
        idleUntil(() -> x(showMore) == 30);

        // As with the ball, destroy removes the window at once and leaves the activity's window
        // attached.
        MDFloatShowMore.getInstance().destroy();
        assertNull(added(TextView.class));
        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow());
    }
}
