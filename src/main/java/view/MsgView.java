/*
 * A TextView drawn on a red rounded rectangle. Every constructor applies the background, so views
 * built in code and views inflated from XML look the same.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 红色圆角底的提示（新版本）
 */
public class MsgView extends TextView {

    public MsgView(Context context) {
        super(context);
        init();
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        GradientDrawable drawable = new GradientDrawable();
        // The 4 is in dp and is scaled by screen density; for example 4 × 2.0 = 8 pixels at
        // density 2.0.
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        drawable.setColor(Color.RED);
        setBackground(drawable);
    }
}
