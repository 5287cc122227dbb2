/*
 * Checks that both privacy-policy text views contain an https address and use LinkMovementMethod,
 * without which links in a TextView do not respond to taps.
 */
package com.example.countdownlwp.activities;

import static org.junit.Assert.assertTrue;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrivacyPolicyActivityTest extends AppTest {

    @Test
    public void showsTextWithLinksThatAnswerTaps() {
        PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        for (int id : new int[]{R.id.txtPrivacyPolicyBody, R.id.txtPrivacyPolicyLink}) {
            TextView text = activity.findViewById(id);
            assertTrue(text.getText().toString().contains("https://"));
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        }
    }
}
