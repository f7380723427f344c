/*
 * Draws one channel's programme schedule as a horizontal row of boxes, each as wide as its show's
 * duration (400 px per 30 minutes), and maps tap x positions back to the programme drawn there.
 * onDraw calls drawData, which lays the programmes out left to right and calls drawItem for each
 * one. drawItem records a Stage span in the shared stages list, which getClickedProgram later
 * searches. clear blanks the row until the delayed check in setChannel finds the view's String tag
 * still equal to the new channel number; the row is then repainted with data.
 */
package com.talriza.view.tvchannels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.talriza.bean.Channel;
import com.talriza.bean.Program;
import com.talriza.util.DateProcess;
import com.talriza.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChannelEPGView extends View{
    Channel channel = null;
    List<Program> channelProgramVOs = null;
    /**
     * Width in pixels of 30 minutes of airtime; every item width is scaled from it.
     */
    private int ITEM_WIDTH = 400;
    private final int PADDING_SIZE = 2 ;
    private final int LINE_SIZE = 2 ;
    private DateProcess dp = new DateProcess();
    private List<Stage> stages;
    private boolean clearFlag = false;
    private Context context ;
    private int w;
    private int h;
    private int selectedChannelNumber;
    private Stage selectedStage;
    private View pointerView;
    private View parentView;
    /**
     * Delay in milliseconds before setChannel's check decides whether to draw the new channel.
     */
    private final int delayScrolling = 800;

    /**
     * Horizontal pixel span from start to end of one drawn programme box, plus the index of its
     * programme in channelProgramVOs.
     */
    public static class Stage{

        int start;

        int end;

        int index;

        public int getStartPosition(){
            return start;
        }

        public int getEndPosition(){
            return end;
        }



        public Stage(int s, int e, int i) {
            this.start = s;
            this.end = e;
            this.index = i;
        }

    }


    /**
     * Sets clearFlag so onDraw paints only the plain background, and drops the recorded spans so
     * getClickedProgram returns null until the next full draw.
     */
    public void clear(){
        this.clearFlag = true;
        stages.clear();
    }

    public void setChannel(Channel channel){
        clear();
        this.channel = channel;

        Handler handler = new Handler();
        handler.postDelayed( new Runnable(){

            // Read when the Runnable is created, so it holds the number of the channel passed in,
            // not whatever the view shows 800 ms later.
            int channelNumber = Integer.parseInt(channel.getChannelNumber());

            public void run() {

                // The tag must be a String channel number or null; the row is drawn only if the
                // view still carries this channel's number, so a view rebound to another channel
                // in the meantime stays blank.
                String viewChannelNumber = (String) ChannelEPGView.this.getTag();

                if( viewChannelNumber != null && channelNumber == Integer.parseInt(viewChannelNumber) ){
                    ChannelEPGView.this.clearFlag = false;
                    ChannelEPGView.this.invalidate();
                }
            }
        }, delayScrolling);


    }

    public void setSelectedChannelNumber(int channel){
        this.selectedChannelNumber = channel;
    }

    public void setPointerView(View pointer){
        this.pointerView = pointer;
    }

    public View getPointerView(){
        return this.pointerView;
    }

    public void setParentView(View parent){
        this.parentView = parent;
    }

    public View getParentView(){
        return this.parentView;
    }

    public ChannelEPGView(Context context, Channel channel, int w, int h, int selectedChannelNumber) {
        super(context);
        this.context = context;
        this.w = w;
        this.h = h;
        this.channel = channel;
        this.selectedChannelNumber = selectedChannelNumber;
        stages = new ArrayList<Stage>();
    }

    public void onDraw(Canvas canvas) {

        // While cleared, only the plain background is painted and no spans are recorded.
        if (clearFlag){
            canvas.drawColor(Color.rgb(33, 33, 33));
        }else{
            // Spans are rebuilt on every full draw, so they match the programmes drawn last.
            stages.clear();
            drawData(canvas);
            clearFlag = false;
        }
    }

    public void drawData(Canvas canvas) {

        Paint e = new Paint();
        // The selected channel's row gets a dark grey background; other rows use the same colour
        // as the cleared state.
        if(Integer.parseInt(this.channel.getChannelNumber()) == selectedChannelNumber){
            e.setColor(Color.DKGRAY);
        }else{
            e.setColor(Color.rgb(33, 33, 33));
        }
        Rect rect = new Rect(0, 0, w, h);
        canvas.drawRect(rect, e);
        Paint p = new Paint();
        p.setStrokeWidth(this.LINE_SIZE);
        p.setColor(Color.BLACK);
        canvas.drawLine(0, 0, w, 0, p);
        canvas.drawLine(w, 0, w, h, p);
        canvas.drawLine(0, 0, 0, h, p);
        canvas.drawLine(0, h, w, h, p);

        int Cursor = 0;

        // Kept in the field so getClickedProgram can map a span index back to its programme.
        channelProgramVOs = channel.getPrograms();

        for (int i = 0; i < channelProgramVOs.size(); i++) {
            Log.d("===", "===i:" + i);
            Program prog = channelProgramVOs.get(i);
            int dura = prog.getShowDuration() / 60;
            // Labels are drawn only for shows of at least 8 minutes; shorter ones get just a
            // divider and a span.
            boolean blnLongerThanOneHour = (dura >= 8) ? true : false;
            float facter = ((float) dura / (float) 30);
            // This local shadows the view width: a 3600 s show gives dura 60, facter 2 and w
            // round(800 - 2) = 798, and the cursor then advances 800 px, so each 30 minutes takes
            // 400 px including the 2 px gap.
            int w = Math.round(ITEM_WIDTH * facter - (PADDING_SIZE * 1));
            String channelName = prog.getShowTitle();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String channelNum = dp.getTimeRang(sdf.format(prog.getShowTime()), prog.getShowDuration());

            drawItem(canvas, i, channelName, channelNum, w, Cursor, blnLongerThanOneHour);
            Cursor = Cursor + w + PADDING_SIZE;
        }
    }

    private void drawItem(Canvas canvas, int index, String title1, String time1,
                          int ww, int CursorX, boolean blnLongerThanOneHour) {

        if (blnLongerThanOneHour){
            // At about 10 px per character, an over-long label keeps ww / 10 characters plus an
            // ellipsis; with ww 198, a 30-character title keeps 19.
            if( (title1.length() * 10) > ww){
                int shortLabelLength = ww / (10);
                title1 = title1.substring(0, shortLabelLength) + " ...";
            }

            if( (time1.length() * 10) > ww){
                int shortLabelLength = ww / (10);
                time1 = time1.substring(0, shortLabelLength) + " ...";
            }
            String title = title1;
            String title2 = null;
            int mid = 0;
            // Titles over 25 characters are split over two lines at the space nearest the middle
            // on its left, so "The Late Evening News Special" (29 characters) splits at index 8
            // into "The Late" and "Evening News Special".
            if (title.length() > 25 ){
                mid = title.length() / 2;
                char midBlank = title.charAt(mid);
                while(midBlank!=' ' && mid > 0){
                    midBlank = title.charAt(--mid);
                }

                // If the leftward search ends within the first three characters, the search runs
                // right from the middle instead; the character at mid is dropped between the two
                // lines.
                if (mid <= 2){
                    mid = title.length() / 2;
                    midBlank = title.charAt(mid);
                    while(midBlank!=' ' && mid < title.length() - 1){
                        midBlank = title.charAt(++mid);
                    }
                }
                title = title.substring(0, mid);
                title2 = title1.substring(mid + 1);
            }

            Paint titlePaint = new Paint();
            titlePaint.setColor(Color.WHITE);
            titlePaint.setFilterBitmap(false);
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(16);
            titlePaint.setTypeface(Typeface.DEFAULT_BOLD);

            if (title2 != null){
                canvas.drawText(title, CursorX + 10, DeviceUtil.dip2px(context, 20), titlePaint);
                canvas.drawText(title2, CursorX + 10, DeviceUtil.dip2px(context, 40), titlePaint);
            }else{
                canvas.drawText(title, CursorX + 10, DeviceUtil.dip2px(context, 30), titlePaint);
            }


            titlePaint.setTextSize(14);
            titlePaint.setTypeface(null);
            titlePaint.setColor(Color.GRAY);
            canvas.drawText(time1, CursorX + 10, DeviceUtil.dip2px(context, 65), titlePaint);
        }
        Paint paint3 = new Paint();
        paint3.setColor(Color.BLACK);
        paint3.setStrokeWidth(LINE_SIZE);
        // Divider at the item's right edge, drawn at full row height.
        canvas.drawLine(CursorX+ww, 0, CursorX+ww, h, paint3);
        Stage record = new Stage(CursorX, CursorX+ww, index);
        stages.add(record);
    }

    /**
     * An X equal to a span's start belongs to the previous item; an X in the gap between spans
     * matches none and returns null, as does any tap before the first full draw.
     */
    public Program getClickedProgram(int X){
        for(Stage stage : stages){
            if(X > stage.start && X <= stage.end ){
                // Remembered so getSelectedStage can report the last span that was hit.
                selectedStage = stage;
                return channelProgramVOs.get(stage.index);
            }
        }

        return null;
    }

    public Stage getSelectedStage(){
        return selectedStage;
    }

    public Channel getChannel() {
        return this.channel;
    }
}
