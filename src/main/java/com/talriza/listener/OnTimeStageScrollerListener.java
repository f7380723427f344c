/*
 * Callback reporting a time-stage scroll target x and its new tab.
 */
package com.talriza.listener;

public interface OnTimeStageScrollerListener {

    public void timestageScrollTo(int scrollToX, int newTab);
}
