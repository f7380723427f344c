/*
 * A Button whose typeface comes from a Roboto font file in the app assets, chosen by an integer
 * XML attribute. Only the two-argument constructor exists, so the view is built from layout XML.
 * Font loading is skipped when isInEditMode is true, which is the case in layout preview tools.
 */
package com.talriza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.talriza.R;

public class CustomButton extends Button {
	
	/**
	 * Starts at 0, which is also the fallback passed to getInt, so an absent attribute selects
	 * case 0, the bold font.
	 */
	private int tf;  

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			init(context, attrs);
		}
	}
	
	private void init(Context context, AttributeSet attrs){

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);  
			// Reads index 0 of the CustomTextView styleable. A value outside 0 to 4 matches no
			// case and keeps the default typeface.
			tf = a.getInt(0, tf);  

	        switch (tf) {
	        case 0:
	        	/* Bold */  
	        	super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
	        	break;
	        case 1:
	        	/* Black */  
	        	super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf"));
	        	break;
	        case 2:
	        	/* Light */  
	        	super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf"));
	        	break;
	        case 3:
	        	/* Medium */  
	        	super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf"));
	        	break;
	        case 4:
	        	/* Regular */  
	        	super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
	        	break;	
	        }  
			// Returns the TypedArray to the framework, so it must not be used after this point.
			a.recycle();
		}
	}

}
