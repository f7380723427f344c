/*
 * Draws a bitmap icon at the left edge of a Button, under its text. The constructor reads an
 * "icon" resource id from a custom attribute namespace and decodes it. It then scales the bitmap
 * to a size in dp picked per drawable, converted to pixels with DeviceUtil.dip2px. onDraw paints
 * the icon centered vertically, then lets Button draw its text on top. setIcon swaps the bitmap
 * without resizing it.
 */
package com.talriza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.Button;

import com.talriza.R;
import com.talriza.util.DeviceUtil;

public class ImageTextButton extends Button
{
	private Bitmap bitmap = null;
	private int tf;
	private final String namespace = "http://www.ncs.com.sg/custom";
	private int resourceId = 0;
	
	public ImageTextButton(Context context, AttributeSet attributes) {
		super(context,attributes);
		
		setClickable(true);
		
		// When the attribute is absent, R.drawable.icon is used.
		resourceId = attributes.getAttributeResourceValue(namespace, "icon", R.drawable.icon);

		// Icon size depends on which drawable is used
		if((resourceId == R.drawable.b6_recordbtn)||( resourceId == R.drawable.icon_record_grey ||( resourceId ==R.drawable.icon_record_red )))
		{
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
			bitmap = resizeImage(bitmap, DeviceUtil.dip2px(context, 15),(DeviceUtil.dip2px(context, 15)));
		}
		
		else if((resourceId == R.drawable.a23b)||( resourceId ==R.drawable.a24b )||( resourceId ==R.drawable.a29b ))
		{
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
			bitmap = resizeImage(bitmap, DeviceUtil.dip2px(context, 20),(DeviceUtil.dip2px(context, 20)));
		}
		
		else if(resourceId == R.drawable.b10_icon)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
			bitmap = resizeImage(bitmap, DeviceUtil.dip2px(context, 28),(DeviceUtil.dip2px(context, 22)));
		}
		
		else if(resourceId == R.drawable.icon_livetv_active)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
			bitmap = resizeImage(bitmap, DeviceUtil.dip2px(context, 28),(DeviceUtil.dip2px(context, 26)));
		}
		else if(resourceId == R.drawable.phone_image2)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
			bitmap = resizeImage(bitmap, DeviceUtil.dip2px(context, 28),(DeviceUtil.dip2px(context, 22)));
		}
		else
		{
			// Any other drawable is scaled to 25×25 dp.
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
			bitmap = resizeImage(bitmap, DeviceUtil.dip2px(context, 25),(DeviceUtil.dip2px(context, 25)));
		}
	}
	
	@Override
	protected void onDraw (Canvas canvas){
		
		int x	= 12;
		// Centers the icon, then lifts it 2 px when there is room. For a 60 px button and a 40 px
		// icon, y goes from 10 to 8.
		int y	= (getMeasuredHeight() - bitmap.getHeight()) / 2;
		
		if(y > 2)
			y -= 2;
		canvas.drawBitmap(bitmap, x, y, null);

		// super draws after the icon, so the text paints over it.
		super.onDraw(canvas);
	}
	
	public void setIcon(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}
	
	/**
	 * Unlike the constructor, this decodes at the resource's own size with no resizeImage step.
	 */
	public void setIcon(int resourceId) {
		this.bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		invalidate();
	}

	 private Bitmap resizeImage(Bitmap bitmap, int w, int h)
	  {
	      Bitmap BitmapOrg = bitmap;
	        
	      int width = BitmapOrg.getWidth(); 
	      int height = BitmapOrg.getHeight();
	      int newWidth = w;
	      int newHeight = h;
	   
	      // Width and height scale on their own, so the aspect ratio can change. For example,
	      // 50×40 to 25×25 uses factors 0.5 and 0.625.
	      float scaleWidth = ((float) newWidth) / width;
	      float scaleHeight = ((float) newHeight) / height; 
	     
	      Matrix matrix = new Matrix();
	      matrix.postScale(scaleWidth, scaleHeight);
	      
	      // filter=true smooths the scaled pixels.
	      Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,width, height, matrix, true);
	      
	      return resizedBitmap;
	  }
}
