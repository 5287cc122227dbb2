/*
 * Holds one wallpaper's look and particle settings as public mutable fields, with named presets
 * for speed, density, direction and size. setupDefault fills them with a fixed baseline, read
 * partly from the app's resources and assets.
 */
package com.example.countdownlwp.helpers;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class WallpaperDetails {

    /**
     * Preset values for speed and density; setupDefault uses the low ones.
     */
    public static int SPEED_HIGH = 200;
    public static int SPEED_LOW = 50;
    public static int SPEED_MEDIUM = 125;

    public static int DENSITY_HIGH = 250;
    public static int DENSITY_LOW = 70;
    public static int DENSITY_MEDIUM = 150;

    /**
     * Eight direction codes, 0 through 7; setupDefault picks 0.
     */
    public static int DIR_DO = 0;
    public static int DIR_LD = 1;
    public static int DIR_LE = 2;
    public static int DIR_LU = 3;
    public static int DIR_UP = 4;
    public static int DIR_RU = 5;
    public static int DIR_RI = 6;
    public static int DIR_RD = 7;

    public static float SIZE_LARGE = 1.5f;
    public static float SIZE_LOW = 0.5f;
    public static float SIZE_MEDIUM = 1;

    public int frameID;
    public int animID;
    public int backgroundID;

    public int speed;
    public int rotationSpeed;
    public int isRotating;
    public int density;
    public int direction;
    public float size;

    public String textColor;
    public int textSize;
    public int minAlpha;
    public int maxAlpha;

    public float percentageXFrameStart;
    public float percentageXFrameStop;
    public float percentageYFrameStart;
    public float percentageYFrameStop;

    public ArrayList<String> particles;


    /**
     * Starts with an empty particle list, so setupDefault can add to it.
     */
    public WallpaperDetails() {
        particles = new ArrayList<>();
    }

    public void setupDefault(Context context){
        context.getResources().getDisplayMetrics();

        this.isRotating = 0;
        this.speed = SPEED_LOW;
        this.rotationSpeed = 4;
        this.density = DENSITY_LOW;
        this.direction = DIR_DO;
        this.size = SIZE_LOW;
        // getIdentifier looks the drawable up by name in this package and returns 0 when no such
        // resource exists.
        this.animID = context.getResources().getIdentifier("anim_1", "drawable", context.getPackageName());
        this.backgroundID = context.getResources().getIdentifier("background_1", "drawable", context.getPackageName());
        this.frameID = context.getResources().getIdentifier("timer_frame_1", "drawable", context.getPackageName());
        this.textColor = "#FFFFFF";
        this.maxAlpha = 100;
        this.minAlpha = 100;
        this.percentageXFrameStart  = 0.17f;
        this.percentageXFrameStop = 0.83f;
        this.percentageYFrameStart = 0.15f;
        this.percentageYFrameStop = 0.33f;
        this.textSize = 60;

        try {
            // Adds the first name listed under the particles asset folder; an empty folder makes
            // the [0] access throw ArrayIndexOutOfBoundsException, and only IOException is caught.
            this.particles.add(Objects.requireNonNull(context.getAssets().list("particles"))[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
