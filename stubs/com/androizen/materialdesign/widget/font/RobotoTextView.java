/** Stand-in for the materialdesign library's RobotoTextView: a plain TextView in the default font. */
package com.androizen.materialdesign.widget.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
