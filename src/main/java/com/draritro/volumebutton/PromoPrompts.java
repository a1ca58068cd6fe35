/*
 * Static helpers for periodic prompts, driven by counters kept in myApplication.prefs. Each prompt
 * counter advances by one per call, fires on a fixed count and then wraps. So callers must invoke
 * these at the events they want counted. The install prompt picks one of nine entries from three
 * parallel arrays. It skips the prompt if that app is already launchable, and a Never choice turns
 * it off for good. The invite helpers open InviteFriendsActivity, and rateApp opens the store page
 * through the globally tracked current activity.
 */
package com.draritro.volumebutton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

public class PromoPrompts {

    //Package names and promotion strings
    static String[] packageNames = new String[]
            {
                    "com.example.abcdforkids",
                    "com.example.recentapps",
                    "com.example.appsinnotification",
                    "com.example.screenoff",
                    "com.example.quoteoftheday",
                    "com.example.anytextwidget",
                    "com.example.applocker",
                    "com.example.childlocklauncher",
                    "com.example.notificationreminders"
            };

    /**
     * Parallel to packageNames by index. Entry k here titles packageNames[k], so all three arrays
     * must keep the same length and order.
     */
    static String[] appTitles = new String[]
            {
                    "Learn By Fun - Education App",
                    "DIESEL - The most used apps",
                    "TUFFS Notification Shortcuts",
                    "Screen Off Pro",
                    "Quote of the day",
                    "Simple Text Widget",
                    "Material App Locker",
                    "Child Lock - Parental control",
                    "Notification Reminders"
            };


    /**
     * Same index order as packageNames and appTitles.
     */
    static String[] appDescriptions = new String[]
            {
                    "Give young lerners a head start in school",
                    "Quickly access recent apps from notification",
                    "Creates apps shortcuts in notification panel.",
                    "Lock your phone with style and cool animations",
                    "Daily inspirational quotes with customizable widgets.",
                    "Stylist text on home screen, use it as page headers, notes, App Icons.",
                    "3 in 1 App Locker, Apps Lock, Rotation lock, Keep Screen on Lock",
                    "Secure phone from kids, Relex and be happy!",
                    "Quick Reminders on the go in 3 seconds"
            };


    /**
     * Treats a package as installed only if it exposes a launch intent that resolves to at least
     * one default activity. An app without a launcher entry reports false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        Intent i = pm.getLaunchIntentForPackage(packageName);

        if (i == null) {
            return false;
        }

        List<android.content.pm.ResolveInfo> list = pm.queryIntentActivities(i,
                PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    /**
     * The counter cycles over 12 calls. Calls that read 0 to 9 just increment it, and the call
     * that reads 10 stores 11 and may prompt. The call that reads 11 resets it to 0.
     */
    public static void showInstallPrompt(final Activity activity) {
        boolean isDoNotAskFlag = myApplication.prefs.getBoolean("donotaskme", false);

        if (!isDoNotAskFlag) {
            int countofadprompt = myApplication.prefs.getInt("countofadprompt", 0);

            // This call only resets the counter and shows nothing.
            if (countofadprompt >= 11) {
                //reset on starting 11
                myApplication.prefs.edit().putInt("countofadprompt", 0).commit();

            } else {
                // The increment is committed before any prompt logic, so the count advances even
                // when no dialog appears.
                myApplication.prefs.edit().putInt("countofadprompt", countofadprompt + 1).commit();

                if (countofadprompt == 10) {
                    Random rand = new Random();

                    // Yields 0 to 8, one index for each of the nine entries in the parallel
                    // arrays.
                    final int index = rand.nextInt(9);

                    if (isAppInstalled(activity, packageNames[index])) {
                        // Writing 9 here overrides the 11 just stored. Then the next call moves it
                        // to 10 and the call after reads 10 and retries with a new random pick.
                        // The retry comes two calls later instead of waiting for a full cycle.
                        countofadprompt--;
                        myApplication.prefs.edit().putInt("countofadprompt", countofadprompt).commit();
                        return;
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);


                        builder.setTitle("Install " + appTitles[index]);
                        builder.setMessage(appDescriptions[index]);


                        builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // The market scheme opens the store app's page for the chosen
                                // package.
                                Uri uri = Uri.parse("market://details?id=" + packageNames[index]);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    activity.startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    // Shown when no installed app can handle the market URI.
                                    Toast.makeText(activity, activity.getString(R.string.txt_MarketNA), Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                        builder.setNeutralButton("Never", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // Permanently disables the install prompt, because
                                // showInstallPrompt returns early once this flag is true.
                                myApplication.prefs.edit().putBoolean("donotaskme", true).commit();

                            }
                        });
                        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        builder.show();
                    }

                }
            }
        }
    }

    /**
     * The invite counter cycles over 14 calls. Calls that read 0 to 11 increment it, and the call
     * that reads 12 stores 13 and opens the invite screen. The next call reads 13 and resets it to
     * 0.
     */
    public static void showInviteAfterAdPrompts(final Activity activity) {
        int countofInviteAsk = myApplication.prefs.getInt("countofinviteask", 0);

        if (countofInviteAsk >= 13) {
            //reset on starting 13
            myApplication.prefs.edit().putInt("countofinviteask", 0).commit();

        } else {
            myApplication.prefs.edit().putInt("countofinviteask", countofInviteAsk + 1).commit();

            if (countofInviteAsk == 12) {
                activity.startActivity(new Intent(activity, InviteFriendsActivity.class));
            }
        }
    }

    /**
     * Opens the invite screen once, on the fifth call, which reads 4. It then sets the flag that
     * stops counting altogether.
     */
    public static void showFirstTimeInvitePrompt(final Activity activity) {
        boolean firstTimeAsked = myApplication.prefs.getBoolean("firsttimeasked", false);

        if (!firstTimeAsked) {
            int countofInviteAsk = myApplication.prefs.getInt("countofinviteaskfirsttime", 0);

            myApplication.prefs.edit().putInt("countofinviteaskfirsttime", countofInviteAsk + 1).commit();

            if (countofInviteAsk == 4) {
                activity.startActivity(new Intent(activity, InviteFriendsActivity.class));
                myApplication.prefs.edit().putBoolean("firsttimeasked", true).commit();
            }
        }
    }

    /**
     * Depends on myApplication.currentActivity having been set; MainActivity.onCreate assigns it.
     */
    public static void rateApp() {
        //open market
        Uri uri = Uri.parse("market://details?id=" + myApplication.appContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            myApplication.currentActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(myApplication.currentActivity, myApplication.currentActivity.getString(R.string.txt_MarketNA), Toast.LENGTH_LONG).show();
            return;
        }
    }


}
