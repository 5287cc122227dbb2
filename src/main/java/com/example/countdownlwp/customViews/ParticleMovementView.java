/*
 * Animates a single particle image that slides in a straight line across a background picture,
 * drawn under a full-size screen overlay. Sizing the view works out the particle size, a start
 * rectangle and the height-to-width ratio. setDirection then chooses the entry edge and the
 * per-tick pixel offsets, and setSpeed scales those offsets. A chain of CDTimer objects drives the
 * motion: each tick shifts mDrawRect by xDiff and yDiff, resets it to mStartRect once it has fully
 * left the screen, and invalidates, while onFinish starts the next timer. The first particle name
 * and the background resource come from the Constants singleton.
 */
package com.example.countdownlwp.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.CDTimer;
import com.example.countdownlwp.helpers.Constants;

import java.io.IOException;

public class ParticleMovementView extends View {
    /**
     * Last direction code; setSpeed reuses it to rebuild the offsets for the same direction.
     */
    private int mDir = 0;
    private CDTimer timer;
    private int mHeight;
    private int mWidth;
    private Context mContext;
    private AttributeSet mAttrs;
    private Drawable mParticle;
    private Drawable screenDrawable;
    private Drawable backgroundDrawable;
    /**
     * Respawn position for the chosen direction; edge resets copy it, so the timer never shifts
     * this rect itself.
     */
    private Rect mStartRect;
    /**
     * Current particle bounds, shifted by the timer on each tick.
     */
    private Rect mDrawRect;
    /**
     * Pixels added to mDrawRect's x and y on each tick; the sign gives the direction of travel.
     */
    private int xDiff;
    private int yDiff;
    private float mSpeed;
    private int particleSize;
    /**
     * Height divided by width, used to stretch the vertical part of diagonal moves, e.g. 1920 /
     * 1080 ≈ 1.78.
     */
    private float multiplier;
    /**
     * True only while a finishing timer starts its successor, so startTimer does not cancel the
     * timer that is calling it.
     */
    private boolean fromTimer;

    public ParticleMovementView(android.content.Context context) {
        super(context);
        init(context, null);
    }

    public ParticleMovementView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(android.content.Context context, android.util.AttributeSet attrs) {
        mContext = context;
        mAttrs = attrs;
        // Only the first configured particle name is shown, loaded from assets/particles; the
        // result is null if the asset can't be opened.
        mParticle = getDrawableFromAssetFolder("particles/" + Constants.getInstance().wallpaperDetails.particles.get(0), mContext);
        screenDrawable = ContextCompat.getDrawable(mContext, R.drawable.screen);
        backgroundDrawable = ContextCompat.getDrawable(mContext, Constants.getInstance().wallpaperDetails.backgroundID);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        mHeight = yNew;
        mWidth = xNew;

        // One twenty-fifth of the width, e.g. 1080 / 25 = 43 px.
        particleSize = mWidth / 25;

        // A bottom-centre square that sits half below the screen edge; mDrawRect starts here and
        // keeps this position until an edge reset, whatever direction is set next.
        mStartRect = new Rect((mWidth / 2) - (particleSize / 2), mHeight - (particleSize / 2), (mWidth / 2) + (particleSize / 2), mHeight + (particleSize / 2));
        mDrawRect = new Rect(mStartRect.left, mStartRect.top, mStartRect.right, mStartRect.bottom);
        mParticle.setBounds(mStartRect);

        fromTimer = false;
        // fromTimer is cleared first so that a timer left from an earlier size is cancelled.
        startTimer(0);
        screenDrawable.setBounds(0, 0, xNew, yNew);
        backgroundDrawable.setBounds(0, 0, xNew, yNew);

        multiplier = (float) mHeight / mWidth;

        // Direction is set before speed: this call places the particle while mSpeed may still be
        // 0, and setSpeed then recomputes the offsets. speed / 30 is integer division, so 90 gives
        // 3 and any value below 30 gives 0.
        setDirection(Constants.getInstance().wallpaperDetails.direction, true);
        setSpeed(Constants.getInstance().wallpaperDetails.speed / 30);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);

