// Stand-in for the multi-dex installer that myApplication.attachBaseContext calls; there is no
// dex to install here, so it does nothing.
package android.support.b;

import android.content.Context;

public class a_2 {

    public static void a(Context context) {
    }
}
