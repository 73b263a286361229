/*
 * Robolectric tests for the MDFloatView activity in invitation-code mode, run against the local
 * box server. Before each test the server is started once per process at the box_host address, and
 * MDFloatBall is pointed at it. Then the view is opened with the same extras the show-more button
 * passes. Binding results are read back through GBUtils. Outcomes that wait on an HTTP reply are
 * polled with idleUntil, while the rest are asserted right after setup.
 */
package com.md.floatball;

import static com.md.floatball.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.md.floatball.dialog.utils.GBUtils;

import boxserver.BoxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MDFloatViewTest {
    /**
     * Application context, shared with the views under test, so GBUtils reads the same storage
     * they write to.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * URLs taken from the app's resources, which the two web views are expected to load.
     */
    private final String privacyPolicyUrl = context.getString(com.cp.games.zhanlang.R.string.privacy_policy_url);
    private final String userAgreementUrl = context.getString(com.cp.games.zhanlang.R.string.user_agreement_url);

    @Before
    public void startTheBoxServer() throws Exception {
        String host = context.getString(com.cp.games.zhanlang.R.string.box_host);
        // After the first call this returns at once, so one server serves every test in the
        // process.
        BoxServer.startOnce(host);
        // Must run before open(), since the view may send requests as soon as it is created.
        MDFloatBall.getInstance().setHostUrl(host);
    }

    /** Opens the view in invitation-code mode with the extras that the game's show-more button gives. */
    private MDFloatView open(boolean isShowCustomerService) {
        Intent intent = new Intent(context, MDFloatView.class)
                .putExtra("isInvitationCode", true)
                .putExtra("isShowCustomerService", isShowCustomerService)
                .putExtra("privacyPolicyUrl", privacyPolicyUrl)
                .putExtra("userAgreementUrl", userAgreementUrl);
        // setup() runs create, start and resume, so the extras have been read by the time the view
        // is returned.
        return Robolectric.buildActivity(MDFloatView.class, intent).setup().get();
    }

    private static Dialog submit(MDFloatView view, String code) {
        // The more button opens the code dialog; getLatestDialog returns the most recently shown
        // one.
        view.getMoreBtn().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edittext)).setText(code);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The dialog is returned so callers can check whether it stayed open.
        return dialog;
    }

    private static View section(MDFloatView view) {
        return view.findViewById(R.id.md_customer_service);
    }

    private static String sectionText(MDFloatView view) {
        return ((TextView) view.findViewById(R.id.md_customer_service_text)).getText().toString();
    }

    @Test
    public void loadsThePrivacyPolicyAndUserAgreementPagesAndBackClosesIt() {
        MDFloatView view = open(false);
        // The shadow records the URL given to the web view without any network access.
        assertEquals(privacyPolicyUrl, shadowOf((WebView) view.findViewById(R.id.md_privacy_policy_web_view)).getLastLoadedUrl());
        assertEquals(userAgreementUrl, shadowOf((WebView) view.findViewById(R.id.md_user_agreement_web_view)).getLastLoadedUrl());
        view.findViewById(R.id.md_float_view_back_btn).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void aKnownCodeIsBoundItsIdsStoredAndTheButtonGoes() throws InterruptedException {
        MDFloatView view = open(false);
        // With no code bound yet, the button shows the invitation-code prompt and is visible.
        assertEquals("输入邀请码", view.getMoreBtn().getText().toString());
        assertEquals(View.VISIBLE, view.getMoreBtn().getVisibility());
        // The server knows MD2026, so a successful bind closes the dialog and finishes the view
        // once the reply arrives.
        Dialog dialog = submit(view, "MD2026");
        idleUntil(view::isFinishing);
        assertFalse(dialog.isShowing());
        // The bound data is expected under the rewardId, splashId and appId keys, with the code
        // itself under InvitationCode.
        assertEquals("reward-1001", GBUtils.getString(context, "rewardId"));
        assertEquals("splash-2001", GBUtils.getString(context, "splashId"));
        assertEquals("app-88", GBUtils.getString(context, "appId"));
        assertEquals("MD2026", GBUtils.getString(context, "InvitationCode"));
        // A view opened after binding keeps the button in the layout but invisible.
        assertEquals(View.INVISIBLE, open(false).getMoreBtn().getVisibility());
    }

    @Test
    public void anEmptyOrUnknownCodeToastsAndKeepsTheDialog() throws InterruptedException {
        MDFloatView view = open(false);
        Dialog dialog = submit(view, "");
        // An empty code is rejected with a toast as soon as confirm is clicked, without any
        // idling.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edittext)).setText("NOPE");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The wrong-code toast only appears after the server's reply, hence the poll. The dialog
        // stays open and nothing is stored.
        idleUntil(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("", GBUtils.getString(context, "InvitationCode"));
    }

    @Test
    public void withTheFlagTheCheckedCustomerServiceDataShowsTheBoundCode() throws InterruptedException {
        // The code is stored before the view opens so that the view finds it during creation.
        GBUtils.saveString(context, "InvitationCode", "MD2026");
        MDFloatView view = open(true);
        // With the flag set, the section shows the bound code only after the customer-service data
        // comes back.
        idleUntil(() -> sectionText(view).equals("客户邀请码:MD2026"));
        assertEquals(View.VISIBLE, section(view).getVisibility());
    }

    @Test
    public void theCustomerServiceSectionHidesWithoutACodeAndShowsABoundCodeWithoutTheFlag() throws InterruptedException {
        MDFloatView withFlag = open(true);
        // With the flag set and no code stored, the section ends up hidden once the check returns.
        idleUntil(() -> section(withFlag).getVisibility() == View.GONE);

        assertEquals(View.GONE, section(open(false)).getVisibility());

        GBUtils.saveString(context, "InvitationCode", "MD2026");
        MDFloatView withoutFlag = open(false);
        // Without the flag, a stored code shows right after setup with no polling.
        assertEquals(View.VISIBLE, section(withoutFlag).getVisibility());
        assertEquals("客户邀请码:MD2026", sectionText(withoutFlag));
    }
}
