/*
 * Shows a ball that floats over an Activity's window and can be dragged. The ball moves between an
 * active state, docked near a screen edge, and a hidden state, half off the edge and faded.
 * initMDFloatBall must run first: it inflates the view, builds layout params for an
 * attached-dialog window and installs the touch handler. show adds the view one second later, once
 * the decor view has a window token, and starts hiding it at once. A tap on a hidden ball calls
 * display. A tap on an active ball notifies the listener and may open MDFloatView. Releasing a
 * drag slides the ball to the nearer edge and then hides it. Timer threads change the position,
 * alpha and active flag, and window updates are posted to the main-thread handler.
 */
package com.md.floatball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.md.floatball.dialog.utils.Constant;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class MDFloatBall {

    private static MDFloatBall mdFloatBall;

    /**
     * Creates the shared instance lazily on the first call and returns it on every later call.
     */
    public static MDFloatBall getInstance() {
        if (mdFloatBall == null) {
            synchronized (MDFloatBall.class) {
                mdFloatBall = new MDFloatBall();
            }
        }
        return mdFloatBall;
    }

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View floatBallView;

    private int mWidth;
    private int mHeight;

    // 浮球离屏幕边的距离
    private int floatBallMargin;

    // 是否显示浮球
    private boolean isShowFloatBall = false;

    // 是否激活浮球
    private boolean isActiveFloatBall = false;

    // 是否开启默认面板
    private boolean isOpenDefaultFloatView = true;

    // 是否显示客服
    private boolean isShowCustomerService = false;

    // 应用隐私政策链接
    private String privacyPolicyUrl = null;

    // 模块Host地址
    private String hostUrl = "";

    /**
     * Bound to the main looper so that layout updates computed on Timer threads reach the
     * WindowManager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;

    /**
     * Top of the visible display frame, captured on each touch down; it is subtracted from raw Y,
     * which is measured from the screen top.
     */
    private int titleBarTop;
    /**
     * Resting x of the active ball, either floatBallMargin or mWidth - ballWidth -
     * floatBallMargin. hide and display compare it with mWidth / 2 to choose a direction. It
     * starts at 0, so the first hide slides left.
     */
    private int dockedX;

    /**
     * Touch-down time; a press released within 150 ms is a tap, and moves within 150 ms of it are
     * ignored.
     */
    private long mLastTouchDownTime;
    private long lastClickTime;

    private FloatBallOnClickListener mFloatBallOnClickListener;

    public void initMDFloatBall(Activity activity) {
        this.mActivity = activity;

        this.floatBallMargin = 20;

        // Screen size is read once here and bounds every later drag and slide.
        this.mWidth = activity.getResources().getDisplayMetrics().widthPixels;
        this.mHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Passing a non-null root to inflate attaches the layout to that root and returns the
        // root, so floatBallView is the new LinearLayout that wraps the inflated layout.
        floatBallView = LayoutInflater.from(activity).inflate(R.layout.md_float_ball, new LinearLayout(activity));
        mWindowManager = activity.getWindowManager();
        // An attached-dialog window needs the activity's window token, which show supplies.
        // FLAG_NOT_FOCUSABLE leaves key input with the activity. FLAG_LAYOUT_NO_LIMITS lets x go
        // negative, so hide can push half the ball off screen.
        mLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.x = floatBallMargin;
        mLayoutParams.y = mHeight / 3;

        floatBallView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastTouchDownTime = System.currentTimeMillis();
                        Rect rect = new Rect();
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        titleBarTop = rect.top;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drags are ignored while the ball is hidden and during the first 150 ms
                        // of a press.
                        if (!isActiveFloatBall || System.currentTimeMillis() - mLastTouchDownTime < 150) {
                            break;
                        }
                        // Centers the ball under the finger, then clamps it fully on screen; with
                        // mWidth 1080 and a ball 120 wide, x stays within 0..960.
                        mLayoutParams.x = (int) event.getRawX() - floatBallView.getWidth() / 2;
                        mLayoutParams.y = (int) event.getRawY() - floatBallView.getHeight() / 2 - titleBarTop;
                        if (mLayoutParams.x < 0) {
                            mLayoutParams.x = 0;
                        }
                        if (mLayoutParams.x > mWidth - floatBallView.getWidth()) {
                            mLayoutParams.x = mWidth - floatBallView.getWidth();
                        }
                        if (mLayoutParams.y < 0) {
                            mLayoutParams.y = 0;
                        }
                        if (mLayoutParams.y > mHeight - floatBallView.getHeight() - titleBarTop) {
                            mLayoutParams.y = mHeight - floatBallView.getHeight() - titleBarTop;
                        }
                        mWindowManager.updateViewLayout(floatBallView, mLayoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The edge is chosen by the ball's position against the screen middle.
                        // With mWidth 1080 and width 120, x above 480 docks at 1080 - 120 - 20 =
                        // 940; otherwise the ball docks at 20.
                        if (mLayoutParams.x > mWidth / 2 - floatBallView.getWidth() / 2) {
                            dockedX = mWidth - floatBallView.getWidth() - floatBallMargin;
                        } else {
                            dockedX = floatBallMargin;
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - mLastTouchDownTime < 150) {
                            // A tap within 300 ms of the previous tap only refreshes the timestamp
                            // and does nothing else.
                            if (currentTimeMillis - lastClickTime < 300) {
                                lastClickTime = currentTimeMillis;
                            } else {
                                lastClickTime = currentTimeMillis;
                                // The first tap on a hidden ball only slides it back in; the
                                // listener and the panel respond only to taps on an active ball.
                                if (!isActiveFloatBall) {
                                    display();
                                } else {
                                    if (null != mFloatBallOnClickListener) {
                                        mFloatBallOnClickListener.onClick();
                                    }
                                    if (isOpenDefaultFloatView) {
                                        Intent intent = new Intent(activity, MDFloatView.class);
                                        // Both extras are added only when a privacy URL is set, so
                                        // isShowCustomerService is not passed without one.
                                        if (null != privacyPolicyUrl) {
                                            intent.putExtra("privacyPolicyUrl", privacyPolicyUrl);
                                            intent.putExtra("isShowCustomerService", isShowCustomerService);
                                        }
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            // After a drag, every 10 ms (starting after 50 ms) the ball moves
                            // mWidth / 30 px toward dockedX, which is 36 px for a width of 1080.
                            // On arrival it snaps to dockedX, schedules hide after 150 ms and
                            // stops its own timer.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (dockedX > mWidth / 2) {
                                        mLayoutParams.x += mWidth / 30;
                                        if (mLayoutParams.x > dockedX) {
                                            mLayoutParams.x = dockedX;
                                            hide(150);
                                            cancel();
                                        }
                                    } else {
                                        mLayoutParams.x -= mWidth / 30;
                                        if (mLayoutParams.x < dockedX) {
                                            mLayoutParams.x = dockedX;
                                            hide(150);
                                            cancel();
                                        }
                                    }
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The view may have been destroyed since the timer posted this.
                                            if (floatBallView.getParent() != null) {
                                                mWindowManager.updateViewLayout(floatBallView, mLayoutParams);
                                            }
                                        }
                                    });
                                }
                            }, 50, 10);
                        }
                        break;
                }
                v.performClick();
                return false;
            }
        });
    }

    public void show() {
        // Calling this before initMDFloatBall throws a NullPointerException with this message.
        Objects.requireNonNull(mActivity, "请先初始化MDFloatBall");
        // Further calls do nothing until destroy clears the flag, which keeps the view from being
        // added twice.
        if (!isShowFloatBall) {
            isShowFloatBall = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the token is still null after the one-second delay, the view is not
                    // added, yet isShowFloatBall stays true.
                    IBinder windowToken = mActivity.getWindow().getDecorView().getWindowToken();
                    if (windowToken != null) {
                        mLayoutParams.token = windowToken;
                        mWindowManager.addView(floatBallView, mLayoutParams);
                        // The ball starts hidden right after it is added.
                        hide(150);
                    }
                }
            }, 1000);
        }
    }

    public void destroy() {
        if (isShowFloatBall) {
            isShowFloatBall = false;
            // Drops a pending add; the view is in the window only once that add ran with a token.
            mHandler.removeCallbacksAndMessages(null);
            if (floatBallView.getParent() != null) {
                mWindowManager.removeViewImmediate(floatBallView);
            }
        }
    }

    public void setIsOpenDefaultFloatView(Boolean isOpen) {
        this.isOpenDefaultFloatView = isOpen;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        // Also overwrites the global Constant.BOX_HOST, so this value reaches code that reads that
        // constant.
        Constant.BOX_HOST = hostUrl;
        this.hostUrl = hostUrl;
    }

    public void setIsShowCustomerService(Boolean isShowCustomerService) {
        this.isShowCustomerService = isShowCustomerService;
    }

    public void setFloatBallOnClickListener(FloatBallOnClickListener floatBallOnClickListener) {
        this.mFloatBallOnClickListener = floatBallOnClickListener;
    }

    /**
     * Every 10 ms after the delay, moves the ball (floatBallMargin + width / 2) / 20 px toward its
     * edge until half of it is off screen, then clears isActiveFloatBall and stops. With margin 20
     * and width 120 that is 4 px per tick, so going from x 20 to -60 takes 20 ticks, about 200 ms.
     */
    public void hide(long delay) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (dockedX > mWidth / 2) {
                    mLayoutParams.x += (floatBallMargin + floatBallView.getWidth() / 2) / 20;
                    if (mLayoutParams.x > mWidth - floatBallView.getWidth() / 2) {
                        mLayoutParams.x = mWidth - floatBallView.getWidth() / 2;
                        isActiveFloatBall = false;
                        cancel();
                    }
                } else {
                    mLayoutParams.x -= (floatBallMargin + floatBallView.getWidth() / 2) / 20;
                    if (mLayoutParams.x < -floatBallView.getWidth() / 2) {
                        mLayoutParams.x = -floatBallView.getWidth() / 2;
                        isActiveFloatBall = false;
                        cancel();
                    }
                }
                // Alpha falls by 0.025 per tick on the UI thread and stops once it is no longer
                // above 0.5, so the hidden ball rests at about half opacity.
                if (floatBallView.getAlpha() > 0.5f) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            floatBallView.setAlpha(floatBallView.getAlpha() - 0.5f / 20);
                        }
                    });
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatBallView.getParent() != null) {
                            mWindowManager.updateViewLayout(floatBallView, mLayoutParams);
                        }
                    }
                });
            }
        }, delay, 10);
    }

    /**
     * Reverses hide with the same step size: it slides the ball back to dockedX and raises alpha
     * by 0.025 per tick while it is below 1. Drags stay disabled until it sets isActiveFloatBall
     * on arrival.
     */
    public void display() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (dockedX > mWidth / 2) {
                    mLayoutParams.x -= (floatBallMargin + floatBallView.getWidth() / 2) / 20;
                    if (mLayoutParams.x < dockedX) {
                        mLayoutParams.x = dockedX;
                        isActiveFloatBall = true;
                        cancel();
                    }
                } else {
                    mLayoutParams.x += (floatBallMargin + floatBallView.getWidth() / 2) / 20;
                    if (mLayoutParams.x > dockedX) {
                        mLayoutParams.x = dockedX;
                        isActiveFloatBall = true;
                        cancel();
                    }
                }
                if (floatBallView.getAlpha() < 1f) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            floatBallView.setAlpha(floatBallView.getAlpha() + 0.5f / 20);
                        }
                    });
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatBallView.getParent() != null) {
                            mWindowManager.updateViewLayout(floatBallView, mLayoutParams);
                        }
                    }
                });
            }
        }, 0, 10);
    }

    /**
     * Invoked on the main thread for a tap on an active ball, before the default panel is started.
     */
    public interface FloatBallOnClickListener {
        void onClick();
    }
}
