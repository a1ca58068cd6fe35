// Stand-in for the social service's +1 button that aboutapp_layout shows: a plain button
// reading "+1"; the service behind it is not rebuilt here.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void initialize(String url, int requestCode) {
    }
}
