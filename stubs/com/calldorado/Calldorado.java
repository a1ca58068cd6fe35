// Stand-in for the ad SDK that MainActivity starts; it shows no ad.
package com.calldorado;

import android.content.Context;

public class Calldorado {

    public static void a(Context context) {
    }
}
