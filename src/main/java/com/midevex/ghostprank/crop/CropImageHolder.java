/*
 * A static slot that is set before the crop screen starts and read in that screen's onCreate.
 */
package com.midevex.ghostprank.crop;

import android.net.Uri;

public class CropImageHolder {

    // The photo that the home screen hands to the crop screen
    public static Uri imageUri;
}
