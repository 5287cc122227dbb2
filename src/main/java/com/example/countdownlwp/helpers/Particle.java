/*
 * Models one animated particle for a live wallpaper. The constructor picks a random bitmap from
 * the particles asset folder, scales it, and places the particle either on a start segment (linear
 * movement) or at a random on-screen spot (dusty movement). Each update call queues position and
 * alpha changes on AsyncTask's executor, then rebuilds the rotation-and-translation matrix that
 * getRotateMatrix exposes beside getParticleBmp and getAlpha. Linear particles travel at a fixed
 * angle and respawn on the start segment once they leave the screen. Dusty ones keep their
 * velocity until they drift 150 pixels past an edge, where a new random velocity turns them back.
 */
package com.example.countdownlwp.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

/**
 * SUMMARY
 * Particle class represents a single dot (one particle) displayed on canvas.
 */

public class Particle {
    /**
     * Codes stored in movementType; the constructor maps caller values 1 and 2 to these and treats
     * any other value as linear.
     */
    public static int DUSTY_MOVEMENT = 2352;      // movement type (particles are not bound to edge)
    public static int LINEAR_MOVEMENT = 1111;     // movement type (particles float in straight line)

    private static Random rand = new Random();

    private int speed;          // general speed coefficient
    private int x;              // current position on X axis
    private int y;              // current position on Y axis
    private int angle;          // for linear movement - defines the direction
    private int pointX1;        // start point X (for linear movement)
    private int pointY1;        // start point Y (for linear movement)
    private int pointX2;        // end point X (for linear movement)
    private int pointY2;        // end point Y (for linear movement)
    private int xStart;         // random position in range of the starting line (for linear movement)
    private int yStart;         // random position in range of the starting line (for linear movement)
    private int a1;
    private int a2;

    private double xv;              // velocity on the x axis
    private double yv;              // velocity on the y axis
    private int scaledSpeed;        // base speed for movement

    private HashMap<Integer, Bitmap> particlesMap;

    private int updateCounter;      // number of updates to skip before the particle starts moving

    private Particle thisParticle;

    private int movementType;
    private int wallpaperType;
    private int rotationSpeed;
    private float rotationDirection;

    private Matrix mRotateMatrix; // Rotate Matrix of the particle

    private int rotationAngle;
    private int currentAngle;

    private int width;
    private int height;

    private Bitmap particleBmp;
    private Context context;
    private int alphaStep;
    private int alphaDirection = 1;
    private int currentAlpha;

    private int transparencyLow;
    private int transparencyHigh;

    private int right;
    private int bottom;

    public Particle(String[] particlesNames, int speedCoef, int rotationSpeed, float rotationDirection, int angle, int bottom, int right, float percentageToRecycle, int movementType, int transparencyLow, int transparencyHigh, float scale, Context context) {
        this.speed = speedCoef;
        this.rotationSpeed = rotationSpeed;
        this.rotationDirection = rotationDirection;
        this.angle = angle;
        this.bottom = bottom;
        this.right = right;
        this.context = context;
        particlesMap = new HashMap<>();

        this.angle = angle;
        // Maps 1 to linear and 2 to dusty, with any other value falling back to linear;
        // wallpaperType gets the same mapping.
        this.movementType = movementType == 1 ? LINEAR_MOVEMENT : movementType == 2 ? DUSTY_MOVEMENT : LINEAR_MOVEMENT;
        this.wallpaperType = movementType == 1 ? Particle.LINEAR_MOVEMENT : movementType == 2 ? DUSTY_MOVEMENT : LINEAR_MOVEMENT;

        this.transparencyLow = transparencyLow;
        this.transparencyHigh = transparencyHigh;

        //setting up basic values
        xv = rand.nextInt(speedCoef) + 1;
        // nextInt throws IllegalArgumentException unless speedCoef is positive; each initial
        // velocity lies in 1..speedCoef, so a dusty particle first drifts right and down.
        yv = rand.nextInt(speedCoef) + 1;

        // Truncated quotient used as the per-update step; for example speedCoef 4 and
        // percentageToRecycle 0.5 give 8.
        this.scaledSpeed = ((int) (speedCoef/percentageToRecycle));

        mRotateMatrix = new Matrix();

        setPoints();
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // 1. Disable automatic bitmap scaling
        opts.inScaled = false;
        // 2. Disable dithering
        opts.inDither = false;
        // 3. Use a lower precision pixel format than the default
        opts.inPreferredConfig = Bitmap.Config.RGB_565;


        // Fading is on only when the transparency bounds differ: low 50 and high 200 start alpha
        // at 150 with a random step of 10..29, while equal bounds give step 0 and a fixed alpha of
        // 255.
        currentAlpha = transparencyHigh - transparencyLow;
        if(currentAlpha != 0){
            alphaStep = new Random().nextInt(20) + 10;
        }
        else{
            alphaStep = 0;
            currentAlpha = 255;
        }
        // particlesNames must be non-empty, since nextInt(0) throws.
        int filenameNum = rand.nextInt(particlesNames.length);


        try {
            // An IOException here is only printed; particleBmp then stays null and the getHeight
            // call below throws NullPointerException.
            InputStream stream = context.getAssets().open("particles/"+particlesNames[filenameNum]);
            particleBmp = BitmapFactory.decodeStream(stream);
            stream.close();

            // Resizes by scale with filtering, for example 40x40 at 0.5 becomes 20x20; width and
            // height below record the scaled size.
            particleBmp =  Bitmap.createScaledBitmap(particleBmp, (int)(particleBmp.getWidth()*scale), (int)(particleBmp.getHeight()*scale), true);
            System.out.println("Particle picked: "+particlesNames[filenameNum]+" , PARTICLE BMP: "+particleBmp.getWidth()+": "+particleBmp.getHeight());

        } catch (IOException e) {
            e.printStackTrace();
        }
        height = particleBmp.getHeight();
        width = particleBmp.getWidth();
        // Per-step rotation in -20..19 degrees, added by each getCurrentAngle call.
        rotationAngle = rand.nextInt(40) - 20;
        currentAngle = 0;
        thisParticle = this;

        // Random delay of 0..199 updates before movement and fading start, so particles do not all
        // begin together.
        updateCounter = new Random().nextInt(200);

        mRotateMatrix.setTranslate(0, 0); // reset the matrix
        // getCurrentAngle advances the angle as a side effect, so this first matrix already
        // rotates one step; the pivot is the bitmap size times rotationDirection, so 0.5 pivots on
        // the bitmap centre.
        mRotateMatrix.postRotate(getCurrentAngle(), (int)(getWidth()*rotationDirection), (int)(getHeight()*rotationDirection));

        // Draw particle (from 0,0 to particle coordinates)
        mRotateMatrix.postTranslate((getWidth()/2)+getX(), (getHeight()/2)+getY());
    }

