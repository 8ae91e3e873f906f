/*
 * Static fields through which screens hand data to each other: package and app lists, a camera
 * flag and a bitmap. They last for the process until overwritten.
 */
package com.midevex.ghostprank;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AppListHolder {

    public static ArrayList<String> installedPackages = new ArrayList<>();

    public static ArrayList<AppItem> moreApps = new ArrayList<>(), highApps = new ArrayList<>();

    public static boolean fromCamera;

    // The cropped photo handed from the crop screen to the editor
    public static Bitmap sharedBitmap;
}
