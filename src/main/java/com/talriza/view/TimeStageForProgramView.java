/*
 * Draws a row of twelve half-hour time labels covering six hours of a program guide and highlights
 * the cell that holds the current time. refresh and refreshPhone rebuild the cells for a given
 * start. refreshHighlight later recolours the existing cells without rebuilding them, and
 * getScrollValue turns the highlighted index into a pixel offset. The labels come from one of four
 * fixed arrays chosen by the start hour, while the highlight is computed from millisecond offsets
 * from the start.
 */
package com.talriza.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;

import java.util.Date;

public class TimeStageForProgramView extends LinearLayout{
	
	private static final String TAG = TimeStageForProgramView.class.getSimpleName();

    /**
     * -1 is LayoutParams.MATCH_PARENT, so each cell fills the row's height, while each cell is
     * mTitleWidth (400 px) wide.
     */
    private int mTitleHeight = -1;
    private int mTitleWidth = 400;
    private int highlightStage = 0;
    /**
     * Each array holds the twelve labels for one quarter of the day, in 30-minute steps.
     */
    String[] times1 = new String[]{" 12.00 AM", " 12.30 AM"," 1.00 AM", " 1.30 AM", " 2.00 AM", " 2.30 AM", " 3.00 AM", " 3.30 AM", " 4.00 AM", " 4.30 AM", " 5.00 AM", " 5.30 AM"};
    String[] times2 = new String[]{" 6.00 AM", " 6.30 AM"," 7.00 AM", " 7.30 AM", " 8.00 AM", " 8.30 AM", " 9.00 AM", " 9.30 AM", " 10.00 AM", " 10.30 AM", " 11.00 AM", " 11.30 AM"};
    String[] times3 = new String[]{" 12.00 PM", " 12.30 PM"," 1.00 PM", " 1.30 PM", " 2.00 PM", " 2.30 PM", " 3.00 PM", " 3.30 PM", " 4.00 PM", " 4.30 PM", " 5.00 PM", " 5.30 PM"};
    String[] times4 = new String[]{" 6.00 PM", " 6.30 PM"," 7.00 PM", " 7.30 PM", " 8.00 PM", " 8.30 PM", " 9.00 PM", " 9.30 PM", " 10.00 PM", " 10.30 PM", " 11.00 PM", " 11.30 PM"};
    Context context;
	private boolean isMobile;

    public TimeStageForProgramView(Context context) {
        super(context);
        this.context = context;
		isMobile = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getBoolean("is_mobile", false);
    } 
    
