package com.midevex.lionphotoframes.util;

import java.util.ArrayList;

/**
 * State shared between the screens: the catalog feeds' apps, the installed packages and the frame
 * locks.
 */
public class AppCache {
    /** Non-system packages installed on the device; the feeds leave these apps out. */
    public static ArrayList<String> installedPackages = new ArrayList<String>();
    /** The update feed's apps, with labels: the promoted list of the share screen. */
    public static ArrayList<AppItem> moreApps = new ArrayList<AppItem>();
    /** The apps feed's apps, shown by the More Apps tab. */
    public static ArrayList<AppItem> extraApps = new ArrayList<AppItem>();
    /**
     * Not initialised here; null until assigned.
     */
    public static ArrayList<AppItem> appList;
    /** One flag per frame, true while the frame is locked. */
    public static ArrayList<Boolean> lockedFlags = new ArrayList<Boolean>();
    /** Frame indices that stay locked until a rewarded ad, ascending. */
    public static Integer[] unlockIds = {3, 7, 11, 15, 19};
    /** The preference key of each entry of unlockIds; a missing key reads as locked. */
    public static String[] unlockKeys = {"frame4_locked", "frame8_locked", "frame12_locked",
            "frame16_locked", "frame20_locked"};
    /** The frame the user picked last. */
    public static int selectedIndex;
}
