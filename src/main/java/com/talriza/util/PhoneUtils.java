/*
 * Screen helpers that read the default display's pixel metrics and map three exact resolutions,
 * 480x800, 720x1280 and 1080x1920, to scale factors, size types, scaled int pairs and enlarged
 * bitmaps; any other resolution falls back to the unscaled value. initWidthAndHeight and
 * getSizeType swap width and height in landscape so that either rotation of a listed resolution
 * matches, while bigSize and bigBitmap test portrait order only.
 */
package com.talriza.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

public class PhoneUtils {

	/**
	 * Returns two equal factors of 1, 1.35 or 2; with a null context both stay 0.0. A non-null
	 * context must be an Activity, or the cast fails.
	 */
	public static double[] initWidthAndHeight(Context activity)
	{
		double[] sizedata = new double[2];
		DisplayMetrics dm = new DisplayMetrics();
		if(activity != null)
		{
			((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int w_screen = dm.widthPixels;
			int h_screen = dm.heightPixels;

			// Value 2 is Configuration.ORIENTATION_LANDSCAPE, where a 480x800 screen reports width
			// 800 and height 480.
			if(activity.getResources().getConfiguration().orientation == 2)
			{
				if(h_screen == 480 && w_screen == 800)
				{
					sizedata[0] = 1;
					sizedata[1] = 1;
				}
				else if(h_screen == 720 && w_screen == 1280)
				{
					sizedata[0] = 1.35d;
					sizedata[1] = 1.35d;
				}
				else if(h_screen == 1080 && w_screen == 1920)
				{
					sizedata[0] = 2;
					sizedata[1] = 2;
				}
				else
				{
					sizedata[0] = 1;
					sizedata[1] = 1;
				}
			}
			else
			{
				if(w_screen == 480 && h_screen == 800)
				{
					sizedata[0] = 1;
					sizedata[1] = 1;
				}
				else if(w_screen == 720 && h_screen == 1280)
				{
					sizedata[0] = 1.35d;
					sizedata[1] = 1.35d;
				}
				else if(w_screen == 1080 && h_screen == 1920)
				{
					sizedata[0] = 2;
					sizedata[1] = 2;
				}
				else
				{
					sizedata[0] = 1;
					sizedata[1] = 1;
				}
			}
		}
		return sizedata;
	}

	public static int[] getWidthAndHeight(Activity activity) {
		int[] wh = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		wh[0] = w_screen;
		wh[1] = h_screen;
		return wh;
	}

	/**
	 * Returns 1, 2 or 3 for the listed resolutions; unmatched sizes keep the default 1.
	 */
	public static int getSizeType(Activity activity) {
		int sizeType = 1;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		if(activity.getResources().getConfiguration().orientation == 2) {
			if(h_screen == 480 && w_screen == 800) {
				sizeType = 1;
			} else if(h_screen == 720 && w_screen == 1280) {
				sizeType = 2;
			} else if(h_screen == 1080 && w_screen == 1920) {
				sizeType = 3;
			}
		}
		else {
			if(w_screen == 480 && h_screen == 800) {
				sizeType = 1;
			} else if(w_screen == 720 && h_screen == 1280) {
				sizeType = 2;
			} else if(w_screen == 1080 && h_screen == 1920) {
				sizeType = 3;
			}
		}
		return sizeType;
	}
	
	public static int[] bigSize(int[] size, Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		// Unmatched sizes return the caller's own array, not a copy; {100, 50} on 720x1280 becomes
		// {135, 67}, since the int cast truncates 67.5.
		int[] ints = size;
		if(w_screen == 480 && h_screen == 800) {
			ints = size;
		} else if(w_screen == 720 && h_screen == 1280) {
			ints = new int[] {(int) (size[0] * 1.35d), (int) (size[1] * 1.35d)};
		} else if(w_screen == 1080 && h_screen == 1920) {
			ints = new int[] {size[0] * 2, size[1] * 2};
		}
		return ints;
	}
	
	public static Bitmap bigBitmap(Bitmap bitmap, Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		Bitmap result = bitmap;
		if(w_screen == 480 && h_screen == 800) {
			result = bitmap;
		} else if(w_screen == 720 && h_screen == 1280) {
			int bitmap_width = bitmap.getWidth();
			int bitmap_height = bitmap.getHeight();
			// The ratio passed to postScale reduces to 1.2 here and 1.8 at 1080x1920, so a 100x50
			// bitmap becomes 120x60 or 180x90; unmatched screens return the same bitmap.
			float caleWidth = (float) (bitmap_width * 1.2d);
			float scaleHeight = (float) (bitmap_height * 1.2d);
			Matrix matrix = new Matrix();
			// postScale takes factors, not target sizes
			matrix.postScale(caleWidth / bitmap_width, scaleHeight / bitmap_height);
			result = Bitmap.createBitmap(bitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
		} else if(w_screen == 1080 && h_screen == 1920) {
			int bitmap_width = bitmap.getWidth();
			int bitmap_height = bitmap.getHeight();
			float caleWidth = (float) (bitmap_width * 1.8d);
			float scaleHeight = (float) (bitmap_height * 1.8d);
			Matrix matrix = new Matrix();
			matrix.postScale(caleWidth / bitmap_width, scaleHeight / bitmap_height);
			result = Bitmap.createBitmap(bitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
		}
		return result;
	}
}
