/*
 * An Activity that shows two web pages whose URLs come as intent extras, plus a back button that
 * finishes it. When the "isInvitationCode" extra is true it adds an invitation-code flow. The code
 * button opens an input dialog, and a non-empty code goes to NetUtil.getBindCode. saveBindData
 * then stores the returned ids and the code through GBUtils and closes both the dialog and the
 * Activity. The customer-service row is fetched-and-filled, filled at once from the stored code,
 * or hidden, depending on the extras and on whether a code is stored.
 */
package com.md.floatball;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.md.floatball.dialog.builder.EditTextDialogBuilder;
import com.md.floatball.dialog.core.DialogBuilder;
import com.md.floatball.dialog.core.DialogCreate;
import com.md.floatball.dialog.utils.BindData;
import com.md.floatball.dialog.utils.DataCallBack;
import com.md.floatball.dialog.utils.GBUtils;
import com.md.floatball.dialog.utils.NetUtil;
import com.md.floatball.dialog.utils.ScreenUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MDFloatView extends Activity {
    private TextView moreBtn;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BindData bindData;

    /**
     * Static, so every instance shares it and each onCreate overwrites it; the background thread
     * in initCustomerServiceText reads it.
     */
    private static String privacyPolicyUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_float_view);
        privacyPolicyUrl = getIntent().getStringExtra("privacyPolicyUrl");
        // 加载隐私政策网页
        WebView md_privacy_policy_web_view = findViewById(R.id.md_privacy_policy_web_view);
        md_privacy_policy_web_view.loadUrl(getIntent().getStringExtra("privacyPolicyUrl"));
        // 设置WebViewClient
        md_privacy_policy_web_view.setWebViewClient(new WebViewClient());
        WebView md_user_agreement_web_view = findViewById(R.id.md_user_agreement_web_view);
        // 加载一个网页
        md_user_agreement_web_view.loadUrl(getIntent().getStringExtra("userAgreementUrl"));
        // 设置WebViewClient
        md_user_agreement_web_view.setWebViewClient(new WebViewClient());
        ImageView float_view_back = findViewById(R.id.md_float_view_back_btn);
        float_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // moreBtn is looked up only in this branch, so getMoreBtn returns null when the extra is
        // false.
        if (getIntent().getBooleanExtra("isInvitationCode",false)) {
            moreBtn = findViewById(R.id.md_float_view_more_btn);
            // 设置输入邀请码
            moreBtn.setText("输入邀请码");
            String invitationCode = GBUtils.getString(MDFloatView.this, "InvitationCode");
            // 判断是否已经绑定邀请码
            if (TextUtils.isEmpty(invitationCode)){
                moreBtn.setVisibility(View.VISIBLE);
            }else {
                moreBtn.setVisibility(View.INVISIBLE);
            }
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoNetworkDialog();
                }
            });
            // With the service extra, the row is shown and filled asynchronously; otherwise a
            // stored code is shown directly, or the row is removed with GONE.
            if (getIntent().getBooleanExtra("isShowCustomerService", false)) {
                findViewById(R.id.md_customer_service).setVisibility(View.VISIBLE);
                initCustomerServiceText();
            } else if (!TextUtils.isEmpty(invitationCode)) {
                findViewById(R.id.md_customer_service).setVisibility(View.VISIBLE);
                TextView md_customer_service_text = findViewById(R.id.md_customer_service_text);
                md_customer_service_text.setText("客户邀请码:" +invitationCode);
            }else{
                findViewById(R.id.md_customer_service).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public TextView getMoreBtn() {
        return moreBtn;
    }

    /**
     * 显示输入邀请码dialog
     */
    private void showInputCodeDialog() {
        // Builds an EditText dialog whose input gets only a hint; the hint callback runs when the
        // builder creates the field.
        EditTextDialogBuilder editTextDialogBuilder = DialogBuilder.editTextDialog(this)
                .setOnEditTextDialogListener(new EditTextDialogBuilder.OnEditTextDialogListener() {
                    @Override
                    public void onEditTextCreated(EditText editText) {
                        editText.setHint("请输入邀请码");
                    }

                    @Override
                    public boolean onEditTextSelected(EditText editText, String selectedDatas) {
                        return false;
                    }
                });
        editTextDialogBuilder.show();
    }

    /**
     * Builds the code-entry dialog from dialog_contact_phone, which an outside tap does not close.
     * Width ratio example: a 1080 px screen where 60 dp is 180 px gives (1080 - 180) / 1080 ≈ 0.83
     * of the screen width.
     */
    private void showNoNetworkDialog() {
        DialogCreate dialogCreate = new DialogCreate.Builder(this)
                //布局ID
                .setAddViewId(R.layout.dialog_contact_phone)
                .setIsHasCloseView(false)
                //是否点击空白关闭弹框
                .setIsCloseDialogInSide(false)
                //弹框宽度占屏幕宽度的比例
                .setDialogWidth((float) (ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 60.0F)) / ScreenUtils.getScreenWidth(this))
                .setDialogSetDateInterface((view, dialog) -> {
                    TextView tv_dialog_msg = view.findViewById(R.id.tv_dialog_msg);
                    TextView tv_cancel = view.findViewById(R.id.tv_cancel);
                    TextView tv_confirm = view.findViewById(R.id.tv_confirm);
                    EditText editText = view.findViewById(R.id.edittext);
                    tv_dialog_msg.setText("请输入邀请码");
                    // Empty input only shows a toast; otherwise the dialog stays open until
                    // saveBindData dismisses it on success.
                    tv_confirm.setOnClickListener(v -> {
                        if (TextUtils.isEmpty(editText.getText().toString()))
                            Toast.makeText(this, "请输入邀请码", Toast.LENGTH_SHORT).show();
                        else
                            getBindCode(editText.getText().toString(), dialog);
                    });
                    tv_cancel.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                })
                .build();
        dialogCreate.showSingle();
    }

    /**
     * 获取绑定码
     *
     * @param code 邀请码
     */
    private void getBindCode(String code, Dialog dialog) {
        // On failure the error is only logged and the dialog stays open for another try.
        NetUtil.getBindCode(this, code, new DataCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The cast requires the callback to pass a BindData; the result is also kept in
                // the field.
                bindData = (BindData) o;
                saveBindData(bindData, dialog, code);
            }

            @Override
            public void onFailed(String err) {
                Log.e("onFailed", err);
            }
        });
    }

    /**
     * 保存绑定数据
     */
    private void saveBindData(BindData bindData, Dialog dialog, String code) {
        // Code 0 means bound and 1 means a wrong code; any other code changes nothing.
        if (bindData.getCode() == 0) {//绑定成功
            // Each entry's codeType picks which id key to save. appId is written on every pass, so
            // the last entry's value is the one kept.
            for (int i = 0; i < bindData.getData().size(); i++) {
                if (bindData.getData().get(i).getCodeType().equals("激励视频")) {
                    GBUtils.saveString(MDFloatView.this, "rewardId", bindData.getData().get(i).getCodeId());
                }
                if (bindData.getData().get(i).getCodeType().equals("开屏")) {
                    GBUtils.saveString(MDFloatView.this, "splashId", bindData.getData().get(i).getCodeId());
                }
                GBUtils.saveString(MDFloatView.this,"appId",bindData.getData().get(i).getAppId());
            }
            // The stored code is what onCreate reads later to hide the button and show the code.
            GBUtils.saveString(MDFloatView.this, "InvitationCode", code);
            dialog.dismiss();
            moreBtn.setVisibility(View.INVISIBLE);
            finish();
        }else if(bindData.getCode() == 1){
            //邀请码错误
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), bindData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * 初始化客服信息
     */
    private void initCustomerServiceText() {
        // Looked up here on the UI thread so the posted runnable can update it.
        TextView customerServiceText = findViewById(R.id.md_customer_service_text);
        // 客服信息逻辑处理
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed URL throws MalformedURLException, an IOException, and ends in
                    // the catch below.
                    URL url = new URL(privacyPolicyUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    // A non-200 response ends silently, leaving the row visible with its layout
                    // text.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so the body is joined without separators
                        // before JSON parsing.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();
                        // A missing data[0].qq throws JSONException, which skips the post below;
                        // the looked-up value itself is discarded.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // 校验返回数据中包含客服字段
                        jsonObject.getJSONArray("data").getJSONObject(0).getString("qq");
                        // 展示客户邀请码
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread and reads the stored code at that
                                // moment; an empty code removes the row.
                                String invitationCode = GBUtils.getString(MDFloatView.this, "InvitationCode");
                                if (!TextUtils.isEmpty(invitationCode)) {
                                    customerServiceText.setText("客户邀请码:" + invitationCode);
                                }else {
                                    findViewById(R.id.md_customer_service).setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    // Network and parse errors are only printed; the UI is left as it was.
                    e.printStackTrace();
                }
            }
        });
        // A new thread is started on each onCreate that takes this branch.
        thread.start();
    }
}
