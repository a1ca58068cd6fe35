/*
 * Grants the paid-unlock flags when one specific other package is installed on the device. The
 * first grant happens only during two calendar months, and it also records a flag. After that, any
 * later call re-applies the unlock whenever that package is still present, whatever the month.
 */
package com.draritro.volumebutton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Calendar;
import java.util.List;

public class AppGratuitaUnlocker {

	
	/**
	 * Scans every installed package and compares names case-insensitively. It stops at the first
	 * match and returns false when nothing matches.
	 */
	public static boolean isAppGratuitaInstalled(Context context)
	{
		boolean isInstalled = false;
		
		PackageManager pm = context.getPackageManager();
		 
	     List<PackageInfo> packInf2 = pm.getInstalledPackages(0);
	    
	     for(PackageInfo pin:packInf2)
	     {
	         if(pin.packageName.equalsIgnoreCase("com.devappers.appgratuitaV2"))
	         {
	             isInstalled = true;
	             break;
	         }
	     }
	     
	     return isInstalled;
	}
	
	public static void unlockForAppGratuita(final Activity activity)
	{
		if(isAppGratuitaInstalled(activity))
		{
			// This flag is set only by the month-limited branch below, so it marks that the first
			// grant already happened.
			boolean isAlreadyUnlockedforAppGratuita =  myApplication.prefs.getBoolean("alreadyunlockedforappgratutia", false);
			
			// Re-applies both unlock flags on each call, so they are restored even if something
			// else cleared them.
			if(isAlreadyUnlockedforAppGratuita)
			{
				myApplication.prefs.edit().putBoolean("isappunlocked", true).commit();
				myApplication.prefs.edit().putBoolean("itsrealunlock", true).commit();
			}
			else
			{
				//check today's date 
				long today = System.currentTimeMillis();
				
				Calendar c = Calendar.getInstance();
				
				c.setTimeInMillis(today);
				
				// The month is read in the device's default time zone and locale from
				// Calendar.getInstance().
				int monthID = c.get(Calendar.MONTH);
				
				//check if month id is april or may (months start from 0)
				
				if(monthID == 3 || monthID == 4)
				{
					
					//unlocked app for appgratuita
					
					myApplication.prefs.edit().putBoolean("alreadyunlockedforappgratutia", true).commit();
					// All three preferences are committed synchronously, one editor each, before
					// the dialog is shown.
					myApplication.prefs.edit().putBoolean("isappunlocked", true).commit();
					myApplication.prefs.edit().putBoolean("itsrealunlock", true).commit();
					
					//now show dialog 
					
					AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					
					alertDialog.setTitle(activity.getString(R.string.app_name));
					alertDialog.setMessage("Congrats! You have unlocked the app, thanks to AppGratuita.");
					
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					
					alertDialog.show();
				
				}
				
			}
		}
	}
}
