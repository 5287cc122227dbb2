/*
 * Draws a custom hour, minute and second picker with an up and a down arrow above and below each
 * field, and lets the user step the values by tapping or holding an arrow. onSizeChanged lays out
 * the columns and the arrow hit rectangles, which both onDraw and getClick rely on. Holding an
 * arrow repeats the step through a chain of CDTimers whose interval shrinks as long as the finger
 * stays on the same arrow. Fields wrap on their own, and an hour wrap is reported to the
 * TimePickerListener as a one-day change. getTime and setTargetTime exchange the value as
 * milliseconds since midnight.
 */
package com.example.countdownlwp.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.CDTimer;
import com.example.countdownlwp.helpers.Constants;

import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimePicker extends View {
    private AttributeSet mAttrs;
    private Context mContext;
    private Paint textPaint;
    private Calendar mCalendar;

    private int hour;
    private int minute;
    private int second;

    /**
     * X centres of the three columns, set in onSizeChanged.
     */
    private int hourPosition;
    private int minutePosition;
    private int secondPosition;

    private int textSizeHalf;

    /**
     * Hit and draw rectangles for the arrows, indexed 0 to 2 for hour, minute and second.
     */
    private Rect[] rectsArrowsDown;
    private Rect[] rectsArrowsUp;
    private int mWidth;
    private int mHeight;
    private Drawable arrowDown;
    private Drawable arrowUp;
    private Drawable bgDrawable;
    private Time timeToDraw;

    // state for repeating updates while an arrow is held
    private int globalClick;
    private CDTimer timer;
    private boolean updateStarted;
    /**
     * Delay in milliseconds for the next repeat timer, starting at 300 on each touch down.
     */
    private int interval;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    private TimePickerListener mListener;

    public void setListener(TimePickerListener timePickerListener){
        mListener = timePickerListener;
    }

    public TimePicker(Context context) {
        super(context);

        init(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        mCalendar = new GregorianCalendar();

        mContext = context;
        mAttrs = attrs;

        hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        minute = mCalendar.get(Calendar.MINUTE);
        second = mCalendar.get(Calendar.SECOND);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTypeface(Constants.getInstance().mAppFont);

        arrowDown = ContextCompat.getDrawable(mContext, R.drawable.timer_arrow_down);
        arrowUp =  ContextCompat.getDrawable(mContext, R.drawable.timer_arrow_up);
        bgDrawable = ContextCompat.getDrawable(mContext, R.drawable.date_time_bg);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;

        // The middle two-thirds is split into eighths for the columns. With a width of 600 the
        // span is 100, the remainder 400 and one eighth 50, which puts the hour at 150, the minute
        // at 300 and the second at 450.
        int sideSpan = mWidth / 6;
        int remainder = mWidth - 2 * sideSpan;
        int oneNum = remainder / 8;

        hourPosition = sideSpan + oneNum;
        minutePosition = sideSpan + oneNum * 4;
        secondPosition = sideSpan + remainder * 7 / 8;

        textPaint.setTextSize(mHeight / 6);

        textSizeHalf = mHeight/12;

        rectsArrowsUp = new Rect[3];
        rectsArrowsDown = new Rect[3];

        int position;
        for(int i = 0; i < 3; i++){

            if(i==0){
                position = hourPosition;
            } else if(i == 1){
                position = minutePosition;
            } else {
                position = secondPosition;
            }
            // With a height of 240, textSizeHalf is 20, so the down arrow spans y 160 to 200 and
            // the up arrow y 40 to 80, each 40 px wide around the column centre.
            rectsArrowsDown[i] = new Rect(position - textSizeHalf, mHeight/2 + textSizeHalf * 2, position + textSizeHalf, mHeight/2 + textSizeHalf + textSizeHalf * 3);
            rectsArrowsUp[i] = new Rect(position - textSizeHalf, mHeight/2 - textSizeHalf - textSizeHalf * 3, position + textSizeHalf, mHeight/2 - textSizeHalf * 2);
        }

        bgDrawable.setBounds(0,0,mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bgDrawable.draw(canvas);

        String hourString = hour < 10 ? "0" + hour: String.valueOf(hour);
        // The baseline is half a half-size below the vertical centre, at 130 for a height of 240.
        // Values below 10 are padded to two digits.
        canvas.drawText(hourString, hourPosition, mHeight/2 + textSizeHalf/2, textPaint);


        String minuteString = minute < 10 ? "0" + minute : String.valueOf(minute);
        canvas.drawText(minuteString, minutePosition, mHeight/2 + textSizeHalf/2, textPaint);

        String secondString = second < 10 ? "0" + second : String.valueOf(second);
        canvas.drawText(secondString, secondPosition, mHeight/2 + textSizeHalf/2, textPaint);

        for(int i = 0; i<3; i++) {
            arrowUp.setBounds(rectsArrowsUp[i]);
            arrowDown.setBounds(rectsArrowsDown[i]);

            arrowUp.draw(canvas);
            arrowDown.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tap steps the value once straight away, before any repeat, so a short tap
                // still counts once.
                updateTime(getClick(new Point((int)event.getX(), (int)event.getY())));
                updateStarted = true;
                // The arrow under the first touch is what the repeat timer keeps stepping.
                globalClick = getClick(new Point((int)event.getX(), (int) event.getY()));
                interval = 300;
                startTimer();

                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the arrow pauses the repeat, and sliding back onto the same arrow
                // restarts it; moving onto a different arrow never switches the target.
                if(getClick(new Point((int)event.getX(), (int)event.getY())) != globalClick) {
                    updateStarted=false;
                } else{
                    if(!updateStarted) {
                        updateStarted = true;
                        startTimer();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the flag is cleared; the running timer sees it on its next tick and stops
                // stepping, and onFinish does not start another.
                updateStarted = false;
        }

        return true;
    }

    /**
     * Builds a new CDTimer when none exists, or restarts the current one when a held arrow is
     * re-entered during a drag.
     */
    private void startTimer(){
        if(timer == null) {
            timer = new CDTimer(interval, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (updateStarted) {
                        updateTime(globalClick);
                        // Each repeat shortens the delay by 25 ms down to a floor of 100: 300, 275
                        // and so on, reaching 100 after eight steps.
                        if (interval > 100)
                            interval -= 25;
                    }
                }

                @Override
                public void onFinish() {
                    // Cleared first, so a held arrow goes on with a new timer at the new interval.
                    timer = null;
                    if(updateStarted) startTimer();
                }
            };
            timer.start();
        } else{
            // The existing timer keeps the interval it was created with; only a timer built later
            // in onFinish picks up the shorter one.
            timer.cancel();
            timer.start();
        }
    }

    private void updateTime(int click){
        // Minus one from getClick means the touch missed every arrow.
        if (click == -1) return;

        switch (click) {
            case 0:
                hour++;
                break;
            case 1:
                minute++;
                break;
            case 2:
                second++;
                break;
            case 3:
                hour--;
                break;
            case 4:
                minute--;
                break;
            case 5:
                second--;
                break;
        }

        // Each field wraps on its own with no carry: 59 s stepped up becomes 0 s and the minute
        // stays unchanged. Only the hour's wrap moves the day, through the listener.
        if(second < 0) second = 59;
        else if(second > 59) second = 0;
        if(minute < 0) minute = 59;
        else if(minute > 59) minute = 0;
        if(hour < 0) { hour = 23; mListener.changeDay(-1); }
        else if(hour > 23) { hour = 0; mListener.changeDay(1); }

        invalidate();
    }

    /**
     * Up arrows map to 0 to 2 and down arrows to 3 to 5, matching the cases in updateTime; points
     * on an edge or outside every arrow give -1.
     */
    private int getClick(Point p){
        for (int i = 0; i < 3; i++){
            if(p.x > rectsArrowsUp[i].left && p.x < rectsArrowsUp[i].right){
                if(p.y > rectsArrowsUp[i].top && p.y < rectsArrowsUp[i].bottom)
                    return i;
            }
            if(p.x > rectsArrowsDown[i].left && p.x < rectsArrowsDown[i].right){
                if(p.y > rectsArrowsDown[i].top && p.y < rectsArrowsDown[i].bottom)
                    return i + 3;
            }
        }
        return -1;
    }

    public long getTime(){
        Calendar c = new GregorianCalendar();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);

        // The result comes from the fields alone: 1:02:03 gives 3,723,000.
        return (hour * 3600 + minute * 60 + second) * 1000L;
    }

    public void setTargetTime(long millisOfDay) {
        // Milliseconds since midnight, as getTime() builds them, so the fields are read in UTC.
        mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        mCalendar.setTimeInMillis(millisOfDay);

        hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        minute = mCalendar.get(Calendar.MINUTE);
        second = mCalendar.get(Calendar.SECOND);

        invalidate();
    }

    /**
     * Called with -1 or 1 when the hour wraps below 0 or past 23.
     */
    public interface TimePickerListener {
        void changeDay(int dayDiff);
    }
}
