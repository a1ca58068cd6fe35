/*
 * Builds a one-line invitation naming the app and offers it, followed by the store link, through
 * the system share chooser. With the isSharing extra set, the chooser opens at once and the
 * activity finishes without ever showing its layout; otherwise the invitation is shown and the
 * button opens the chooser.
 */
package com.draritro.volumebutton;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class InviteFriendsActivity extends Activity implements View.OnClickListener {

    String invitation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the isSharing check because shareApp reads this field on both paths.
        invitation = "Try " + getString(R.string.app_name) + ": every volume of your phone in one panel.";

        if (getIntent().getBooleanExtra("isSharing", false)) {
            shareApp();
            finish();
            return;
        }

        setContentView(R.layout.activity_invite);

        ((TextView) findViewById(R.id.txtInvite)).setText(invitation);
        findViewById(R.id.btnInvite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        shareApp();
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, invitation + " " + getString(R.string.txt_market_url));

        startActivity(Intent.createChooser(shareIntent, "Invite friends"));
    }
}
