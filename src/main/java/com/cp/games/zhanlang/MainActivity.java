/*
 * Shows an empty view and hosts the float-ball module: onCreate configures and shows the
 * MDFloatBall and MDFloatShowMore singletons, and onDestroy destroys both. The show-more button
 * opens MDFloatView with the same customer-service flag and privacy URL that the ball was given.
 * The host URL set here is the Constant.BOX_HOST that NetUtil puts in front of each box-server
 * request.
 */
package com.cp.games.zhanlang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.md.floatball.MDFloatBall;
import com.md.floatball.MDFloatShowMore;
import com.md.floatball.MDFloatView;

/**
 * Stands in for the game engine's activity: the game itself is not rebuilt. It shows a plain
 * screen and hosts the float-ball module as the game does.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        // Both values are final locals so that the anonymous listener below can capture them.
        final boolean isShowCustomerService = true;
        final String privacyPolicyUrl = getString(R.string.privacy_policy_url);
        MDFloatBall floatBall = MDFloatBall.getInstance();
        floatBall.initMDFloatBall(this);
        floatBall.setHostUrl(getString(R.string.box_host));
        floatBall.setPrivacyPolicyUrl(privacyPolicyUrl);
        floatBall.setIsShowCustomerService(isShowCustomerService);
        floatBall.show();

        MDFloatShowMore showMore = MDFloatShowMore.getInstance();
        showMore.initMDFloatShowMore(this);
        showMore.setShowMoreOnClickListener(new MDFloatShowMore.ShowMoreOnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(MainActivity.this, MDFloatView.class);
                intent.putExtra("isInvitationCode", true);
                intent.putExtra("isShowCustomerService", isShowCustomerService);
                intent.putExtra("privacyPolicyUrl", privacyPolicyUrl);
                // Read at click time, unlike the two values above.
                intent.putExtra("userAgreementUrl", getString(R.string.user_agreement_url));
                startActivity(intent);
            }
        });
        showMore.show();
    }

    @Override
    protected void onDestroy() {
        // Tears down both singletons that onCreate initialised with this activity, before
        // super.onDestroy.
        MDFloatBall.getInstance().destroy();
        MDFloatShowMore.getInstance().destroy();
        super.onDestroy();
    }
}
