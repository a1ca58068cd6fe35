/*
 * About screen. It tints the system bars on newer devices, shows the installed version name and
 * wires each button to a handler in onClick. The social icons open share URLs in whatever app
 * handles them. The Google+ icon builds a share intent, Rate Us delegates to PromoPrompts.rateApp,
 * and Share opens InviteFriendsActivity flagged for sharing.
 */
package com.draritro.volumebutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;

public class aboutAppActivity extends FragmentActivity
        implements View.OnClickListener {

    TextView creditText;
    Button rateUsButton;
    Button shareButton;
    ImageView facebookButton;
    ImageView twitterButton;
    ImageView gplusButton;
    PlusOneButton plusOneButton;
    /**
     * These share links already carry URL-encoded parameters and are passed to Uri.parse as they
     * are.
     */
    String gplusShareUrl = "https://plus.google.com/share?url=https%3A//"
            + "twitter.com/home?status=https%253A//play.google.com/store/apps/details?id=com.example.volumebutton";
    String twitterShareUrl = "https://twitter.com/home?status=https%3A//play.google.com/store/apps/details?id=com.example.volumebutton";
    String facebookShareUrl = "https://www.facebook.com/sharer/sharer.php?u=https%3A//play.google.com/store/apps/details?id=com.example.volumebutton";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor and setNavigationBarColor exist only from API 21, which is why the
        // lint warning is suppressed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = getResources().getColor(R.color.statusbar_color);
            Window window = this.getWindow();
            // Without this flag the window does not draw the system bar backgrounds, and the
            // colour set below would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }

        setContentView(R.layout.aboutapp_layout);

        creditText = (TextView) findViewById(R.id.txtCredit);
        rateUsButton = (Button) findViewById(R.id.btnRateUs);

        rateUsButton.setOnClickListener(this);

        shareButton = (Button) findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        facebookButton = (ImageView) findViewById(R.id.imgFB);
        facebookButton.setOnClickListener(this);
        twitterButton = (ImageView) findViewById(R.id.imgTweeter);
        twitterButton.setOnClickListener(this);

        gplusButton = (ImageView) findViewById(R.id.imgGPlus);
        gplusButton.setOnClickListener(this);

        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

        TextView versionText = (TextView) findViewById(R.id.txtVersion);

        // Reads this app's own versionName. The catch only shows a placeholder if the package
        // lookup fails.
        try {
            final String packageName = getApplicationContext()
                    .getPackageName();

            String versionName = getApplicationContext()
                    .getPackageManager().getPackageInfo(packageName,
                            0).versionName;

            versionText.setText("Version: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("Version: ?");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the +1 button is set up again each time the screen returns to
        // the foreground.
        plusOneButton.initialize(getString(R.string.txt_market_url),
                1070);
    }

    /**
     * Opens the URL with ACTION_VIEW in whichever installed app handles that scheme.
     */
    public static void openUrl(String url, Activity context) {
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //Share to Facebook
            case R.id.imgFB:
                openUrl(facebookShareUrl, this);
                break;

            //Share to Twitter
            case R.id.imgTweeter:
                openUrl(twitterShareUrl, this);
                break;

            //Share to Gplus
            case R.id.imgGPlus:
                Intent shareIntent = new PlusShare.Builder(aboutAppActivity.this).a("text/plain")
                        .setText("Try the awesome app (free)").a(Uri.parse(getString(R.string.txt_market_url)))
                        .getIntent();

                // Started for a result with request code 0, but this class does not override
                // onActivityResult.
                startActivityForResult(shareIntent, 0);
                break;

            //Rate Us Button
            case R.id.btnRateUs:
                PromoPrompts.rateApp();
                break;

            //Share Button
            case R.id.btnShare:
                Intent i = new Intent(aboutAppActivity.this, InviteFriendsActivity.class);

                Bundle b = new Bundle();
                // InviteFriendsActivity receives isSharing=true here, which separates this entry
                // from the prompt-driven launches in PromoPrompts.
                b.putBoolean("isSharing", true);
                i.putExtras(b);

                startActivity(i);
                break;

            default:
                break;

        }

    }

}
