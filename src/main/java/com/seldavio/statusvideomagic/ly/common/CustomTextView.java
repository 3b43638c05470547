package com.seldavio.statusvideomagic.ly.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        // Bold, applied on top of the asset font; every constructor calls this so XML and code
        // instances match.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/JosefinSans-SemiBold.ttf"), Typeface.BOLD);
    }
}
