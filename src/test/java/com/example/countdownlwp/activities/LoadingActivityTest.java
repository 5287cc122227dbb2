/*
 * Checks the launch flow: the launcher intent resolves to LoadingActivity, and setting it up plays
 * its logo and loader animations to the end. After three seconds of main-looper time, the activity
 * starts MainActivity and finishes itself. The home screen is then built from the very intent the
 * loading screen started, so the hand-off is checked end to end.
 */
package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LoadingActivityTest extends AppTest {

    @Test
    public void playsFourAnimationsThenOpensHome() {
        // Started as the launcher starts it: the manifest's MAIN/LAUNCHER activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        // get(0) takes the first match, so the assertion below fails if another activity answers
        // the launcher intent first, and get throws if none answers it.
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(LoadingActivity.class.getName(), launcher.activityInfo.name);
        // Shown, the window draws its frames until the four chained animations have played.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();

        assertTrue(activity.firstLogoAnimation.hasEnded());
        assertTrue(activity.firstLogoAnimationExit.hasEnded());
        assertTrue(activity.secondLogoAnimation.hasEnded());
        assertTrue(activity.avLoaderAnimation.hasEnded());
        // The logo still holds its exit animation yet is GONE, so the exit ran and the view was
        // hidden afterwards, while the second logo and the loader stay on screen.
        assertSame(activity.firstLogoAnimationExit, activity.findViewById(R.id.logo).getAnimation());
        assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo_2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.av_loader).getVisibility());

        // The ad wait: no interstitial comes from the stand-in, so home opens after it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing has started and the activity is not finishing yet, so the start of home is tied
        // to the timed wait and not to the end of the animations.
        assertFalse(activity.isFinishing());
        // If the activity waited longer than three seconds, next would be null and the component
        // lookup below would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Building MainActivity from the started intent shows that home accepts what the loading
        // screen sends.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_predefined).getVisibility());
    }
}
