/*
 * Drives one full start of the app under Robolectric and prints what appears instead of asserting
 * it. The stub feed server is started first and stopped in the finally block even when a step
 * throws. The splash activity runs, and the main looper is advanced so it can start its next
 * activity; that intent then builds the main activity. The main activity's permission request is
 * answered as granted, and then the toolbar, the tabs, the menu and the three app lists in shared
 * static state are printed.
 */
package com.midevex.lionphotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.midevex.lionphotoframes.util.AppCache;
import com.midevex.lionphotoframes.util.AppItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The app's start under Robolectric, its host here: `mvn -B test -Dtest=LaunchApp`. Starts the
 * splash screen with the stub catalog feeds served on 127.0.0.1, lets it hand over to the main
 * screen, grants the storage permission when asked and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        HttpServer feeds = TestSupport.serveFeeds();
        try {
            SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
            System.out.println("Splash screen shown: " + splash.getClass().getSimpleName());
            // Advancing the main looper three seconds lets delayed work posted by the splash run,
            // so it can start the next activity before that intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Only the first requested permission is read. It is logged and echoed back below as
            // granted.
            String asked = shadowOf(main).getLastRequestedPermission().requestedPermissions[0];
            System.out.println("Permission asked: " + asked);
            // The shadow grant comes before the callback, so any permission check made inside
            // onRequestPermissionsResult sees the permission as held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            main.onRequestPermissionsResult(0, new String[]{asked}, new int[]{PackageManager.PERMISSION_GRANTED});

            shadowOf(Looper.getMainLooper()).idle();
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            System.out.println("Toolbar: " + toolbar.getTitle());
            TabLayout tabs = main.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("Tab: " + ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabtext)).getText());
            }
            Menu menu = toolbar.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("Menu: " + menu.getItem(i).getTitle());
            }
            // The feeds arrive asynchronously, so this blocks until the More Apps list is
            // non-empty. The other two lists are printed without a wait of their own.
            TestSupport.waitFor(() -> !AppCache.extraApps.isEmpty());
            print("Exit dialog apps (pf2.xml)", MainActivity.displayedApps);
            print("Promoted apps (update.xml)", AppCache.moreApps);
            print("More Apps tab (apps.xml)", AppCache.extraApps);
        } finally {
            feeds.stop(0);
        }
    }

    /**
     * Prints one line per app and appends the label after a dash only when it is non-null. An
     * empty list prints nothing.
     */
    private static void print(String title, List<AppItem> apps) {
        for (AppItem app : apps) {
            System.out.println(title + ": " + app.getAppName() + (app.getappLabel() == null ? "" : " - " + app.getappLabel()));
        }
    }
}
