/*
 * Renders an in-app preview of the countdown wallpaper: a background drawable, a bitmap scaled to
 * fill the view, a frame drawable, and four numbers counting down to a target date read from
 * shared preferences. A CDTimer that restarts itself from onFinish recomputes the numbers and
 * redraws on each tick; it is started once the view has a size and cancelled on detach. Callers
 * pass resource ids to setDrawables or setTimerFrame, and Glide hands the drawables back later, so
 * each layer is drawn only once it has arrived. The frame is placed from stored fractions of the
 * view size, can be dragged by touch, and is read back as fractions through the getPercentage
 * methods.
 */
package com.example.countdownlwp.customViews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.countdownlwp.helpers.CDTimer;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.DateContainer;
import com.example.countdownlwp.helpers.MyWallpaperService;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScreenSimulationView extends View{
    private Context mContext;
    private AttributeSet mAttrs;

    /**
     * Destination rectangle covering the whole view, used to stretch the animation bitmap.
     */
    private Rect drawRect;

    private Drawable mBackground;
    private Drawable mFrame;
    private Bitmap mAnimation;

    private CDTimer countdownTimer;

    private Paint mTextPaint;
    private Typeface mTypeface;
    private int textSize;
    private float textWidthHalf;

    private Calendar calendarTargetDate;
    private String mTimerText;
    private String textFormat = "%d";

    /**
     * Days, hours, minutes and seconds, in that order, filled by updateTimeContainer and drawn in
     * that order by onDraw.
     */
    private int[] timeContainer;

    private int mWidth;
    private int mHeight;

    /**
     * Frame position in view pixels. It is null until a frame loads and then is shared by drawing,
     * hit testing, dragging and the percentage getters.
     */
    private Rect mFrameDrawRect;
    private int frameWidth;

    /**
     * Last touch point of a drag, seeded by checkIfFrameSelected on touch down, so each move
     * shifts the frame by the distance since the previous event.
     */
    private float oldStartX, oldStartY;
    private boolean selectedFrame;

    public ScreenSimulationView(Context context) {
        super(context);

        init(context, null);
    }

    public ScreenSimulationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);

    }

    private void init(Context context, AttributeSet attributeSet) {
        mContext = context;
        mAttrs = attributeSet;

        timeContainer = new int[4];

        // Integer division happens before the multiply, so a stored size of 100 gives 75 and one
        // of 102 also gives 75.
        textSize = (Constants.getInstance().textSize / 4) * 3;
        mTypeface = Constants.getInstance().mAppFont;

        mTextPaint = new Paint();
        mTextPaint.setTextSize(textSize);
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        mTextPaint.setColor(Color.parseColor(Constants.getInstance().wallpaperDetails.textColor));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTypeface(mTypeface);

        // create targetdate
        calendarTargetDate = new GregorianCalendar();
        // The target date is read as Gson JSON under "target_date_container" from the preference
        // file named "shared_preff".
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("shared_preff", Context.MODE_PRIVATE);

        // Stays null when the preference is missing or Gson cannot parse it, and the exception is
        // swallowed, so the current time is used as the target.
        DateContainer container = null;
        try{
            Gson gson = new Gson();
            container = gson.fromJson(sharedPreferences.getString("target_date_container", ""), DateContainer.class);
        } catch (Exception e){

        }

        // The stored fields go straight into Calendar.set, so the month must already be zero-based
        // (January = 0). Nothing stored yet, or unreadable, leaves the current time.
        if (container != null)
            calendarTargetDate.set(container.year,
                    container.month,
                    container.day,
                    container.hourOfDay, container.minuteOfDay, container.secondOfDay);

        // Every 250 ms the numbers are recomputed and invalidate() schedules a redraw; nothing is
        // drawn between ticks.
        countdownTimer = new CDTimer(250, 250) {
            @Override
            public void onTick(long millisUntilFinished) {

                updateTimeContainer();
                invalidate();
            }

            @Override
            public void onFinish() {
                // Restarting from onFinish keeps the ticks going for as long as the view is
                // attached.
                countdownTimer.start();
            }
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mHeight = h;
        mWidth = w;

        // The view's size is only known from here on, so this rectangle and every size-dependent
        // bound is computed here.
        drawRect = new Rect(0,0, mWidth, mHeight);

        updateTimeContainer();
        // The numbers are filled before the timer starts, so the first frame drawn already shows
        // values instead of the zeros from init.
        countdownTimer.start();

        if(mFrame!=null){

            // The frame rectangle comes from stored fractions of the view size. For example, a
            // width of 1080 with start 0.1 and stop 0.9 gives left 108 and right 972. The bottom
            // is the top plus width * percentageYFrameStop, as the wallpaper draws it.
            mFrameDrawRect = new Rect((int)(mWidth * Constants.getInstance().wallpaperDetails.percentageXFrameStart),
                    (int)(mHeight * Constants.getInstance().wallpaperDetails.percentageYFrameStart), (int)(mWidth * Constants.getInstance().wallpaperDetails.percentageXFrameStop),
                    (int)(mWidth * Constants.getInstance().wallpaperDetails.percentageYFrameStop + mHeight * Constants.getInstance().wallpaperDetails.percentageYFrameStart));

            mFrame.setBounds((int)(mWidth * Constants.getInstance().wallpaperDetails.percentageXFrameStart),
                    (int)(mHeight * Constants.getInstance().wallpaperDetails.percentageYFrameStart), (int)(mWidth * Constants.getInstance().wallpaperDetails.percentageXFrameStop),
                    (int)(mWidth * Constants.getInstance().wallpaperDetails.percentageYFrameStop + mHeight * Constants.getInstance().wallpaperDetails.percentageYFrameStart));
            // A frame that loaded before the view had a size got an all-zero rectangle in the
            // Glide callback; this block recomputes it now that the size is known.
            frameWidth = mFrameDrawRect.right - mFrameDrawRect.left;

            mFrame.setBounds(mFrameDrawRect);
        }
        if(mBackground!=null){
            mBackground.setBounds(0,0,mWidth,mHeight);
        }
        if(mAnimation!=null){
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view is gone with its screen: stop the ticks that onFinish keeps restarting.
        countdownTimer.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layers are painted back to front: background, animation bitmap, frame, then the numbers
        // on top.
        if(mBackground!=null) mBackground.draw(canvas);
        if(mAnimation!=null) canvas.drawBitmap(mAnimation, null, drawRect, null);
        if(mFrame!=null) {
            mFrame.draw(canvas);
            frameWidth = mFrameDrawRect.right - mFrameDrawRect.left;
        }
        if(mTimerText != "" && mFrame !=null) {
            for(int i = 0; i < 4; i++){
                String value = String.valueOf(timeContainer[i]);

                // Each number is centred at 15% of the frame width plus 23% per slot and at 39% of
                // the frame height, shifted down by half the text size. With left 108 and frame
                // width 864, the x positions are about 237.6, 436.3, 635.0 and 833.8.
                canvas.drawText(value, mFrameDrawRect.left + frameWidth * 0.15f + i * 0.23f * frameWidth, mFrameDrawRect.top + (mFrameDrawRect.bottom-mFrameDrawRect.top) * 0.39f + textSize/2, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on touch down is needed to keep receiving the move and up events of the
        // same gesture.
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            selectedFrame = checkIfFrameSelected(event.getX(), event.getY());
            System.out.println("TOUCH DOWN: " + selectedFrame);
            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE){

            if (selectedFrame) {

                // Rect fields are ints, so the float difference is truncated by the compound
                // assignment: a finger moving from y 200 to 230 moves the frame down by 30.
                mFrameDrawRect.top -= oldStartY  - event.getY();
                mFrameDrawRect.bottom -= oldStartY - event.getY();

                mFrameDrawRect.left -= oldStartX - event.getX();
                mFrameDrawRect.right -= oldStartX - event.getX();

                // A frame pushed past an edge is moved back inside, keeping its size.
                if(mFrameDrawRect.top< 0){
                    mFrameDrawRect.offset(0, -mFrameDrawRect.top);
                }
                if(mFrameDrawRect.bottom > mHeight){
                    mFrameDrawRect.offset(0, mHeight - mFrameDrawRect.bottom);
                }

                if(mFrameDrawRect.left< 0){
                    mFrameDrawRect.offset(-mFrameDrawRect.left, 0);
                }
                if(mFrameDrawRect.right > mWidth){
                    mFrameDrawRect.offset(mWidth - mFrameDrawRect.right, 0);
                }

                // The clamped rectangle is pushed into the drawable so the next onDraw paints it
                // in its new place.
                mFrame.setBounds(mFrameDrawRect);
                invalidate();

                // The new point becomes the reference for the next move event.
                oldStartX = event.getX();
                oldStartY = event.getY();
            }
        }
        else if(event.getAction()== MotionEvent.ACTION_UP){
            // Lifting the finger ends the drag; a later move without a fresh touch down on the
            // frame does nothing.
            selectedFrame = false;
        }
        return true;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return super.onDragEvent(event);
    }

    /**
     * The colour applies at once, while the drawables arrive later through Glide callbacks in any
     * order.
     */
    public void setDrawables(Context applicationContext, int backgroundID, int animationID, int frameID, int color) {
        mTextPaint.setColor(color);

        Glide.with(applicationContext).load(backgroundID).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                mBackground = resource;
                if(mWidth>0 && mHeight > 0){
                    mBackground.setBounds(0,0,mWidth, mHeight);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });

        Glide.with(applicationContext).load(frameID).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                mFrame = resource;

                // Uses whatever size the view has at this moment; if it is still zero,
                // onSizeChanged rebuilds the rectangle once the size is known.
                mFrameDrawRect = new Rect((int)(mWidth * Constants.getInstance().wallpaperDetails.percentageXFrameStart),
                        (int)(mHeight * Constants.getInstance().wallpaperDetails.percentageYFrameStart), (int)(mWidth * Constants.getInstance().wallpaperDetails.percentageXFrameStop),
                        (int)(mWidth * Constants.getInstance().wallpaperDetails.percentageYFrameStop + mHeight * Constants.getInstance().wallpaperDetails.percentageYFrameStart));
                mFrame.setBounds(mFrameDrawRect);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });

        Glide.with(applicationContext).load(animationID).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                // The loaded resource is cast to BitmapDrawable, so the animation id must resolve
                // to a bitmap.
                Bitmap wholeBmp = ((BitmapDrawable)resource).getBitmap();

                if(mWidth==0 && mHeight==0){
                    // wait until the view has been measured
                    new CDTimer(100,100) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if(mWidth > 0 && mHeight>0){
                                mAnimation = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                                Canvas c = new Canvas(mAnimation);

                                // The top-left 720 by 1280 region of the source bitmap is scaled
                                // into a bitmap the size of the view, so onDraw only has to
                                // stretch an image that already matches the view.
                                c.drawBitmap(wholeBmp, new Rect(0,0,720,1280), new Rect(0,0,mAnimation.getWidth(),mAnimation.getHeight()),null);

                            }
                            else{
                                start();
                            }
                        }
                    }.start();
                }else{
                    if(mWidth > 0 && mHeight>0){
                        mAnimation = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

                    }

                    // Drawing into the cached bitmap once here avoids rescaling the full source
                    // bitmap on every frame.
                    Canvas c = new Canvas(mAnimation);

                    c.drawBitmap(wholeBmp, new Rect(0,0,720,1280), new Rect(0,0,mAnimation.getWidth(),mAnimation.getHeight()),null);
                }

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * Days, hours, minutes and seconds left until the target, as the wallpaper counts them: 1 day,
     * 2 h, 3 min and 4 s ahead give 1, 2, 3 and 4.
     */
    private void updateTimeContainer() {
        Calendar currentDate = Calendar.getInstance();
        long difference = calendarTargetDate.getTimeInMillis() - currentDate.getTimeInMillis();

        // Division truncates toward zero, so once the target has passed the values go negative: 90
        // seconds late gives 0, 0, -1 and -30.
        timeContainer[0] = (int) (difference / MyWallpaperService.MyWallpaperEngine.oneDay);
        timeContainer[1] = (int) (difference % MyWallpaperService.MyWallpaperEngine.oneDay / MyWallpaperService.MyWallpaperEngine.oneHour);
        timeContainer[2] = (int) (difference % MyWallpaperService.MyWallpaperEngine.oneHour / MyWallpaperService.MyWallpaperEngine.oneMinute);
        timeContainer[3] = (int) (difference % MyWallpaperService.MyWallpaperEngine.oneMinute / MyWallpaperService.MyWallpaperEngine.oneSecond);

        mTimerText = String.format(textFormat, timeContainer[0], timeContainer[1], timeContainer[2], timeContainer[3]);

        textWidthHalf = mTextPaint.measureText(mTimerText)/2;

    }

    /**
     * Returns true only when the point is inside the frame, and in that case also records it as
     * the drag starting point.
     */
    private boolean checkIfFrameSelected(float x, float y){
        // The comparison is strict, so a touch exactly on an edge does not select the frame. Before
        // the frame has loaded there is nothing to select.
        if(mFrameDrawRect != null && x > mFrameDrawRect.left && x < mFrameDrawRect.right && y > mFrameDrawRect.top && y < mFrameDrawRect.bottom){
            oldStartX = x;
            oldStartY = y;
            return true;
        }
        return false;
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * The existing frame rectangle is reused, so a frame the user has moved keeps its place when
     * it is swapped for another image.
     */
    public void setTimerFrame(Context context, int frameID) {
        Glide.with(context).load(frameID).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                mFrame = resource;
                // mFrameDrawRect must already exist here, which holds only after a frame has been
                // loaded through setDrawables.
                mFrame.setBounds(mFrameDrawRect);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
        // Runs before Glide has returned the new frame; the timer's next invalidate paints it once
        // it has arrived.
        invalidate();
    }

    /**
     * Converts the frame back to fractions of the view size, the form onSizeChanged reads: a left
     * edge of 108 on a width of 1080 gives 0.1.
     */
    public float getPercentageXStart() {
        return (float)mFrameDrawRect.left/mWidth;
    }

    public float getPercentageYStart() {
        return (float)mFrameDrawRect.top/mHeight;
    }

    public float getPercentageXStop() {
        return (float)mFrameDrawRect.right/mWidth;
    }

    // The frame's height as a fraction of the view width, as onSizeChanged reads it back.
    public float getPercentageYStop() {
        return (float)(mFrameDrawRect.bottom - mFrameDrawRect.top) / mWidth;
    }
}
