// Stand-in for the crash-reporting library that myApplication starts; a reporting service is
// not rebuilt here, so starting it does nothing.
package a.a.a.a;

import android.content.Context;

public class c_2 {

    public static void a(Context context, com.b.a.a_2... kits) {
    }
}