    public TimeStageForProgramView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
		isMobile = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getBoolean("is_mobile", false);
    }

    public void refresh(Date start) {
        removeAllViews();
        build(start);
    }

	public void refreshPhone(Date start) {
		removeAllViews();
		buildPhone(start);
	}
    
    /**
     * Same as build, except that highlightStage is reset to 0 first, so getScrollValue returns 0
     * when now falls outside the window.
     */
    private void buildPhone(Date start) {
        Date stop = new Date();
        Date start2 = start;
        // 6*3600*1000 is 21,600,000 and 30*60*1000 is 1,800,000. Both are computed in int, stay
        // well below Integer.MAX_VALUE, and are then widened to long.
        final long SIX_HOURS = 6 * 3600 * 1000;
        final long THIRTY_MINS = 30 * 60 * 1000;

        Date end = new Date(start2.getTime() + SIX_HOURS);

        highlightStage = 0;
        String[] times = times1;
        // getHours uses the default time zone. Hours 0–5 pick times1, 6–11 times2, 12–17 times3
        // and 18–23 times4.
        int hr = start2.getHours();
        if (hr >= 0 && hr < 6) {
            times = times1;
        } else if (hr >= 6 && hr < 12) {
            times = times2;
        } else if (hr >= 12 && hr < 18) {
            times = times3;
        } else if (hr >= 18 && hr < 24) {
            times = times4;
        }
        removeAllViews();
        for (int i = 0; i < times.length; i++) {
            TextView tx = new TextView(context);
            tx.setText(times[i]);
            tx.setGravity(Gravity.CENTER_VERTICAL);
            // Cell i is highlighted when now lies in [start + i·30 min, start + (i+1)·30 min) and
            // inside the window. With a start of 18:00 and now at 19:45 the offset is 105 min, so
            // only i = 3, the 7.30 PM cell, matches. When now equals the window end exactly, the
            // outer test passes but no cell from 0 to 11 matches.
            boolean stage = stop.getTime() >= start2.getTime() && stop.getTime() <= end.getTime() && stop.getTime() >= start2.getTime() + i*THIRTY_MINS && stop.getTime() < start2.getTime() + (i+1)*THIRTY_MINS;
            if (stage) {
                tx.setBackgroundResource(R.drawable.b3_headerbox);
                tx.setTextColor(Color.WHITE);
                highlightStage = i;
            } else {
                tx.setBackgroundResource(R.drawable.bg_timeline_default);
                tx.setTextColor(0xFF8C6E4C);
            }
            if(isMobile) {
				// getDimension returns pixels already scaled for the screen, so the size is set in
				// COMPLEX_UNIT_PX to avoid scaling it a second time.
				tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.epg_title_font));
			} else {
				tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.epg_title_font_tab));
			}
            // Cell i is added at child index i, and refreshHighlight relies on that order to map
            // children back to half-hour slots.
            addView(tx, mTitleWidth, mTitleHeight);
        }
        invalidate();
    }

    /**
     * Used by refresh. highlightStage changes here only when a cell matches.
     */
    private void build(Date start) {
        Date stop = new Date();
        Date start2 = start;
        final long SIX_HOURS = 6 * 3600 * 1000;
        final long THIRTY_MINS = 30 * 60 * 1000;

        Date end = new Date(start2.getTime() + SIX_HOURS);

        String[] times = times1;
        int hr = start2.getHours();
        if (hr >= 0 && hr < 6) {
            times = times1;
        } else if (hr >= 6 && hr < 12) {
            times = times2;
        } else if (hr >= 12 && hr < 18) {
            times = times3;
        } else if (hr >= 18 && hr < 24) {
            times = times4;
        }
        removeAllViews();
        for (int i = 0; i < times.length; i++) {
            TextView tx = new TextView(context);
            tx.setText(times[i]);
            tx.setGravity(Gravity.CENTER_VERTICAL);
            boolean stage = stop.getTime() >= start2.getTime() && stop.getTime() <= end.getTime() && stop.getTime() >= start2.getTime() + i*THIRTY_MINS && stop.getTime() < start2.getTime() + (i+1)*THIRTY_MINS;
            if (stage) {
                tx.setBackgroundResource(R.drawable.b3_headerbox);
                tx.setTextColor(Color.WHITE);
                highlightStage = i;
            } else {
                tx.setBackgroundResource(R.drawable.bg_timeline_default);
                tx.setTextColor(0xFF8C6E4C);
            }
			if(isMobile) {
				tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.epg_title_font));
			} else {
				tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.epg_title_font_tab));
			}
            addView(tx, mTitleWidth, mTitleHeight);
        }
        invalidate();
    }
    
    public void refreshHighlight(Date start) {

        Date stop = new Date();
        Date start2 = start;
        final long SIX_HOURS = 6 * 3600 * 1000;
        final long THIRTY_MINS = 30 * 60 * 1000;

        Date end = new Date(start2.getTime() + SIX_HOURS);

        for (int i = 0; i < getChildCount(); i++) {
            // Casts every child to TextView, so this method must follow refresh or refreshPhone.
            // With no children it does nothing.
            TextView tx = (TextView) getChildAt(i);
            // Only touch the cells while now lies inside the shown six hours
            if (stop.getTime() >= start2.getTime() && stop.getTime() <= end.getTime()) {
                boolean stage = stop.getTime() >= start2.getTime() + i*THIRTY_MINS && stop.getTime() < start2.getTime() + (i+1)*THIRTY_MINS;
                if (stage) {
                    tx.setBackgroundResource(R.drawable.b3_headerbox);
                    tx.setTextColor(Color.WHITE);
                    highlightStage = i;
                } else {
					tx.setBackgroundResource(R.drawable.bg_timeline_default);
                    tx.setTextColor(0xFF8C6E4C);
                }
            }
        }
   	}

	/**
	 * Pixel offset of the highlighted cell: stage 3 gives 400 × 3 = 1200.
	 */
	public int getScrollValue() {
		return mTitleWidth*highlightStage;
	}
}
