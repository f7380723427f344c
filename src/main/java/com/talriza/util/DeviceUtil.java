/*
 * Static helpers that convert between dp and pixels using the display density, and that pull the
 * first http URL out of an img tag or href attribute of an HTML string by index searches; null
 * input gives 0 or an empty string.
 */
package com.talriza.util;

import android.content.Context;

public class DeviceUtil {
	
	/** DP to PX **/
	public static int dip2px(Context context, float dpValue) {
		if (context == null)
			return 0;
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest, so 11dp at density 1.5 is 16.5, which
		// becomes 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/** PX to DP **/
	public static int px2dip(Context context, float pxValue) {
		if (context == null)
			return 0;
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/** Extract img url **/
	public static String findImgUrl(String html) {
		if (html == null) {
			return "";
		} else {
			int begin = html.indexOf("<img");
			int end = 0;
			if (begin >= 0) {
				end = html.indexOf("/>", begin);
			}
			String temp = "";
			// If no "/>" follows the tag, temp stays empty and the method returns an empty string.
			if (begin >= 0 && end >= 0) {
				temp = html.substring(begin, end);
			}
			if (temp != null) {
				begin = temp.indexOf("http");
				end = temp.indexOf("\"", begin);
				if (begin >= 0 && end >= 0) {
					String res = temp.substring(begin, end);
					return res.trim();
				}
			}
		}
		return "";
	}
	
	/** Extract href url **/
	public static String findHref(String html) {
		if (html == null) {
			return "";
		} else {
			String res;
			int begin = html.indexOf("href");
			if (begin >= 0) {
				html = html.substring(begin);
				begin = html.indexOf("http");
				int end = html.indexOf("\"", begin);
				if (begin >= 0 && end >= 0) {
					res = html.substring(begin, end);
					return res.trim();
				}
			}
		}
		return "";
	}
}
