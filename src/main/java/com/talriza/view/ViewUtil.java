/*
 * Tears down a view tree by recursing from the given view through every ViewGroup child. On the
 * way it drops drawable callbacks, image drawables and listeners, then detaches the children.
 */
package com.talriza.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Helpers for releasing views.
 */
public class ViewUtil {

	/**
	 * Frees the drawables, listeners and children of the view and of every view under it, so the
	 * bitmaps can be collected. A null view is ignored.
	 */
	public static void unbindViews(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Clearing the callback stops the background drawable from keeping a reference back to
			// this view.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		view.setOnTouchListener(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are unbound before removeAllViews runs, because after removal this loop
			// could no longer reach them.
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindViews(group.getChildAt(i));
			}
			// AdapterView supports neither removeAllViews nor setOnClickListener.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
				view.setOnClickListener(null);
			}
		} else {
			view.setOnClickListener(null);
		}
	}
}
