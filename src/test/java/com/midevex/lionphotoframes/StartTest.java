/*
 * Runs the launch path under Robolectric: the splash activity is started, the main looper clock is
 * advanced so its hand-off runs, the started intent and finishing state are checked, and then
 * MainActivity is built from that same intent so its two tab labels can be checked.
 */
package com.midevex.lionphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.bumptech.glide.GlideReset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        GlideReset.reset();
    }

    @Test
    public void splashHandsOverToMainScreenWithBothTabs() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // Moves the main looper's clock three seconds ahead and runs every task due by then, so a
        // delayed hand-off has fired before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Granted before MainActivity is built, so its setup finds the storage permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // Labels are read through each tab's custom view and its tabtext TextView, not through the
        // tab's own text.
        assertEquals("Frames", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tabtext)).getText().toString());
        assertEquals("More Apps [Ads]", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tabtext)).getText().toString());
    }
}
