/** Stand-in for the materialdesign library's RoundedLetterView: a TextView showing its text
 *  centred in white on a circle of the background colour. */
package com.androizen.materialdesign.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class RoundedLetterView extends TextView {

    public RoundedLetterView(Context context) {
        super(context);
        init();
    }

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setTitleText(String title) {
        setText(title);
    }

    @Override
    public void setBackgroundColor(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
    }
}
