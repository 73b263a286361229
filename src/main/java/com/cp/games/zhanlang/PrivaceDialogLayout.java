/*
 * Builds in code the content view of a consent dialog: a title, a scrolling notice with two
 * tappable bracketed titles and two permission rows, a hidden WebView sharing the same slot, and a
 * row with decline and accept buttons. The constructor sizes the whole box from the screen into
 * allW and allH before create() lays out children as fractions of those values, so that order
 * matters. Tapping a title loads a page into the WebView, swaps it in for the scroll area, hides
 * the left button and relabels the right one; reLoad() undoes that swap. The dip2px-based helpers
 * treat sizes as dp, while the WithPix variants take widths and heights already in pixels.
 */
package com.cp.games.zhanlang;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PrivaceDialogLayout extends LinearLayout {
    /**
     * View ids given to the two buttons in create(), so code holding this layout can find them
     * with findViewById or tell them apart by getId() in a shared click listener.
     */
    public final static int left_btn = 10002;
    public final static int right_btn = 10003;

    private final Context context;
    /**
     * Box width and height in pixels; create() derives every fixed child size from these two
     * values.
     */
    public int allW;
    public int allH;
    public LinearLayout contentLinearLayout;
    public TextView titleTextView;
    public TextView hintTextView;
    public Button leftButton;
    public Button rightButton;
    public ScrollView scrollView;
    /**
     * Shares caseLay with scrollView at the same height; the link handlers and reLoad() keep one
     * of the two visible at a time.
     */
    public WebView webView;
    public LinearLayout permissionPhone, permissionRead;

    public PrivaceDialogLayout(Context context) {
        super(context);
        // Assigned first because dip2px, called by the layout-param helpers and getMyBackground on
        // the next lines, reads resources through this field.
        this.context = context;
        setOrientation(VERTICAL);
        // WRAP_CONTENT and FILL_PARENT are negative constants, and dip2px passes non-positive
        // values through unchanged, so they reach the params intact.
        setLayoutParams(createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        setBackgroundDrawable(getMyBackground());

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Portrait uses 90% of the width and half the height, landscape 60% by 85%; a 1080x2340
        // portrait screen gives allW 972 and allH 1170.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            allW = (int) (width * 0.9);
            allH = (int) (height * 0.5);
        } else {
            allW = (int) (width * 0.6);
            allH = (int) (height * 0.85);
        }
        create();
    }

    private void create() {
        titleTextView = new TextView(context);
        // Title (16%), content (66%) and button row (18%) add up to allH, with the 4dp top margin
        // taken back out of the title height; with allH 1170 they are 187 px minus 4dp, 772 px and
        // 210 px.
        titleTextView.setLayoutParams(createLayoutParamsWithPix(LayoutParams.FILL_PARENT, (int) (allH * 0.16) - dip2px(4), 0, 4, 0, 0));
        titleTextView.setGravity(Gravity.CENTER);

        titleTextView.setText("用户协议和隐私政策");
        titleTextView.setTextColor(Color.parseColor("#303030"));
        titleTextView.setTextSize(22);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.getPaint().setFakeBoldText(false);
        addView(titleTextView);

        LinearLayout caseLay = new LinearLayout(context);
        caseLay.setOrientation(VERTICAL);

        // caseLay holds both the scroll area and the WebView so either one can fill the same 66%
        // slot.
        caseLay.setLayoutParams(createLayoutParamsWithPix(LayoutParams.FILL_PARENT, (int) (allH * 0.66)));
        addView(caseLay);

        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(createLayoutParamsWithPix(LayoutParams.FILL_PARENT, (int) (allH * 0.66)));
        // 去掉滚动条拖动显示发光
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        caseLay.addView(scrollView);

        contentLinearLayout = new LinearLayout(context);
        contentLinearLayout.setOrientation(VERTICAL);
        contentLinearLayout.setLayoutParams(createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView.addView(contentLinearLayout);

        webView = new WebView(context);
        webView.setLayoutParams(createLayoutParamsWithPix(LayoutParams.FILL_PARENT, (int) (allH * 0.66), 20, 0, 20, 0));
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        String ua = webView.getSettings().getUserAgentString() + "QuickSDKAndroid";
        webView.getSettings().setUserAgentString(ua);
        // JavaScript, file access and DOM storage are switched on for the policy pages loaded into
        // this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 不使用默认的缩放
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {

            // 防止加载网页时调起系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("quickgame", "QG_Privace: ");
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        caseLay.addView(webView);
        // 初始不显示
        webView.setVisibility(GONE);

        hintTextView = new TextView(context);
        hintTextView.setLayoutParams(createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 20, 0, 20, 0));

        // The two bracketed titles in this text sit at fixed character offsets used by the setSpan
        // calls below; editing any text ahead of them shifts those offsets.
        SpannableStringBuilder builder = new SpannableStringBuilder("   亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读【用户协议】和【隐私政策】,并请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。\n" + "\n" + "权限使用目的说明");

        // Shows the first policy page; the swap is posted through runOnUiThread, which needs
        // context to be an Activity, and any other context throws a ClassCastException that the
        // catch only logs.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 处理点击事件
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("https://www.publisher.example/yinsi/term.html");
                            webView.setVisibility(VISIBLE);
                            scrollView.setVisibility(GONE);
                            leftButton.setVisibility(GONE);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("quickgame", "ClickableSpan ex: ");
                }
                // The right button now reads as back; reLoad() restores its accept label.
                rightButton.setText("返回");
            }
        };
        // Same swap as the first span, but for the privacy page.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 处理点击事件
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("https://www.publisher.example/yinsi/privacy.html");
                            webView.setVisibility(VISIBLE);
                            scrollView.setVisibility(GONE);
                            leftButton.setVisibility(GONE);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("quickgame", "ClickableSpan2 ex: ");
                }
                rightButton.setText("返回");
            }
        };

        // Ranges are start-inclusive and end-exclusive: 43..49 covers the six characters of 【用户协议】
        // at indices 43 to 48, and 50..56 covers 【隐私政策】, skipping the 和 at index 49.
        builder.setSpan(clickableSpan, 43, 49, 0);
        builder.setSpan(clickableSpan2, 50, 56, 0);
        // NoUnderlineSpan is set on the same ranges to turn the underline off; the colour spans
        // after it give both titles the orange accent.
        builder.setSpan(new NoUnderlineSpan(), 43, 49, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new NoUnderlineSpan(), 50, 56, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置 ForegroundColorSpan 以设置文字颜色
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF774e")), 43, 49, 0);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF774e")), 50, 56, 0);

        // 设置 TextView 来显示 SpannableStringBuilder
        hintTextView.setMovementMethod(LinkMovementMethod.getInstance());
        hintTextView.setTextColor(Color.parseColor("#000000"));
        hintTextView.setText(builder);

        hintTextView.setTextSize(16);
        // The notice goes in first, so the two permission rows appear below the heading line that
        // ends it.
        contentLinearLayout.addView(hintTextView);

        permissionPhone = new LinearLayout(context);
        permissionPhone.setOrientation(HORIZONTAL);
        permissionPhone.setLayoutParams(createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));

        ImageView phoneImg = new ImageView(context);
        phoneImg.setLayoutParams(createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        // The icon is looked up by resource name at runtime among this app's drawables rather than
        // through a compiled R id.
        phoneImg.setImageResource(context.getResources().getIdentifier("permission_icon_phone", "drawable", context.getPackageName()));

        LinearLayout phoneRight = new LinearLayout(context);
        phoneRight.setOrientation(VERTICAL);
        phoneRight.setLayoutParams(createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        TextView tvPhoneTitle = new TextView(context);
        tvPhoneTitle.setLayoutParams(createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 10, 10, 0, 0));
        tvPhoneTitle.setText("设备信息");
        tvPhoneTitle.setTextSize(18);
        tvPhoneTitle.setTextColor(Color.parseColor("#000000"));
        tvPhoneTitle.getPaint().setFakeBoldText(true);

        TextView tvPhoneDesc = new TextView(context);
        tvPhoneDesc.setLayoutParams(createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 10, 5, 0, 0));
        tvPhoneDesc.setText("读取唯一设备标识符,保障账号使用安全");

        phoneRight.addView(tvPhoneTitle);
        phoneRight.addView(tvPhoneDesc);

        permissionPhone.addView(phoneImg);
        permissionPhone.addView(phoneRight);
        contentLinearLayout.addView(permissionPhone);

        permissionRead = new LinearLayout(context);
        permissionRead.setOrientation(HORIZONTAL);
        permissionRead.setLayoutParams(createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 20, 15, 20, 0));

        ImageView readImg = new ImageView(context);
        readImg.setLayoutParams(createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        readImg.setImageResource(context.getResources().getIdentifier("permission_icon_read", "drawable", context.getPackageName()));

        LinearLayout readRight = new LinearLayout(context);
        readRight.setOrientation(VERTICAL);
        readRight.setLayoutParams(createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        TextView tvReadTitle = new TextView(context);
        tvReadTitle.setLayoutParams(createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 10, 10, 0, 0));
        tvReadTitle.setText("存储空间");
        tvReadTitle.setTextSize(18);
        tvReadTitle.setTextColor(Color.parseColor("#000000"));
        tvReadTitle.getPaint().setFakeBoldText(true);
        TextView tvReadDesc = new TextView(context);
        tvReadDesc.setLayoutParams(createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 10, 5, 0, 0));
        tvReadDesc.setText("实现应用程序相关文件的缓存与取用");

        readRight.addView(tvReadTitle);
        readRight.addView(tvReadDesc);

        permissionRead.addView(readImg);
        permissionRead.addView(readRight);

        contentLinearLayout.addView(permissionRead);

        leftButton = new Button(context);
        leftButton.setId(left_btn);
        // Each button is 36% of allW wide and 10% of allH tall in pixels, and the left one adds a
        // 20dp right margin as the gap; with allW 972 and allH 1170 that is 349 by 117 px.
        LinearLayout.LayoutParams lpleftBtn = createLayoutParamsWithPix((int) (allW * 0.36), (int) (allH * 0.1), 0, 0, 20, 0);
        leftButton.setLayoutParams(lpleftBtn);
        leftButton.setPadding(0, 0, 0, 0);
        leftButton.setText("不同意");
        leftButton.setTextColor(Color.parseColor("#cecfcf"));
        leftButton.setTextSize(14);
        leftButton.setBackgroundDrawable(getLeftBackground());

        rightButton = new Button(context);
        rightButton.setId(right_btn);
        LinearLayout.LayoutParams lpBtn = createLayoutParamsWithPix((int) (allW * 0.36), (int) (allH * 0.1), 0, 0, 0, 0);
        rightButton.setLayoutParams(lpBtn);
        rightButton.setText("同意");
        rightButton.setPadding(0, 0, 0, 0);
        rightButton.setTextColor(Color.parseColor("#FFFFFF"));
        rightButton.setTextSize(14);
        rightButton.setBackgroundDrawable(getRightBackground());
        // Button 布局
        LinearLayout buttonLinearLayout = new LinearLayout(context);
        // The row takes the last 18% of allH and centres the two buttons inside 20dp side margins.
        buttonLinearLayout.setLayoutParams(createLayoutParamsWithPix(LayoutParams.FILL_PARENT, (int) (allH * 0.18),
        20, 0, 20, 0));
        buttonLinearLayout.setOrientation(HORIZONTAL);
        buttonLinearLayout.setGravity(Gravity.CENTER);
        buttonLinearLayout.addView(leftButton);
        buttonLinearLayout.addView(rightButton);

        addView(buttonLinearLayout);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * Replaces the spanned notice with a plain String, so the two tappable titles and their
     * colours are lost.
     */
    public void setHint(String hint) {
        //这里是实现 Hint的地方.
        hintTextView.setText(hint);
    }

    public void setLeftButton(String text) {
        leftButton.setText(text);
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    /**
     * Undoes the link handlers' swap: the scroll area and left button show again, the WebView is
     * hidden and the accept label comes back; permissionPhone is also made visible.
     */
    public void reLoad() {
        leftButton.setVisibility(VISIBLE);
        permissionPhone.setVisibility(VISIBLE);
        scrollView.setVisibility(VISIBLE);
        webView.loadUrl("");
        webView.setVisibility(GONE);
        rightButton.setText("同意");
    }

    /**
     * Recomputes allW/allH for the current orientation and returns them as px params for the outer
     * view. Children keep the sizes computed at construction.
     */
    public LinearLayout.LayoutParams getMyLayoutParams() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            allW = (int) (width * 0.9);
            allH = (int) (height * 0.5);
        } else {
            allW = (int) (width * 0.6);
            allH = (int) (height * 0.85);
        }
        // allW and allH are already pixels, so the WithPix variant keeps them from being scaled by
        // density a second time; all margins are zero.
        return createLayoutParamsWithPix(allW, allH);
    }

    /**
     * Grey fill while pressed, white with a 1px grey border when disabled, 23dp corners; the
     * pressed entry comes first because a StateListDrawable uses the first entry whose states
     * match.
     */
    public Drawable getLeftBackground() {
        int radius = dip2px(23);
        int pressColor = Color.parseColor("#969696");
        int fillColor = Color.parseColor("#ffffff");

        // 按下的设置
        GradientDrawable gdt_selected = new GradientDrawable();
        gdt_selected.setColor(pressColor);
        gdt_selected.setCornerRadius(radius);

        GradientDrawable gdt_disable = new GradientDrawable();
        gdt_disable.setColor(fillColor);
        gdt_disable.setCornerRadius(radius);
        gdt_disable.setStroke(1, Color.parseColor("#969696"));

        // 添加背景到状态图
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, gdt_selected);
        // A negative attribute id means that state must be absent, so this entry matches a
        // disabled button.
        bg.addState(new int[]{-android.R.attr.state_enabled}, gdt_disable);

        return bg;
    }

    /**
     * Same shape as the left background, but both entries use the orange accent and have no
     * border.
     */
    public Drawable getRightBackground() {
        int radius = dip2px(23);
        int pressColor = Color.parseColor("#ff774e");
        int fillColor = Color.parseColor("#ff774e");

        // 按下的设置
        GradientDrawable gdt_selected = new GradientDrawable();
        gdt_selected.setColor(pressColor);
        gdt_selected.setCornerRadius(radius);

        GradientDrawable gdt_disable = new GradientDrawable();
        gdt_disable.setColor(fillColor);
        gdt_disable.setCornerRadius(radius);

        // 添加背景到状态图
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, gdt_selected);
        bg.addState(new int[]{-android.R.attr.state_enabled}, gdt_disable);
        return bg;
    }

    public int dip2px(float dpValue) {
        // Zero or below returns unchanged, so WRAP_CONTENT (-2) and FILL_PARENT (-1) survive the
        // helpers; other values are scaled by density and rounded: 0.6dp at density 3 gives 1.8 +
        // 0.5 = 2.3, truncated to 2.
        if (dpValue <= 0) {
            return (int) dpValue;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return createLayoutParams(width, height, 0, 0, 0, 0);
    }

    public LinearLayout.LayoutParams createLayoutParamsWithPix(int width, int height) {
        return createLayoutParamsWithPix(width, height, 0, 0, 0, 0);
    }

    /**
     * Width, height and margins are all dp, converted through dip2px; the gravity centres the
     * child within its LinearLayout parent.
     */
    public LinearLayout.LayoutParams createLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(width), dip2px(height));
        lp.setMargins(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * Width and height are used as raw pixels, while the margins are still treated as dp.
     */
    public LinearLayout.LayoutParams createLayoutParamsWithPix(int width, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * White rounded rectangle with a thin light grey border, used as the dialog's own background.
     */
    public Drawable getMyBackground() {
        int strokeWidth = dip2px(0.6f); // 0.6dp 边框宽度
        int radius = dip2px(5f); // 5dp 矩形圆角弧度
        int strokeColor = Color.parseColor("#D4D4D4");
        int fillColor = Color.parseColor("#FFFFFF");

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(radius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    /**
     * Extends UnderlineSpan only to hook updateDrawState, painting in the paint's link colour with
     * underlining switched off.
     */
    static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(tp.linkColor);
            tp.setUnderlineText(false); // 去掉下划线
        }
    }
}
