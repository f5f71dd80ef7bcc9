/*
 * Walks the middle button through the sub-menu transitions, using a main menu whose Tools item
 * leads to toolsMenu. armLabels shows "-" for an empty arm, so "- -" means the ring is collapsed.
 * A sub-menu entered from the collapsed ring returns to a collapsed main menu, and one entered
 * from the expanded ring returns to the expanded main menu.
 */
package com.valsalix.revolution;

import static com.valsalix.revolution.RingMenuTest.armLabels;
import static com.valsalix.revolution.RingMenuTest.icon;
import static com.valsalix.revolution.RingMenuTest.item;
import static com.valsalix.revolution.RingMenuTest.pass;
import static com.valsalix.revolution.RingMenuTest.swipe;
import static com.valsalix.revolution.RingMenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9, the middle button's sub-menu state machine. */
@RunWith(RobolectricTestRunner.class)
public class RingSubMenuTest {

    @Test
    public void subMenuOpensExpandedAndReturnsToTheMainMenuAsItWas() {
        activity_home_screen home = RingMenuTest.startRing(
                item(0, "mainMenu", "doMenu", "Tools", "toolsMenu"),
                item(1, "mainMenu", "doApp", "Notes", "org.example.notes"),
                item(4, "toolsMenu", "doApp", "Maps", "org.example.maps"),
                item(5, "toolsMenu", "taskButton", "Search", "search"));

        // From the collapsed main menu, a fling down opens the sub-menu; leaving it collapses the main menu again.
        swipe(home.middleButton, 300, 100, 300, 400);
        // A 300 px fling straight down is past the fling threshold and opens Tools already
        // expanded.
        assertEquals("Maps Search", armLabels(home));
        tap(home.middleButton);
        assertEquals("- -", armLabels(home));
        assertEquals("collapsed", activity_home_screen.status);

        // From the expanded main menu; a press during the spin is dropped.
        tap(home.middleButton);
        assertEquals("Tools Notes", armLabels(home));
        icon(home, 0).performClick();
        // Only 250 ms pass, so the spin into the sub-menu is still running when the middle button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        tap(home.middleButton);
        pass(500);
        // The sub-menu is showing, so the tap made during the spin neither ended the spin nor
        // returned to the main menu.
        assertEquals("Maps Search", armLabels(home));
        tap(home.middleButton);
        assertEquals("Tools Notes", armLabels(home));
        tap(home.middleButton);
        assertEquals("- -", armLabels(home));
    }
}
