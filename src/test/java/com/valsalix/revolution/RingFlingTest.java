package com.valsalix.revolution;

import static com.valsalix.revolution.RingMenuTest.item;
import static com.valsalix.revolution.RingMenuTest.nextStarted;
import static com.valsalix.revolution.RingMenuTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9, the rule behind a fling on the middle button: the fling's angle picks the arm. */
@RunWith(RobolectricTestRunner.class)
public class RingFlingTest {

    /** The action of what a fling from the middle button in the given direction starts. */
    static String fling(View middle, float dx, float dy) {
        swipe(middle, 300, 300, 300 + dx, 300 + dy);
        Intent started = nextStarted();
        return started == null ? null : started.getAction();
    }

    @Test
    public void flingAngleChoosesTheArm() {
        // Compact arms: a collapsed ring flips the chosen arm out before it launches.
        activity_home_screen.getAppPreferences(RingMenuTest.app).edit().putBoolean("doClipArms", true).commit();
        // Arms at 90 (down), 180 (left), 270 (up) and 360 (right) degrees, each owning 90 degrees.
        View middle = RingMenuTest.startRing(
                item(0, "mainMenu", "taskButton", "Camera", "camera"),
                item(1, "mainMenu", "taskButton", "Contacts", "contacts"),
                item(2, "mainMenu", "taskButton", "Search", "search"),
                item(3, "mainMenu", "taskButton", "Voice", "voiceSearch")).middleButton;

        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, fling(middle, 0, 250));
        assertEquals(Intent.ACTION_VIEW, fling(middle, -250, 0));
        assertEquals(Intent.ACTION_WEB_SEARCH, fling(middle, 0, -250));
        assertEquals(Intent.ACTION_VOICE_COMMAND, fling(middle, 250, 0));
        // Either side of the 45 degree border between the right and the down arm.
        assertEquals(Intent.ACTION_VOICE_COMMAND, fling(middle, 250, 230));
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, fling(middle, 230, 250));
        // Just short of the 315 degree border between the up and the right arm.
        assertEquals(Intent.ACTION_WEB_SEARCH, fling(middle, 230, -250));
        // A move of 150 px or less is no fling.
        assertNull(fling(middle, 0, 140));
    }
}
