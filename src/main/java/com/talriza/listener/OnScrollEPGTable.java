/*
 * Callbacks that test a rectangle's visibility and request an EPG table redraw.
 */
package com.talriza.listener;

import android.graphics.Rect;

public interface OnScrollEPGTable {

    public boolean isWithinVisibleRect(Rect rectangle);
    public void notifyRedraw(Rect currentWithinRect);
}
