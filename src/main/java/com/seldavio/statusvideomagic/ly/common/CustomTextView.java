package com.seldavio.statusvideomagic.ly.common;

import android.annotation.SuppressLint;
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

    @SuppressLint({"WrongConstant"})
    public void init() {
        // Style 1 is bold, applied on top of the asset font; every constructor calls this so XML
        // and code instances match.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/JosefinSans-SemiBold.ttf"), 1);
    }
}
