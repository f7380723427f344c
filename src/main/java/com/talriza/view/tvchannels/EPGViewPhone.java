/*
 * Draws one channel's programmes from a given start time as a row of boxes scaled at 400 px per 30
 * minutes, with the first programme cut back to the part after the start time, and maps tap x
 * positions back to programmes. onDraw calls drawData, which places each programme and calls
 * drawItem. drawItem draws the labels and a divider and appends a Stage span that
 * getClickedProgram searches. highlight and clearHighlight switch the row's background colour and
 * repaint, while select and deselect swap background drawables. render and interruptRender manage
 * a draw flag through a delayed check.
 */
package com.talriza.view.tvchannels;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.talriza.R;
import com.talriza.bean.Channel;
import com.talriza.bean.Program;
import com.talriza.util.DateProcess;
import com.talriza.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EPGViewPhone extends View {
    Channel channel = null;
    List<Program> channelProgramVOs = null;
    private int ITEM_WIDTH = 400;
    private final int PADDING_SIZE = 2;
    private DateProcess dp = new DateProcess();
    private List<Stage> stages;
    private boolean blnDrawFlag = false;
    private Context context;
    private int w;
    private int h;
    private View pointerView;
    private View parentView;
    private final int delayScrolling = 800;
    private Paint paint;
    private android.graphics.Rect border;
    private boolean highlight;
    private boolean blnInterrupt = false;
    private Date startTime;

    public static class Stage {

        int start;

        int end;

        int index;

        public int getStartPosition() {
            return start;
        }

        public int getEndPosition() {
            return end;
        }

        public Stage(int s, int e, int i) {
            this.start = s;
            this.end = e;
            this.index = i;
        }
    }

    /**
     * Marks the current render as interrupted; the delayed check posted by render then resets both
     * flags.
     */
    public void interruptRender() {
        this.blnInterrupt = true;
    }

    public void setDrawFlag(boolean flag) {
        this.blnDrawFlag = flag;
    }

    /**
     * Clears any earlier interrupt and, if the draw flag is not already set, raises it; after 800
     * ms the flag is lowered again only if interruptRender was called in between, and otherwise it
     * stays set until setDrawFlag changes it.
     */
    public void render() {
        blnInterrupt = false;
        if (!this.blnDrawFlag) {
            this.blnDrawFlag = true;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {


                public void run() {

                    if (blnInterrupt) {
                        blnInterrupt = false;
                        blnDrawFlag = false;
                    }

                }
            }, delayScrolling);
        }
    }

    public void select() {
        setBackgroundResource(R.drawable.bg_channel1);
    }

    public void deselect() {
        setBackgroundResource(R.drawable.bg_channel);
    }

    public void setPointerView(View pointer) {
        this.pointerView = pointer;
    }

    public View getPointerView() {
        return this.pointerView;
    }

    public void setParentView(View parent) {
        this.parentView = parent;
    }

    public View getParentView() {
        return this.parentView;
    }

    public EPGViewPhone(Context context, Channel channel, int w, int h, Date startTime) {
        super(context);
        this.startTime = startTime;
        this.context = context;
        this.w = w;
        this.h = h;
        this.channel = channel;
        // With a null channel the programme list stays null and getChannel returns null.
        if (channel != null)
            channelProgramVOs = channel.getPrograms();
        stages = new ArrayList<Stage>();
        highlight = false;
        paint = new Paint();
        border = new Rect(0, 0, w, h);
    }

    public void onDraw(Canvas canvas) {

        drawData(canvas);

    }

    public void drawData(Canvas canvas) {
        // The background is dark grey when highlighted and rgb(50, 50, 50) otherwise.
        if (highlight)
            paint.setColor(Color.DKGRAY);
        else
            paint.setColor(Color.rgb(50, 50, 50));
        Rect rect = new Rect(0, 0, w, h);
        canvas.drawRect(rect, paint);

        int Cursor = 0;

        for (int i = 0; i < channelProgramVOs.size(); i++) {

            Program prog = channelProgramVOs.get(i);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            int dura = prog.getShowDuration() / 60;

            // The first programme is drawn from the row's start time to its end, so each programme
            // stands at its time: a show from 12:00 to 20:00 in the row from 18:00 gives 120 minutes.
            // floorDiv, as the start time keeps the milliseconds of the moment it was made.
            if (i == 0)
                dura -= Math.floorDiv(startTime.getTime() - prog.getShowTime().getTime(), 60000L);

            boolean blnLongerThanOneHour = (dura >= 8) ? true : false;
            float facter = ((float) dura / (float) 30);
            // Same scale as the other view: dura 45 gives facter 1.5 and w round(600 - 2) = 598,
            // and the cursor then moves 600 px.
            int w = Math.round(ITEM_WIDTH * facter - (PADDING_SIZE * 1));
            String channelName = prog.getShowTitle();

            // The time label always uses the full show start and duration, even for a trimmed
            // first programme.
            String channelNum = dp.getTimeRang(sdf.format(prog.getShowTime()), prog.getShowDuration());

            drawItem(canvas, i, channelName, channelNum, w, Cursor, blnLongerThanOneHour);
            Cursor = Cursor + w + PADDING_SIZE;
        }

    }

    private void drawItem(Canvas canvas, int index, String title1, String time1,
                          int ww, int CursorX, boolean blnLongerThanOneHour) {
        // A local text-area height of 56 dp shadows the view height; the baselines below are
        // fractions of it.
        int h = DeviceUtil.dip2px(context, 56);

        if (blnLongerThanOneHour) {
            // About 18 px per character is allowed before the label is cut to ww / 22 characters
            // plus an ellipsis; with ww 398, a 25-character title (450 px) keeps 18.
            if ((title1.length() * 18) > ww) {
                int shortLabelLength = ww / (22);
                title1 = title1.substring(0, shortLabelLength) + " ...";
            }

            if ((time1.length() * 18) > ww) {
                int shortLabelLength = ww / (22);
                time1 = time1.substring(0, shortLabelLength) + " ...";
            }
            String title = title1;
            String title2 = null;
            int mid = 0;
            // Titles over 25 characters are split over two lines at the space nearest the middle
            // on its left. If that lands within the first three characters, the split falls back
            // to the nearest space right of the middle, and the character at the split is dropped.
            if (title.length() > 25) {
                mid = title.length() / 2;
                char midBlank = title.charAt(mid);
                while (midBlank != ' ' && mid > 0) {
                    midBlank = title.charAt(--mid);
                }

                if (mid <= 2) {
                    mid = title.length() / 2;
                    midBlank = title.charAt(mid);
                    while (midBlank != ' ' && mid < title.length() - 1) {
                        midBlank = title.charAt(++mid);
                    }
                }
                title = title.substring(0, mid);
                title2 = title1.substring(mid + 1);
            }

            // Integer arithmetic happens before widening: with h at 112 px the baselines are 39
            // and 67 for two title lines, 50 for a single line and 95 for the time.
            float h1 = h * 7 / 20;
            float h2 = h * 12 / 20;
            float h3 = h * 17 / 20;
            float h4 = h * 9 / 20;

            // Mode 0 is private mode; a missing is_mobile preference counts as false and selects
            // the tablet font dimension.
            SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", 0);
            boolean is_mobile = sharedPreferences.getBoolean("is_mobile", false);
            float fontSize = 0;
            if (is_mobile) {
                fontSize = getResources().getDimension(R.dimen.epg_content_font);
            } else {
                fontSize = getResources().getDimension(R.dimen.epg_content_font_tab);
            }

            Paint titlePaint = new Paint();
            titlePaint.setColor(Color.WHITE);
            titlePaint.setFilterBitmap(false);
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(fontSize);

            if (title2 != null) {
                canvas.drawText(title, CursorX + 10, h1, titlePaint);
                canvas.drawText(title2, CursorX + 10, h2, titlePaint);
            } else {
                canvas.drawText(title, CursorX + 10, h4, titlePaint);
            }

            titlePaint.setTextSize(fontSize);
            titlePaint.setTypeface(null);
            titlePaint.setColor(Color.GRAY);
            canvas.drawText(time1, CursorX + 10, h3, titlePaint);
        }
        Paint paint3 = new Paint();
        paint3.setColor(Color.BLACK);

        // Divider at the item's right edge, 55 dp tall with the paint's default stroke width.
        canvas.drawLine(CursorX + ww, 0, CursorX + ww, DeviceUtil.dip2px(context, 55), paint3);
        // Spans are appended on each draw without being cleared, and getClickedProgram returns the
        // first match.
        Stage record = new Stage(CursorX, CursorX + ww, index);
        stages.add(record);
    }

    /**
     * An X equal to a span's start belongs to the previous item; an X in the 2 px gap after a span
     * returns null, as does any call before the first draw.
     */
    public Program getClickedProgram(int X) {
        for (Stage stage : stages) {
            if (X > stage.start && X <= stage.end) {
                return channelProgramVOs.get(stage.index);
            }
        }

        return null;
    }

    public Channel getChannel() {
        return channel;
    }

    public int getChannelNumber() {
        return Integer.parseInt(channel.getChannelNumber());
    }

    /**
     * Both highlight methods repaint at once, so drawData picks up the new background colour.
     */
    public void highlight() {
        this.highlight = true;
        this.invalidate();
    }

    public void clearHighlight() {
        this.highlight = false;
        this.invalidate();
    }
}
