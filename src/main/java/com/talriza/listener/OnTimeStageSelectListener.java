/*
 * Callback reporting a chosen time stage's tab width and start time.
 */
package com.talriza.listener;

public interface OnTimeStageSelectListener {

    public void onTimeStageSelected(int tabWidth, String startTime);
}
