/*
 * Pairs a background resource ID with an animation ID in two public mutable fields.
 */
package com.example.countdownlwp.helpers;

public class PredefinedContainer {
    public int backgroundID;
    public int animationID;

    public PredefinedContainer(int backgroundID, int animationID) {
        this.backgroundID = backgroundID;
        this.animationID = animationID;
    }
}
