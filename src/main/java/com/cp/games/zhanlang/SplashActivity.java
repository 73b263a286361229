/*
 * Shows a full-screen splash with a stored code string, then after three seconds either asks for
 * consent or goes straight on to the game. The stored login-mode flag, true until the first
 * agreement, picks the path: agreeing clears it and enters the game, while declining closes the
 * splash with the flag still set, so the dialog returns on the next launch. enterGame() waits one
 * more second, opens MainActivity and finishes this activity; the three-second and one-second
 * delays both check isFinishing() first, so they do nothing once the splash is closing.
 */
package com.cp.games.zhanlang;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class SplashActivity extends Activity {
    private static String LOG_TAG = "SplashActivity";
    public static final String LANG_JAVA = "java";
    public static String LANG = LANG_JAVA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_layout);
        TextView codeTextView = findViewById(R.id.textView2);
        // Shows whatever was stored under "code", or an empty string when nothing was saved.
        codeTextView.setText(SPUtils.getString(this, "code"));
        // The Handler binds to the main thread's looper because onCreate runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back before the 3 s end leaves for good: no dialog and no game.
                if (isFinishing()) {
                    return;
                }
                enter();
            }
        }, 3000);
    }

    private void enter() {
        // Defaults to true, so a first launch with no saved value shows the consent dialog.
        boolean mode = SPUtils.getBoolean(this, SPUtils.KEY_LOGIN_ACTIVITY_MODE, true);
        if (mode) {
            PrivaceDialog dialog = new PrivaceDialog.Builder(SplashActivity.this)
                    .setTitle("用户协议和隐私政策")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            // Saved before the game starts, so the next launch skips the dialog
                            // and goes straight to enterGame().
                            SPUtils.putBoolean(getApplicationContext(), SPUtils.KEY_LOGIN_ACTIVITY_MODE, false);
                            // Two seconds here plus enterGame()'s one second means MainActivity
                            // opens about three seconds after the tap.
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    enterGame();
                                }

                            }, 2000);
                        }
                    })
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Declining leaves the flag at true, so the dialog shows again on the
                            // next launch.
                            SplashActivity.this.finish();
                        }
                    })
                    .create();
            // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            enterGame();
        }
    }

    private void enterGame() {
        Logger.log("ernter game");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Skips the start if the splash was closed during the delay.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing takes the splash off the back stack, so back from the game does not
                // return here.
                SplashActivity.this.finish();
            }
        }, 1000);
    }
}