        // Layers go black fill, then background, then particle, then the screen overlay on top.
        canvas.drawColor(Color.BLACK);
        backgroundDrawable.draw(canvas);
        mParticle.draw(canvas);
        screenDrawable.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view is gone with its screen: end the chain of timers.
        if (timer != null) timer.cancel();
    }

    private void startTimer(int dir) {

        // A timer restarting itself from onFinish skips this cancel; any other call cancels the
        // running timer before replacing it.
        if (timer != null && !fromTimer) {
            timer.cancel();
        }

        // The same 50 is passed as both CDTimer arguments, and onFinish chains a fresh timer after
        // each one.
        int tickInterval = 50;
        timer = new CDTimer(tickInterval, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The tick does nothing until sizing has built both rects, and does nothing if the
                // particle drawable failed to load.
                if (mParticle == null || mStartRect == null || mDrawRect == null) {
                    return;
                }
                // Example: direction 6 at mSpeed 0.5 with a 43 px particle adds (int)(43 × 0.5) =
                // 21 px to left and right on each tick.
                mDrawRect.top += yDiff;
                mDrawRect.bottom += yDiff;
                mDrawRect.left += xDiff;
                mDrawRect.right += xDiff;

                // Each reset fires only once the rect is wholly past the edge it is heading
                // toward. A fresh copy of mStartRect is made, so later shifts leave the start rect
                // intact.
                if (mDrawRect.left > mWidth && xDiff > 0) {
                    mDrawRect = new Rect(mStartRect.left, mStartRect.top, mStartRect.right, mStartRect.bottom);
                }

                if (mDrawRect.right < 0 && xDiff < 0) {
                    mDrawRect = new Rect(mStartRect.left, mStartRect.top, mStartRect.right, mStartRect.bottom);
                }

                if (mDrawRect.bottom < 0 && yDiff < 0) {
                    mDrawRect = new Rect(mStartRect.left, mStartRect.top, mStartRect.right, mStartRect.bottom);
                }

                if (mDrawRect.top > mHeight && yDiff > 0) {
                    mDrawRect = new Rect(mStartRect.left, mStartRect.top, mStartRect.right, mStartRect.bottom);
                }

                mParticle.setBounds(mDrawRect);
                // Requests a redraw so that onDraw paints the particle at its new bounds.
                invalidate();
            }

            @Override
            public void onFinish() {
                // Marks the restart as self-triggered; dir is only carried forward, because the
                // ticks read the shared fields.
                fromTimer = true;
                startTimer(dir);
            }
        }.start();
    }

    /**
     * Opens an asset path relative to the assets root and decodes it into a Drawable; on an
     * IOException it logs the trace and returns null.
     */
    public static Drawable getDrawableFromAssetFolder(String assetURI, Context c) {
        android.graphics.drawable.Drawable d = null;
        android.content.res.AssetManager am = c.getAssets();
        java.io.InputStream is;
        try {
            is = am.open(assetURI);
            d = android.graphics.drawable.Drawable.createFromStream(is, null);
            is.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Directions run clockwise from 0, which is top centre moving down, to 7, which is top-left
     * moving down-right. Even numbers are straight moves and odd numbers are diagonal. Other
     * values keep the previous start rect and deltas but still restart the timer. When moveToStart
     * is true, the particle's current bounds jump to the new start. mDrawRect keeps its position
     * until an edge reset moves it.
     */
    public void setDirection(int dir, boolean moveToStart) {
        mDir = dir;

        switch (mDir) {
            case 0:
                // Starts at top centre with a downward step of particleSize × mSpeed, e.g.
                // (int)(43 × 0.5) = 21 px.
                mStartRect = new Rect((mWidth / 2) - (particleSize / 2), -(particleSize) / 2, (mWidth / 2) + (particleSize / 2), (particleSize) / 2);
                if (moveToStart)
                    mParticle.setBounds(mStartRect);

                xDiff = 0;
                yDiff = (int) (particleSize * mSpeed);
                break;
            case 1:
                mStartRect = new Rect(mWidth - (particleSize / 2), -(particleSize) / 2, mWidth + (particleSize / 2), (particleSize) / 2);
                if (moveToStart)
                    mParticle.setBounds(mStartRect);

                // 0.71 splits a step between both axes so that its length stays near a straight
                // step (0.71² × 2 ≈ 1), and multiplier then stretches the vertical part. With a 43
                // px particle, mSpeed 0.5 and multiplier 1.78, this gives x −15 and y 27.
                xDiff = (int) ((particleSize * -0.71f) * mSpeed);
                yDiff = (int) ((particleSize * 0.71f) * mSpeed * multiplier);
                break;
            case 2:
                mStartRect = new Rect(mWidth - (particleSize / 2), (mHeight / 2) - (particleSize / 2), mWidth + (particleSize / 2), (mHeight / 2) + (particleSize / 2));
                if (moveToStart)
                    mParticle.setBounds(mStartRect);

                yDiff = 0;
                xDiff = (int) (-particleSize * mSpeed);
                break;
            case 3:
                mStartRect = new Rect(mWidth - (particleSize / 2), mHeight - (particleSize / 2), mWidth + (particleSize / 2), mHeight + (particleSize / 2));
                if (moveToStart)
                    mParticle.setBounds(mStartRect);

                xDiff = (int) ((particleSize * -0.71f) * mSpeed);
                yDiff = (int) ((particleSize * -0.71f) * mSpeed * multiplier);
                break;
            case 4:
                mStartRect = new Rect((mWidth / 2) - (particleSize / 2), mHeight - (particleSize / 2), (mWidth / 2) + (particleSize / 2), mHeight + (particleSize / 2));
                if (moveToStart)
                    mParticle.setBounds(mStartRect);
                xDiff = 0;
                yDiff = (int) (-particleSize * mSpeed);
                break;
            case 5:
                mStartRect = new Rect(-(particleSize) / 2, mHeight - (particleSize / 2), (particleSize) / 2, mHeight + (particleSize / 2));
                if (moveToStart)
                    mParticle.setBounds(mStartRect);
                xDiff = (int) ((particleSize * 0.71f) * mSpeed);
                yDiff = (int) ((particleSize * -0.71f) * mSpeed * multiplier);
                break;
            case 6:
                mStartRect = new Rect(-(particleSize) / 2, (mHeight / 2) - (particleSize / 2), (particleSize) / 2, (mHeight / 2) + (particleSize / 2));
                if (moveToStart)
                    mParticle.setBounds(mStartRect);

                xDiff = (int) (particleSize * mSpeed);
                yDiff = 0;
                break;
            case 7:
                mStartRect = new Rect(-(particleSize) / 2, -(particleSize) / 2, (particleSize) / 2, (particleSize) / 2);
                if (moveToStart)
                    mParticle.setBounds(mStartRect);

                xDiff = (int) ((particleSize * 0.71f) * mSpeed);
                yDiff = (int) ((particleSize * 0.71f) * mSpeed * multiplier);
                break;
            default:
                break;
        }

        // Restarts as a fresh chain, cancelling the running timer, so the new offsets take effect.
        fromTimer = false;
        startTimer(mDir);
    }

    public void setSpeed(int speed) {

        // Maps speed n to (n + 1) / 8 particle sizes per tick: 0 gives 0.125 and 7 gives 1.0.
        mSpeed = ((float) (speed + 1) * 0.125f);

        // Recomputes xDiff and yDiff for the current direction without moving the particle's
        // bounds back to the start.
        setDirection(mDir, false);
    }

}
