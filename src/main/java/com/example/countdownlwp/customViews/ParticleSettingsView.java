/*
 * Draws a settings preview: a square grid of particle images with random jitter, under a screen
 * overlay. The same image fills every cell, and the view moves to the next image on each redraw.
 * init adds each asset under particles whose name contains bg_1 to the shared
 * wallpaperDetails.particles list, loads every listed name as a Drawable, and replaces
 * selectedParticles in the Constants singleton with an empty list. The density and size setters
 * store their value and rebuild drawCoords, the grid of cell rectangles that onDraw walks; sizing
 * the view sets both to 3.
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
import com.example.countdownlwp.helpers.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class ParticleSettingsView extends View {

    private Context mContext;
    private AttributeSet mAttrs;
    private ArrayList<Drawable> mParticles;
    private Drawable screenDrawable;
    private Drawable backgroundDrawable;
    private int mHeight, mWidth;
    private int mDensity;
    private int mSize;
    /**
     * drawIndex chooses which loaded image fills the grid on the current draw.
     */
    private int mParticleSize, drawIndex = 0, mDensityCount;
    /**
     * Cell bounds arranged as rows by columns, with density + 2 cells on each side.
     */
    private Rect[][] drawCoords;

    public ParticleSettingsView(Context context) {
        super(context);
        init(context, null);
    }

    public ParticleSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mAttrs = attrs;

        mParticles = new ArrayList<Drawable>();

        Constants.getInstance().selectedParticles = new ArrayList<>();

        String[] particleAssetList = null;

        try {
            // Lists the names inside assets/particles; an IOException skips the registration loop,
            // but the existing list still loads below.
            particleAssetList = mContext.getAssets().list("particles");

            // Matches missing from the list are appended, so a new view adds no name twice.
            for (String s : particleAssetList) {
                if (s.contains("bg_1") && !Constants.getInstance().wallpaperDetails.particles.contains(s)) {
                    Constants.getInstance().wallpaperDetails.particles.add(s);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Loads one Drawable per listed name, in list order; an asset that fails to open is added
        // as null.
        for (int i = 0; i < Constants.getInstance().wallpaperDetails.particles.size(); i++)
            mParticles.add(getDrawableFromAssetFolder("particles/" + Constants.getInstance().wallpaperDetails.particles.get(i), mContext));

        screenDrawable = ContextCompat.getDrawable(mContext, R.drawable.screen);
        backgroundDrawable = ContextCompat.getDrawable(mContext, Constants.getInstance().wallpaperDetails.backgroundID);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);

        if (mParticles.size() > 0) {
            // The index advances before drawing, so with three images the first draw shows index
            // 1. The modulo also keeps the index valid after setParticles shrinks the list.
            drawIndex++;
            drawIndex %= mParticles.size();
            for (int i = 0; i < drawCoords.length; i++) {
                for (int j = 0; j < drawCoords[i].length; j++) {
                    // One Drawable object is given new bounds and drawn for each cell, stamping
                    // the same image across the whole grid.
                    mParticles.get(drawIndex).setBounds(drawCoords[i][j]);
                    mParticles.get(drawIndex).draw(canvas);
                }
            }

        }

        screenDrawable.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // Dimensions are stored first because setDrawCoords reads them. The density call runs
        // while mSize may still be 0, so that pass uses width / 22 before setParticleSize(3)
        // rebuilds the grid at width / 29.
        mHeight = yNew;
        mWidth = xNew;
        setParticleDensity(3);
        setParticleSize(3);

        screenDrawable.setBounds(0, 0, mWidth, mHeight);
        backgroundDrawable.setBounds(0, 0, mWidth, mHeight);
    }

    /**
     * Replaces the images with drawables loaded by resource id. No redraw is requested, so the
     * change shows at the next draw.
     */
    public void setParticles(ArrayList<Integer> particles) {
        mParticles = new ArrayList<Drawable>();
        for (int i = 0; i < particles.size(); i++) {
            mParticles.add(ContextCompat.getDrawable(mContext, particles.get(i)));
        }
    }

    public void setParticleDensity(int density) {
        mDensity = density;

        setDrawCoords();
        invalidate();
    }

    public void setParticleSize(int size) {
        mSize = size;

        setDrawCoords();
        invalidate();
    }

    private void setDrawCoords() {

        // Density 1 to 5 gives a 3×3 to 7×7 grid; any other value keeps the previous array.
        switch (mDensity) {
            case 1:
                drawCoords = null;
                drawCoords = new Rect[3][3];
                break;
            case 2:
                drawCoords = null;
                drawCoords = new Rect[4][4];
                break;
            case 3:
                drawCoords = null;
                drawCoords = new Rect[5][5];
                break;
            case 4:
                drawCoords = null;
                drawCoords = new Rect[6][6];
                break;
            case 5:
                drawCoords = null;
                drawCoords = new Rect[7][7];
                break;
        }

        // Size 1 to 5 picks width / 37 up to width / 22, and any other size keeps width / 22. yGap
        // splits the height into twice the row count, e.g. 1920 / ((3 + 2) × 2) = 192.
        int particleSize = mWidth / 22;
        int yGap = (mHeight / ((mDensity + 2) * 2));

        switch (mSize) {
            case 1:
                particleSize = mWidth / 37;
                break;
            case 2:
                particleSize = mWidth / 33;
                break;
            case 3:
                particleSize = mWidth / 29;
                break;
            case 4:
                particleSize = mWidth / 25;
                break;
            case 5:
                particleSize = mWidth / 22;
                break;
        }


        for (int i = 0; i < mDensity + 2; i++) { // For the rows
            for (int j = 0; j < mDensity + 2; j++) { // For the columns
                // Columns step by (9 − density) particle widths. At 1080×1920 with density 3 and
                // size 3, the particle is 37 px, x = 18 + 222j + 7 and y = 192 + 495i, so the last
                // cell lands at (913, 2172) before jitter.
                int particleXSpacing = ((particleSize / 2) + ((particleSize * (6 - mDensity) * j)) + ((particleSize * 3) * j) + (particleSize / (mDensity + 2)));

                int particleYSpacing = (particleSize * (6 - mDensity) * i) + yGap + (yGap * 2 * i);

                // Random jitter so the grid doesn't look uniform
                int xRand = (new Random().nextInt(200) - 100);
                // Each offset falls in −100..99 px and is drawn anew on every rebuild. The grid
                // therefore reshuffles when density or size changes but stays put between draws.
                int yRand = (new Random().nextInt(200) - 100);

                particleXSpacing += xRand;
                particleYSpacing += yRand;

                // If no density from 1 to 5 has been set yet, drawCoords is null and this write
                // throws; the trace is logged and the cell is skipped.
                try {
                    drawCoords[i][j] = new Rect(particleXSpacing, particleYSpacing, particleXSpacing + particleSize, particleYSpacing + particleSize);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same asset loader as the movement view: it returns null after logging an IOException.
     */
    public static Drawable getDrawableFromAssetFolder(String assetURI, Context c) {
        android.graphics.drawable.Drawable d = null;
        android.content.res.AssetManager am = c.getAssets();
        InputStream is;
        try {
            is = am.open(assetURI);
            d = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }
}