    public void update() {

        // Position and alpha changes run as a Runnable on AsyncTask's default serial executor, not
        // on the calling thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                updateCounter--;
                // The counter keeps falling below zero on later calls; only the initial random
                // delay holds the particle still.
                if((updateCounter <= 0)) {
                    if(alphaStep != 0) {
                        // Alpha bounces between 0 and 255: at 240 with step 20 going up it reaches
                        // 260, is clamped to 255 and turns downward.
                        currentAlpha = currentAlpha + (alphaDirection * alphaStep);
                        if (currentAlpha >= 255) {
                            currentAlpha = 255;
                            alphaDirection = -1;
                        } else if (currentAlpha <= 0) {
                            currentAlpha = 0;
                            alphaDirection = 1;
                        }
                    }
                    if (movementType == LINEAR_MOVEMENT) {
                        // Integer quadrant of the angle: 0..89 gives 0, 90..179 gives 1 and so on;
                        // angles of 360 or more, or below -89, match no branch and the particle
                        // does not move.
                        int angleType = angle / 90;

                        //DO
                        if (angleType == 0) {
                            // Each step moves scaledSpeed pixels at the angle, x by -sin and y by
                            // +cos, so angle 0 falls straight down; angle 30 with scaledSpeed 10
                            // gives deltas of about -5 and +8.66, truncated by the int cast.
                            x = (int) (x - (scaledSpeed * Math.sin(Math.toRadians(angle))));
                            y = (int) (y + (scaledSpeed * Math.cos(Math.toRadians(angle))));

                            if ((y > bottom) || (x < 0)) {
                                // Leaving through the bottom or left edge respawns the particle at
                                // a random x on the start segment; nextInt needs pointX2 greater
                                // than pointX1.
                                x = rand.nextInt(pointX2 - pointX1) + pointX1;
                                // Integer interpolation along the segment at the new x; the
                                // division truncates toward zero.
                                y = ((x - pointX1) * (pointY2 - pointY1)) / (pointX2 - pointX1) + pointY1;
                            }
                        }
                        // LD
                        else if (angleType == 1) {
                            x = (int) (x - (scaledSpeed * Math.sin(Math.toRadians(angle))));
                            y = (int) (y + (scaledSpeed * Math.cos(Math.toRadians(angle))));

                            if ((x < 0) || (y < 0)) {
                                //generate new position
                                x = pointX1 - pointX2 != 0 ? rand.nextInt(pointX1 - pointX2) + pointX2 : pointX1;
                                y = pointX2 - pointX1 != 0 ? ((x - pointX1) * (pointY2 - pointY1)) / (pointX2 - pointX1) + pointY1 : rand.nextInt(pointY2);
                            }
                        }
                        //LE
                        else if (angleType == 2) {
                            x = (int) (x - (scaledSpeed * Math.sin(Math.toRadians(angle))));
                            y = (int) (y + (scaledSpeed * Math.cos(Math.toRadians(angle))));

                            if ((x > right) || (y < 0)) {
                                //generate new position
                                x = rand.nextInt((pointX1 + Math.abs(pointX2))) + pointX2;
                                y = ((x - pointX1) * (pointY2 - pointY1)) / (pointX2 - pointX1) + pointY1;
                            }
                        }
                        //LU
                        else if (angleType == 3) {
                            x = (int) (x - (scaledSpeed * Math.sin(Math.toRadians(angle))));
                            y = (int) (y + (scaledSpeed * Math.cos(Math.toRadians(angle))));

                            if ((x > right) || (y > bottom)) {
                                //generate new position
                                x = pointX2 + Math.abs(pointX1) != 0 ? rand.nextInt(pointX2 + Math.abs(pointX1)) - pointX2 : 0;
                                y = pointX2 - pointX1 != 0 ? ((x - pointX1) * (pointY2 - pointY1)) / (pointX2 - pointX1) + pointY1 : rand.nextInt(Math.abs(pointY2));
                            }
                        }
                    } else if (movementType == DUSTY_MOVEMENT) {
                        // Velocities change only past a 150-pixel margin outside the screen, where
                        // each new velocity points the particle back inward: beyond the right
                        // margin xv becomes -scaledSpeed..-1 and yv -scaledSpeed..scaledSpeed-1.
                        if (x >= right + 150) {
                            xv = rand.nextInt(scaledSpeed) - scaledSpeed;
                            yv = rand.nextInt(scaledSpeed * 2) - (scaledSpeed);
                        } else if (x <= -150) {
                            xv = rand.nextInt(scaledSpeed);
                            yv = rand.nextInt(scaledSpeed * 2) - (scaledSpeed);
                        }
                        // The vertical checks run after the horizontal ones and overwrite xv too;
                        // with scaledSpeed 10, passing bottom + 150 gives xv in -5..4 and yv in
                        // -20..-1.
                        if (y >= bottom + 150) {
                            xv = rand.nextInt(scaledSpeed) - (scaledSpeed / 2);
                            yv = rand.nextInt(scaledSpeed * 2) - (scaledSpeed * 2);
                        } else if (y <= -150) {
                            xv = rand.nextInt(scaledSpeed) - (scaledSpeed / 2);
                            yv = rand.nextInt(scaledSpeed * 2);
                        }

                        // Inside the margins the last velocity is reused on every update; the int
                        // cast truncates the sum toward zero.
                        x = (int) (x + xv);
                        y = (int) (y + yv);
                    }
                }
            }
        });

        // Runs on the calling thread right after the task is queued, so it uses whatever x and y
        // hold at that moment, and each call turns the particle one more rotation step.
        mRotateMatrix.setTranslate(0, 0); // reset the matrix
        mRotateMatrix.postRotate(getCurrentAngle(), (int)(getWidth()*rotationDirection), (int)(getHeight()*rotationDirection));

        // Draw particle (from 0,0 to particle coordinates)
        mRotateMatrix.postTranslate((getWidth()/2)+getX(), (getHeight()/2)+getY());
    }
    /**
     * Only drops the reference; getParticleBmp returns null afterwards, and the Bitmap itself is
     * not recycled here.
     */
    public void recycle() {
        particleBmp = null;
    }

    public Matrix getRotateMatrix() {
        return mRotateMatrix;
    }

    public void generateNewPosition() {
        if (movementType == DUSTY_MOVEMENT) {
            x = rand.nextInt(right);
            y = rand.nextInt(bottom);
        }
    }

    /**
     * Must run after angle, right, bottom and movementType are set. For linear movement it builds
     * the starting segment (pointX1,pointY1)-(pointX2,pointY2) and places the particle at a random
     * point on it, also kept in xStart/yStart.
     */
    private void setPoints() {
        if (movementType == LINEAR_MOVEMENT) {
            // Uses the same quadrant split as update; when no branch matches, x, y and the segment
            // points stay 0.
            int angleType = angle / 90;
            //DO
            if (angleType == 0) {
                // a1 and a2 project the screen width and height onto the angle; for angle 0 with
                // right 1080, a1 is 1080 and a2 is 0, giving a segment from (0,0) to (1080,0)
                // along the top edge.
                a1 = (int) (Math.cos(Math.toRadians(angle)) * right);
                a2 = (int) (Math.cos(Math.toRadians(90 - angle)) * bottom);
                pointX1 = right - (int) (a1 * Math.cos(Math.toRadians(angle)));
                pointY1 = 0 - (int) (a1 * Math.sin(Math.toRadians(angle)));
                pointX2 = right + (int) (a2 * Math.cos(Math.toRadians(angle)));
                pointY2 = 0 + (int) (a2 * Math.sin(Math.toRadians(angle)));

                // Picks x on the segment and derives y by integer interpolation; in the angle 0
                // example xStart is 0..1079 and yStart is always 0.
                xStart = rand.nextInt(pointX2 - pointX1) + pointX1;
                yStart = ((xStart - pointX1) * (pointY2 - pointY1)) / (pointX2 - pointX1) + pointY1;

                x = xStart;
                y = yStart;
            }
            // LD
            else if (angleType == 1) {

                a1 = (int) (Math.cos(Math.toRadians(angle)) * bottom);
                a2 = (int) (Math.cos(Math.toRadians(90 - angle)) * right);
                pointX1 = right + (int) (a1 * Math.cos(Math.toRadians(angle)));
                pointY1 = 0 - (int) (a1 * Math.sin(Math.toRadians(angle)));
                pointX2 = right + (int) (a2 * Math.cos(Math.toRadians(angle)));
                pointY2 = bottom + (int) (a2 * Math.sin(Math.toRadians(angle)));

                // A zero-width segment gives x 0 here but pointX1 on later respawns in update; y
                // is then random in 0..pointY2-1.
                xStart = (pointX1 - pointX2)!=0 ? rand.nextInt(pointX1 - pointX2) + pointX2 : 0;
                yStart = (pointX2 - pointX1)!=0 ? ((xStart - pointX1) * (pointY2 - pointY1)) / (pointX2 - pointX1) + pointY1 : rand.nextInt(pointY2);

                x = xStart;
                y = yStart;
            }
            //LE
            else if (angleType == 2) {
                a1 = (int) (Math.cos(Math.toRadians(angle)) * right);
                a2 = (int) (Math.cos(Math.toRadians(90 - angle)) * bottom);
                pointX1 = (int) (a1 * Math.cos(Math.toRadians(angle)));
                pointY1 = bottom + (int) (a1 * Math.sin(Math.toRadians(angle)));
                pointX2 = 0 - (int) (a2 * Math.cos(Math.toRadians(angle)));
                pointY2 = bottom - (int) (a2 * Math.sin(Math.toRadians(angle)));

                xStart = rand.nextInt((pointX1 + Math.abs(pointX2))) + pointX2;
                yStart = ((xStart - pointX1) * (pointY2 - pointY1)) / (pointX2 - pointX1) + pointY1;

                x = xStart;
                y = yStart;
            }
            //LU
            else if (angleType == 3) {
                a1 = (int) (Math.cos(Math.toRadians(angle)) * right);
                a2 = (int) (Math.cos(Math.toRadians(90 - angle)) * bottom);
                pointX1 = 0 - (int) (a1 * Math.cos(Math.toRadians(angle)));
                pointY1 = 0 - (int) (a1 * Math.sin(Math.toRadians(angle)));
                pointX2 = 0 - (int) (a2 * Math.cos(Math.toRadians(angle)));
                pointY2 = 0 - (int) (a2 * Math.sin(Math.toRadians(angle)));

                xStart = pointX2 + Math.abs(pointX1)!=0 ? rand.nextInt(pointX2 + Math.abs(pointX1)) - pointX2 : 0;
                yStart = pointX2 - pointX1!=0 ? ((xStart - pointX1) * (pointY2 - pointY1)) / (pointX2 - pointX1) + pointY1 : rand.nextInt(Math.abs(pointY2));

                x = xStart;
                y = yStart;
            }
        }
        else if(movementType == DUSTY_MOVEMENT){
            x = rand.nextInt(right);
            y = rand.nextInt(bottom);
        }
    }


    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Bitmap getParticleBmp() {
        return particleBmp;
    }
    /**
     * Compares the slope from (x1,y1) to (x,y) with the segment's slope as doubles: with ends
     * (0,0) and (2,4), point (1,2) gives 2.0 and 2.0, so true; the point (x1,y1) itself gives NaN
     * and so false.
     */
    public Boolean IsOnLine(int x1, int y1, int x2, int y2, int x, int y) {
        double eq1 = (double) (y - y1) / (x - x1);
        double eq2 = (double) (y2 - y1) / (x2 - x1);
        return eq1 == eq2;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Advances the stored angle by rotationAngle on every call, so this is not a pure getter;
     * Java's % keeps the sign, so the value stays in -359..359, e.g. steps of -15 give -15, -30
     * and so on.
     */
    public int getCurrentAngle() {
        currentAngle += rotationAngle;
        currentAngle %= 360;
        return currentAngle;
    }



    public int getWallpaperType() {
        return wallpaperType;
    }

    public int getTransparencyLow() {
        return transparencyLow;
    }

    public int getTransparencyHigh() {
        return transparencyHigh;
    }

    public int getAlpha(){
        return currentAlpha;
    }
}
