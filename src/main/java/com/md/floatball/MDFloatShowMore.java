/*
 * Keeps one app-wide floating "show more" button over an Activity. The button is added as an
 * attached dialog window and can be tapped or dragged. initMDFloatShowMore must run first: it
 * reads the screen size, inflates the view, builds the layout params and installs a touch handler
 * that moves the window, docks it to the nearer side edge after a drag, and sends short taps to
 * the registered listener. show() adds the view one second later using the Activity's window
 * token, and destroy() drops a pending add and removes the view, both gated by isShowFloatBall.
 * The layout params and dockedX are shared by the touch handler, a Timer thread and main-thread
 * posts.
 */
package com.md.floatball;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/** 展开更多单例
 */
public class MDFloatShowMore {
    public static MDFloatShowMore mdFloatShowMore;

    /**
     * Creates the instance on the first call and returns the same object while the static field
     * holds it, so its state carries over until initMDFloatShowMore runs again.
     */
    public static MDFloatShowMore getInstance() {
        if (mdFloatShowMore == null) {
            synchronized (MDFloatShowMore.class) {
                mdFloatShowMore = new MDFloatShowMore();
            }
        }
        return mdFloatShowMore;
    }

    private Activity mActivity;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View floatShowMoreView;
    private int mHeight;
    private int mWidth;
    /**
     * Gap in pixels between the docked button and the side edge, set to 30 during init.
     */
    private int floatBallMargin;
    /**
     * Tied to the main looper so the Timer thread's moves and the delayed add in show() run on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface ShowMoreOnClickListener {
        void onClick();
    }

    private ShowMoreOnClickListener mShowMoreOnClickListener;

    // 标题栏高度
    private int titleBarTop;
    // 记录上次按下时间，用来控制点击事件
    private long mLastTouchDownTime;
    /**
     * Time of the last tap seen, whether it fired or not, used to drop taps less than 300 ms
     * apart.
     */
    private long lastClickTime;
    /**
     * 松手后吸附到屏幕边缘的目标x坐标
     */
    private int dockedX;

    /**
     * Must run before show(); calling it again replaces the Activity, the view and the params.
     */
    public void initMDFloatShowMore(Activity activity) {
        this.mActivity = activity;
        floatBallMargin = 30;
        // 获取窗口宽度和可用窗口高度像素
        mWidth = activity.getResources().getDisplayMetrics().widthPixels;
        mHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // With a non-null root, the two-argument inflate attaches the layout to the new
        // LinearLayout and returns that root, so floatShowMoreView is the wrapper holding the
        // inflated content.
        floatShowMoreView = LayoutInflater.from(activity).inflate(R.layout.md_float_show_more, new LinearLayout(activity));
        mWindowManager=activity.getWindowManager();
        // 设置窗口层级
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT
                , WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                , PixelFormat.TRANSLUCENT);
        // START|TOP makes x and y offsets from the top-left corner, which the clamping and docking
        // math rely on.
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // 设置按钮初次显示的位置
        mLayoutParams.x = floatBallMargin;
        // Starts at the left margin, halfway down the screen, e.g. y = 1200 on a 2400-pixel-high
        // display.
        mLayoutParams.y = mHeight / 2;

        floatShowMoreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastTouchDownTime = System.currentTimeMillis();
                        Rect rect = new Rect();
                        // The visible frame's top is the inset above the window, kept so that raw
                        // screen y can be turned into window y. E.g. rawY 800, view height 100,
                        // top 60 gives y = 800 - 50 - 60 = 690.
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        titleBarTop = rect.top;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // Moves only once the finger has been down for 150 ms, so quick taps never
                        // shift the button; the same threshold separates tap from drag on
                        // ACTION_UP.
                        if (System.currentTimeMillis() - mLastTouchDownTime >= 150) {
                            mLayoutParams.x = (int) event.getRawX() - floatShowMoreView.getWidth() / 2;
                            mLayoutParams.y = (int) event.getRawY() - floatShowMoreView.getHeight() / 2 - titleBarTop;

                            // These clamps keep the whole view inside mWidth by mHeight -
                            // titleBarTop.
                            if (mLayoutParams.x < 0) {
                                mLayoutParams.x = 0;
                            }
                            if (mLayoutParams.x > mWidth - floatShowMoreView.getWidth()) {
                                mLayoutParams.x = mWidth - floatShowMoreView.getWidth();
                            }
                            if (mLayoutParams.y < 0) {
                                mLayoutParams.y = 0;
                            }
                            // E.g. mHeight 2400, view height 100, top 60 gives a maximum y of
                            // 2240.
                            if (mLayoutParams.y > mHeight - floatShowMoreView.getHeight() - titleBarTop) {
                                mLayoutParams.y = mHeight - floatShowMoreView.getHeight() - titleBarTop;
                            }
                            mWindowManager.updateViewLayout(floatShowMoreView, mLayoutParams);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        // 期望的x轴
                        if (mLayoutParams.x > mWidth / 2 - floatShowMoreView.getWidth() / 2) {
                            dockedX = mWidth - floatShowMoreView.getWidth()
                                    - floatBallMargin
                            ;
                        } else {
                            dockedX = floatBallMargin;
                        }
                        long now = System.currentTimeMillis();
                        /*
                         * 按下到抬起不足150毫秒视为点击，否则视为拖动
                         * 如果触发了拖动事件，则不回调点击事件
                         * */
                        if (now - mLastTouchDownTime < 150) {
                            // 这里使用一个变量来做连击控制
                            // 点击事件触发的时间间隔需要大于300毫秒，
                            // 响应太快的连续点击没有意义
                            if (now - lastClickTime < 300) {
                                // An ignored tap still refreshes lastClickTime, so in a burst of
                                // taps each under 300 ms apart only the first one fires.
                                lastClickTime = now;
                                break;
                            }
                            lastClickTime = now;
                            if (mShowMoreOnClickListener != null) {
                                mShowMoreOnClickListener.onClick();
                            }
                            break;
                        }
                        // 拖动结束后逐步吸附到屏幕边缘
                        Timer timer = new Timer();
                        // Each drag starts a new Timer. After 50 ms its task steps x by mWidth/30
                        // every 10 ms until it passes dockedX, then snaps to it. E.g. width 1080
                        // gives 36 px per tick; going from 600 to 950 takes 10 ticks, since 960
                        // overshoots and snaps.
                        timer.schedule(new TimerTask() {
                                           @Override
                                           public void run() {
                                               // Direction comes from the side of the target, not
                                               // from the current x; only a right dock has dockedX
                                               // > mWidth/2.
                                               if (dockedX > mWidth / 2) {
                                                   mLayoutParams.x += mWidth / 30;
                                                   if (mLayoutParams.x > dockedX) {
                                                       mLayoutParams.x = dockedX;
                                                       // Stops this task, but the post below still runs for
                                                       // this tick, so the snapped x reaches the window.
                                                       cancel();
                                                   }
                                               } else {
                                                   mLayoutParams.x -= mWidth / 30;
                                                   if (mLayoutParams.x < dockedX) {
                                                       mLayoutParams.x = dockedX;
                                                       cancel();
                                                   }
                                               }
                                               // updateViewLayout must run on the UI thread, so
                                               // each step is handed to mHandler.
                                               mHandler.post(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       // The view may have been destroyed since the timer posted this.
                                                       if (floatShowMoreView.getParent() != null) {
                                                           mWindowManager.updateViewLayout(floatShowMoreView, mLayoutParams);
                                                       }
                                                   }
                                               });
                                           }
                                       },
                                // 延迟50毫秒后每10毫秒移动一次
                                50, 10);
                }
                // Runs for every event this listener sees, not only ACTION_UP; returning false
                // leaves the event unconsumed.
                v.performClick();
                return false;
            }
        });
    }

    /**
     * Throws NullPointerException with the message if init was skipped. If the decor view has no
     * token when the delayed task runs, nothing is added, yet the flag stays true, so further
     * show() calls do nothing until destroy().
     */
    public void show() {
        Objects.requireNonNull(mActivity, "请先初始化MDFloatShowMore");
        if (!isShowFloatBall){
            isShowFloatBall = true;
            // 延迟1秒后添加到windowManager中
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IBinder windowToken = mActivity.getWindow().getDecorView().getWindowToken();
                    // 使用Activity窗口的token
                    if (windowToken != null) {
                        // An attached dialog window needs its parent window's token, so the
                        // Activity decor view's token is used.
                        mLayoutParams.token = windowToken;
                        mWindowManager.addView(floatShowMoreView,mLayoutParams);
                    }
                }
            },1000);
        }
    }

    /**
     * Set before the add actually happens and cleared only by destroy().
     */
    private boolean isShowFloatBall = false;

    public void destroy(){
        if (isShowFloatBall){
            isShowFloatBall = false;
            // Drops a pending add; the view is in the window only once that add ran with a token.
            mHandler.removeCallbacksAndMessages(null);
            if (floatShowMoreView.getParent() != null) {
                // Removes the view synchronously instead of waiting for the next layout pass.
                mWindowManager.removeViewImmediate(floatShowMoreView);
            }
        }
    }

    public void setShowMoreOnClickListener(ShowMoreOnClickListener showMoreOnClickListener) {
        mShowMoreOnClickListener = showMoreOnClickListener;
    }

    /**
     * Runs the listener without a touch, just as a tap would; does nothing if no listener is set.
     */
    public void handleShowMoreOnClick() {
        if (mShowMoreOnClickListener!=null)
            mShowMoreOnClickListener.onClick();
    }

}
