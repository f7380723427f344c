/*
 * A CheckedTextView that loads a Roboto typeface from the app assets, chosen by an integer XML
 * attribute, in the same way as the other custom widgets. Only the XML constructor exists. Font
 * loading is skipped when isInEditMode is true, as it is in layout preview tools.
 */
package com.talriza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.talriza.R;

public class CustomCheckedTextView extends CheckedTextView {
	
	/**
	 * Starts at 0, which is also the getInt fallback, so an absent attribute picks the bold font.
	 */
	private int tf;  

	public CustomCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			init(context, attrs);
		}
	}
	
	private void init(Context context, AttributeSet attrs){

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);  
			// Index 0 of the shared CustomTextView styleable. Values outside 0 to 4 match no case
			// and keep the default typeface.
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
			// Releases the TypedArray back to the framework; it must not be read after this call.
			a.recycle();
		}
	}

}
