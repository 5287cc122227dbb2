/*
 * Draws an animated countdown live wallpaper: a background, a looping sprite-sheet animation, a
 * frame holding four numbers for days, hours, minutes and seconds, and drifting particles. Each
 * time an engine becomes visible it reads its settings and the target date as JSON from
 * SharedPreferences, starts Glide loads for its three bitmaps, sets up sounds and particles, and
 * sends a first tick to a Handler. Each tick recomputes the remaining time, advances the animation
 * frame and, while visible, draws and schedules the next tick about 60 ms after the last one
 * began. Hiding the engine or destroying its surface removes pending ticks, which stops the loop
 * until the next show. The layout is worked out in the first draw after both the background and
 * frame bitmaps have arrived.
 */
package com.example.countdownlwp.helpers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.countdownlwp.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MyWallpaperService extends WallpaperService {

    /**
     * Message code for the redraw tick; handlers here only act on this one code.
     */
    public static final int MSG_UPDATE_TIME = 0x29a;
    /**
     * onCreateEngine overwrites this on each call, so only the latest engine is held and onDestroy
     * reaches only that one.
     */
    MyWallpaperEngine myWallpaperEngine;
    WallpaperManager wallpaperManager;
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        // Stops the last engine's pending ticks so its handler does not run after the service is
        // gone. Each engine stops its own when its surface goes.
        if (myWallpaperEngine != null && myWallpaperEngine.update != null) myWallpaperEngine.update.removeMessages(MSG_UPDATE_TIME);
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        myWallpaperEngine = new MyWallpaperEngine();
        return myWallpaperEngine;
    }

    /**
     * loadAnimation runs on every show and rebuilds this engine's settings, bitmaps, sounds and
     * particles, so stored changes take effect the next time it becomes visible.
     */
    public class MyWallpaperEngine extends Engine {

        // Each engine, the preview's and the home screen's, keeps its own details, layout and
        // ticks.
        private Rect[] mDrawRects;
        private Rect mBackgroundRect;
        private Rect mFrameRect;
        private WallpaperDetails wallpaperDetails;
        private boolean loaded;
        private DateContainer targetDate;
        private Handler update;

        /**
         * Millisecond units for splitting the remaining time; oneDay is 86,400,000.
         */
        public static final long oneSecond = 1000;
        public static final long oneMinute = oneSecond* 60;
        public static final long oneHour = oneMinute * 60;
        public static final long oneDay = oneHour * 24;

        private int alphaStart;
        private int alphaEnd;

        /**
         * Size in pixels of one sprite-sheet frame, used by loadAnim to cut the sheet into a grid.
         */
        private int stepW = 540;
        private int stepH = 540;

        /**
         * Target tick period in ms; the handler waits this long minus the time draw took.
         */
        private long updateRate = 60;

        /**
         * Last computed parts of the remaining time, kept between ticks so updateTimeContainer can
         * tell which parts changed.
         */
        private int day;
        private int hour;
        private int minute;
        private int sec;

        private Paint mPaint,mPaintText, mTextPaint;
        private Bitmap mBackground, mAnimation, mFrame;
        private Rect drawRect;
        /**
         * Index into mDrawRects of the frame to draw; it wraps to 0 after the last frame.
         */
        private int frameId = 0;
        /**
         * False until draw has laid out the background, animation box, frame and text points;
         * loadAnimation resets it so each show lays out again.
         */
        private boolean boundsSet;
        private String textToDraw;
        private String textFormat = "%d";
        private Point[] textPoints;
        private Typeface mTypeface;
        private int textSize;
        private int frameWidth;
        private Calendar calendarTargetDate;
        /**
         * Strings for days, hours, minutes and seconds, drawn at textPoints in that order.
         */
        private String[] timeContainer;
        private boolean showTimer;
        /**
         * True once the target has passed, so the finish sound plays once; cleared again while the
         * target is still ahead.
         */
        private boolean finished = false;
        private SoundPool soundPool;
        private int counterSound;
        private MediaPlayer mediaPlayer;

        private float xRot;

        /**
         * Filled in loadAnimation; draw paints each particle and then steps it.
         */
        ArrayList<Particle> particles;

        private void loadAnimation() {
            // Created with no Looper, so it runs on the thread that calls onVisibilityChanged;
            // each show replaces the previous handler.
            update = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // Runs on every tick, before the visibility check below.
                    updateTimeContainer();

                    switch (msg.what) {
                        case MSG_UPDATE_TIME:
                            // mDrawRects is built in the same callback that sets mAnimation, so
                            // frames only advance once the sheet has been cut.
                            if (mAnimation != null) {
                                if (frameId < mDrawRects.length - 1) {
                                    frameId++;
                                } else {
                                    frameId = 0;
                                }
                            }
                            // Returning without rescheduling ends the loop while hidden;
                            // onVisibilityChanged sends a new first tick on the next show.
                            if (!isVisible())
                                return;
                            int t = draw();

                            // If draw took 25 ms the next tick waits 35 ms; if it took 70 ms, more
                            // than the period, the next tick is sent at once.
                            update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, updateRate > t ? updateRate - t : 0);
                            break;
                    }
                }
            };
            System.gc();
            boundsSet = false;
            SharedPreferences prefs = getApplicationContext()
                    .getSharedPreferences("shared_preff", Context.MODE_PRIVATE);
            String detailsJson;

            // The preview engine and the home-screen engine read their settings from different
            // keys.
            if (isPreview())
            {
                detailsJson = prefs.getString("preview_wallpaper", "null_val");
            }
            else
            {
                detailsJson = prefs.getString("wallpaper_details", "null_val");
            }
            System.out.println("JSON WALLPAPER: "+detailsJson);
            Gson gson = new Gson();
            // If parsing throws, the preview's stored settings are parsed and used instead.
            try {
                wallpaperDetails = gson.fromJson(detailsJson, WallpaperDetails.class);
            } catch (Exception e)
            {
                detailsJson = prefs.getString("preview_wallpaper", "null_val");
                wallpaperDetails = gson.fromJson(detailsJson, WallpaperDetails.class);
            }

            // While the shared Constants flag is set, its text size overrides the stored one for
            // whichever engine is loading.
            if(Constants.getInstance().isPreview)
            {
                wallpaperDetails.textSize = Constants.getInstance().textSize;
            }

            // Both engines count down to the same target, stored under one key.
            String targetJson = prefs.getString("target_date_container", "null_val");
            targetDate = gson.fromJson(targetJson, DateContainer.class);

            System.out.println("TARGET DATE JSON: "+targetJson);

            showTimer = true;
            textSize = wallpaperDetails.textSize;
            // The font file name comes from a string resource and is looked up under assets/fonts;
            // its Gson form is saved under "typeface_json".
            mTypeface = Typeface.createFromAsset(getAssets(), "fonts/"+getString(R.string.application_font));
            String typeface = gson.toJson(mTypeface);
            prefs.edit().putString("typeface_json",typeface).apply();
            mTextPaint = new Paint();
            mTextPaint.setTextSize(textSize);
            try {
                // Color.parseColor throws NullPointerException on a null string, so a missing
                // color gives red text.
                mTextPaint.setColor(Color.parseColor(wallpaperDetails.textColor));
            } catch (NullPointerException e)
            {
                mTextPaint.setColor(Color.RED);
            }
            mTextPaint.setStyle(Paint.Style.FILL);
            // Centered text means each textPoints x is the middle of its number, whatever its
            // width.
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            mTextPaint.setTypeface(mTypeface);

            particles = new ArrayList<>();
            DisplayMetrics dm = getResources().getDisplayMetrics();

            //PARTICLES RELATED STUFF
            mPaint = new Paint();
            // This alpha is replaced per particle in draw.
            mPaint.setAlpha(200);

            mPaintText = new Paint();
            mPaintText.setTextSize(textSize);
            mPaintText.setColor(Color.YELLOW);
            mPaintText.setTypeface(Constants.getInstance().mAppFont);

            // Calendar months are zero-based, so the stored month must follow that.
            calendarTargetDate = Calendar.getInstance();
            calendarTargetDate.set(targetDate.year, targetDate.month, targetDate.day,
                    targetDate.hourOfDay, targetDate.minuteOfDay, targetDate.secondOfDay);
            calendarTargetDate.setTimeZone(TimeZone.getDefault());

            textToDraw = String.format(textFormat,365,24,59,59);

            // The three loads finish later; draw skips layout until the background and the frame
            // have both arrived.
            loadAnim();
            loadFrame();
            loadBg();

            // The players made the last time the wallpaper was shown are done with.
            if (soundPool != null) soundPool.release();
            if (mediaPlayer != null) mediaPlayer.release();
            // Up to five streams at once, on the music stream.
            soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
            try {
                // counterSound is the tick sound played near the end of the countdown; mediaPlayer
                // holds the sound played once when the target passes.
                counterSound = soundPool.load(getApplicationContext().getAssets().openFd("sounds/counter_sound.mp3"),
                        0);
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.counted_down_sound);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Filled in by draw once the frame rectangle is known.
            textPoints = new Point[4];

            xRot = -1;
            // isRotating 0 gives 0.5, 1 gives -1 and any other value gives 2; the result is passed
            // to each Particle.
            if(wallpaperDetails.isRotating == 0)
            {
                xRot = 0.5f;
            } else if (wallpaperDetails.isRotating == 1)
            {
                xRot = -1;
            } else {
                xRot = 2;
            }
            alphaStart = wallpaperDetails.minAlpha;
            alphaEnd = wallpaperDetails.maxAlpha;
            timeContainer = new String[4];

            int rotationSpeed = wallpaperDetails.rotationSpeed, speed = wallpaperDetails.speed;
            // Alpha values are percentages; scale them to 0..255
            int startAlpha, endAlpha;
            // Equal minimum and maximum mean fully opaque; otherwise a percentage of 40 becomes
            // 102 and 100 becomes 255.
            if ((alphaStart - alphaEnd) == 0) {
                startAlpha = 255;
                endAlpha = 255;
            } else {
                startAlpha = (int) (2.55f * alphaStart);
                endAlpha = (int) (2.55f * alphaEnd);
            }

            //Create particles if any are configured
            String[] fileList = new String[wallpaperDetails.particles.size()];
            if(wallpaperDetails.particles.size() > 0)
            {
                for(int i = 0; i < wallpaperDetails.particles.size(); i++)
                {
                    fileList[i] = wallpaperDetails.particles.get(i);
                }
                // density is the number of particles made; direction is multiplied by 45, so 2
                // becomes 90.
                for (int i = 0; i < wallpaperDetails.density; i++) {
                    particles.add(new Particle(fileList,
                            speed,rotationSpeed,xRot,wallpaperDetails.direction*45,dm.heightPixels,
                            dm.widthPixels, dm.density, 1, startAlpha, endAlpha,wallpaperDetails.size,
                            getApplicationContext()));
                }
            }

            // Fills all four strings before the first draw; it needs calendarTargetDate and
            // timeContainer, both set above.
            updateTimeContainer();
            loaded = true;
        }

        private void loadAnim() {
            // Loads the sprite sheet and cuts it into a grid of 540 by 540 frames.
            Glide.with(getApplicationContext()).asBitmap().load(wallpaperDetails.animID).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    mAnimation = resource;
                    // Split the sprite sheet into equally sized frames
                    int columns = mAnimation.getWidth() / stepW;
                    int rows = mAnimation.getHeight() / stepH;
                    mDrawRects = new Rect[columns * rows];
                    for (int row = 0; row < rows; row++) {
                        for (int column = 0; column < columns; column++) {
                            // Frames are stored row by row, so the index is row * columns + column.
                            mDrawRects[row * columns + column] = new Rect(column * stepW, row * stepH, (column + 1) * stepW, (row + 1) * stepH);
                        }
                    }
                }
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // The failure handler calls loadAnim again, so a load that keeps failing keeps
                    // retrying.
                    mAnimation = null;
                    System.gc();
                    loadAnim();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        private void loadFrame() {
            // Loads the bitmap drawn behind the four numbers; on failure it retries in the same
            // way as loadAnim.
            Glide.with(getApplicationContext()).asBitmap().load(wallpaperDetails.frameID).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    mFrame = resource;
                }
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    mFrame = null;
                    System.gc();
                    loadFrame();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        private void loadBg() {
            // Loads the full-screen background; on failure it retries in the same way as loadAnim.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(wallpaperDetails.backgroundID)
                    .into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    mBackground = resource;
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    mBackground = null;
                    System.gc();
                    loadBg();
                }
            });
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            float y = event.getY();
            float x = event.getX();
            // Touches are only logged; the wallpaper does not react to them.
            System.out.println("X: "+x+", Y: "+y);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Publishes this engine's settings and target to the shared Constants on every
            // visibility change, shown or hidden.
            Constants.getInstance().wallpaperDetails = wallpaperDetails;
            Constants.getInstance().targetDate = targetDate;
            if (visible) {
                // Reloads everything on each show, including new Glide loads, sounds and
                // particles.
                loadAnimation();
                if (!isPreview())
                {
                    // The home-screen engine rebuilds the target calendar and sets hour, minute
                    // and second again; a fresh timeContainer makes the first tick rebuild all
                    // four strings.
                    calendarTargetDate = Calendar.getInstance();
                    calendarTargetDate.set(targetDate.year, targetDate.month, targetDate.day,
                            targetDate.hourOfDay, targetDate.minuteOfDay, targetDate.secondOfDay);
                    calendarTargetDate.set(Calendar.HOUR_OF_DAY, targetDate.hourOfDay);
                    calendarTargetDate.set(Calendar.MINUTE, targetDate.minuteOfDay);
                    calendarTargetDate.set(Calendar.SECOND, targetDate.secondOfDay);
                    calendarTargetDate.setTimeZone(TimeZone.getDefault());
                    timeContainer = new String[4];
                }
                // The first tick is sent at once; each later one is scheduled by the handler
                // itself.
                update.sendEmptyMessage(MSG_UPDATE_TIME);
            } else {
                // Dropping pending ticks stops the loop while hidden.
                update.removeMessages(MSG_UPDATE_TIME);
                System.gc();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // No tick may draw after the surface is gone. An engine that was never shown has no
            // handler.
            if (update != null) update.removeMessages(MSG_UPDATE_TIME);
        }

        /**
         * Returns how many ms the call took, including locking and posting, so the handler can
         * shorten its next delay.
         */
        public int draw() {
            long t = System.currentTimeMillis();
            if (isVisible()) {

                SurfaceHolder holder = this.getSurfaceHolder();
                Canvas canvas= null;
                // If locking throws IllegalStateException, it posts a null canvas and locks once
                // more; a canvas still null below skips all drawing.
                try {
                    canvas = holder.lockCanvas();
                } catch (IllegalStateException ignored) {
                    holder.unlockCanvasAndPost(null);
                    canvas = holder.lockCanvas();
                }

                // Layout is done once, only after both the background and the frame have loaded;
                // the animation may still be missing.
                if (mBackground != null && !boundsSet && mFrame != null) {
                    if (canvas != null) {
                        mBackgroundRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                        // The animation box is a centered square two thirds of the width wide: on
                        // 1080 by 2340 the margin is 180, half height 360, giving Rect(180, 810,
                        // 900, 1530).
                        int sideMargin = canvas.getWidth() / 6;
                        int halfBoxHeight = canvas.getWidth() / 6 * 2;
                        drawRect = new Rect(sideMargin, canvas.getHeight() / 2 - halfBoxHeight, canvas.getWidth() - sideMargin, canvas.getHeight() / 2 + halfBoxHeight);

                        // The frame's top and sides scale with the canvas, but its height is yStop
                        // times the width, so its shape does not change with screen height: width
                        // 1080, height 2340, yStart 0.1, yStop 0.3 give top 234 and bottom 558.
                        mFrameRect = new Rect((int) (canvas.getWidth() * wallpaperDetails.percentageXFrameStart),
                                (int)(canvas.getHeight() * wallpaperDetails.percentageYFrameStart),
                                (int) (canvas.getWidth() * wallpaperDetails.percentageXFrameStop),
                                (int) (canvas.getWidth() * wallpaperDetails.percentageYFrameStop + canvas.getHeight() * wallpaperDetails.percentageYFrameStart));
                        frameWidth = mFrameRect.right - mFrameRect.left;
                        // Four slots across the frame: x starts 14.6% in and steps 23.3% of the
                        // frame width, so left 100 and width 800 give 216, 403, 589 and 776; y is
                        // the baseline, 39% down plus half the text size.
                        for (int i = 0; i < 4; i++) {
                            textPoints[i] = new Point();
                            textPoints[i].x = (int) (mFrameRect.left + (frameWidth*0.146f) + (i*0.233f*frameWidth));
                            textPoints[i].y = (int)((mFrameRect.bottom - mFrameRect.top)*0.39f + mFrameRect.top + (textSize/2));
                        }
                        boundsSet = true;
                    }

                }
                // Until layout is done nothing is drawn, but the locked canvas is still posted
                // below.
                if (canvas != null && boundsSet) {
                    if (mBackground != null)
                        canvas.drawBitmap(mBackground, null, mBackgroundRect, null);
                    if (mAnimation != null)
                        canvas.drawBitmap(mAnimation, mDrawRects[frameId], drawRect, null);
                    if (mFrame != null && showTimer) {
                        canvas.drawBitmap(mFrame, null, mFrameRect, null);
                        for(int i = 0; i< 4; i++)
                        {
                            // An exception while drawing one number is ignored, and the other
                            // numbers still draw.
                            try {
                                canvas.drawText(timeContainer[i], textPoints[i].x, textPoints[i].y, mTextPaint);
                            } catch (Exception e)
                            {
                            }
                        }
                    }

                    if(particles.size() > 0)
                    {
                        // Each particle is drawn with its own alpha and matrix and then stepped,
                        // so its motion advances once per drawn tick.
                        for (int i = 0; i < particles.size(); i++) {
                            mPaint.setAlpha(particles.get(i).getAlpha());
                            canvas.drawBitmap(particles.get(i).getParticleBmp(), particles.get(i).getRotateMatrix(), mPaint);
                            particles.get(i).update();
                        }
                    }
                }
                // Posts only a canvas that was actually locked.
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
            return (int) (System.currentTimeMillis() - t);

        }

        /**
         * All steps share one try block, so an exception at any step skips the steps after it, and
         * System.gc still runs.
         */
        private void cleanMemory() {
            try {
               update.removeMessages(MSG_UPDATE_TIME);
                mAnimation.recycle();
                mAnimation=null;

                mBackground.recycle();
                mBackground=null;
                mFrame.recycle();
                mFrame =null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.gc();
        }

        private void updateTimeContainer()
        {
            Calendar now = Calendar.getInstance();
            boolean changeSec = false;
            boolean changeDay = false;
            boolean changeHour = false;
            boolean changeMinute = false;

            // Negative once the target has passed; Java's / and % round toward zero, so every part
            // is then zero or negative and the strings use Math.abs.
            long difference = calendarTargetDate.getTimeInMillis() - now.getTimeInMillis();
            // Example: 90,061,000 ms left splits into 1 day, 1 hour, 1 minute and 1 second.
            int newDay = (int) (difference / oneDay);
            int newHour = (int) ((difference % oneDay) / oneHour);
            int newMinute = (int) ((difference % oneHour) / oneMinute);
            int newSec = (int) ((difference % oneMinute) / oneSecond);

            // Each part that differs from the last tick is stored and flagged, and only flagged
            // parts get new strings below.
            if(newSec != sec){
                sec = newSec;
                changeSec = true;
            }
            if(newDay != day){
                day = newDay;
                changeDay = true;
            }
            if(newHour != hour){
                hour = newHour;
                changeHour = true;
            }
            if(newMinute != minute){
                minute = newMinute;
                changeMinute = true;
            }

            // Empty slots, as after onVisibilityChanged allocates a new array, are filled whether
            // or not their part changed.
            if(timeContainer[0] == null)
            {
                timeContainer[0] = String.valueOf(Math.abs(day));
            }
            if(timeContainer[1] == null)
            {
                timeContainer[1] = String.valueOf(Math.abs(hour));
            }
            if(timeContainer[2] == null)
            {
                timeContainer[2] = String.valueOf(Math.abs(minute));
            }
            if(timeContainer[3] == null)
            {
                timeContainer[3] = String.valueOf(Math.abs(sec));
            }

            if(difference > 0)
            {
                // A target still ahead, such as a new one, gets its finish sound.
                finished = false;
                // A negative part borrows from the next larger unit: seconds of -1 become 59 and
                // the minute drops by one.
                if (sec < 0) {
                    sec+= 60;
                    timeContainer[3] = String.valueOf(Math.abs(sec));
                    minute--;
                } else if(changeSec) {
                    timeContainer[3] = String.valueOf(Math.abs(sec));
                }
                if(minute < 0) {
                    minute+=60;
                    timeContainer[2] = String.valueOf(Math.abs(minute));
                    hour--;
                }else if(changeMinute) {
                    timeContainer[2] = String.valueOf(Math.abs(minute));
                }
                if (hour < 0) {
                    hour += 24;
                    timeContainer[1] = String.valueOf(Math.abs(hour));
                    day--;
                    timeContainer[0] = String.valueOf(Math.abs(day));
                }else if(changeHour) {
                    timeContainer[1] = String.valueOf(Math.abs(hour));
                }
                // The day string is rebuilt only when the day changed and is not negative.
                if(day >= 0)
                {
                    if(changeDay)
                        timeContainer[0] = String.valueOf(Math.abs(day));
                }

                //PLAY SOUNDZ
                if (difference < 11900 && difference > 900 && changeSec)
                {
                    // Plays once a second, on the tick where the seconds number changes, while
                    // the remaining time is between 900 and 11900 ms.
                    soundPool.play(counterSound, 1, 1,0 , 0, 1F);
                }
            }
            else if (difference <= 0)
            {
                // The finish sound plays once per passed target, and only within the first minute
                // after it, so showing the wallpaper long afterwards stays silent.
                if (!finished && difference > -60000) {
                    mediaPlayer.start();
                }
                finished = true;
                // After the target, the days show with a leading plus, rebuilt on every tick, such
                // as "+1" a day later.
                timeContainer[0] = "+" + Math.abs(day);

                // The other three strings show time elapsed since the target and change only when
                // their part changes.
                if(changeSec)
                    timeContainer[3] = String.valueOf(Math.abs(sec));
                if(changeMinute)
                    timeContainer[2] = String.valueOf(Math.abs(minute));
                if(changeHour)
                    timeContainer[1] = String.valueOf(Math.abs(hour));
            }
        }
    }
}
