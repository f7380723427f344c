/*
 * Callbacks an EPG scheduler table uses to ask whether a channel is a favourite, add or remove
 * favourites, move the time stage back or forward, and report channel, program and calendar
 * selections.
 */
package com.talriza.listener;

import android.view.View;

import com.talriza.bean.Channel;
import com.talriza.bean.Program;

public interface OnSchedulerTableEventListener
{
    public boolean isFavouriteEPG_Channel(Channel channel);
    public void initPreviousTimeStage();
    public void initNextTimeStage();
    public void onEPG_ChannelSelected(Channel channel, int rowid);
    public void onFavouriteEPG_ChannelInserted(Channel channel);
    public void onFavouriteEPG_ChannelDeleted(Channel channel);
    public void onProgramSelected(View programView, Channel channel, Program program, int row, int epgTimeOffset, int rowStartTimeTab, int rowEndTimeTab, int programEventType);
    public void onTimeStageCalendarSelected(int timeStageScrollTo);
}
