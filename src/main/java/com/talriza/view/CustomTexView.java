/*
 * Applies one of five bundled Roboto font files to a TextView, chosen by an integer attribute from
 * the CustomTextView styleable in the layout XML. The font is loaded once, at construction.
 */
package com.talriza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talriza.R;

public class CustomTexView extends TextView {

    private int tf;		// 0 bold, 1 black, 2 light, 3 medium, 4 regular

    public CustomTexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor preview skips init, so the font files are not loaded there.
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

            // Index 0 is the first attribute of the styleable, and the fallback is tf's own value,
            // which is 0 at this point. So a view with no attribute set gets Roboto-Bold.
            tf = typedArray.getInt(0, tf);

            switch (tf) {
                case 0:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
                    break;
                case 1:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf"));
                    break;
                case 2:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf"));
                    break;
                case 3:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf"));
                    break;
                case 4:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                    break;
                // Any value outside 0–4 keeps the typeface that TextView already resolved.
                default:
                    break;
            }

            // The values are read before recycling, because recycle hands the TypedArray back to
            // the framework.
            typedArray.recycle();
        }
    }
}
