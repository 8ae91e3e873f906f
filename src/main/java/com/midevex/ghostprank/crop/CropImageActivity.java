/*
 * Loads the image at CropImageHolder.imageUri into a CropView. When the done button is tapped, it
 * stores the cropped bitmap in AppListHolder.sharedBitmap and opens EditingActivity. imageUri must
 * be set before this activity starts; any failure while loading is logged and closes the screen.
 */
package com.midevex.ghostprank.crop;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.midevex.ghostprank.AppListHolder;
import com.midevex.ghostprank.EditingActivity;
import com.midevex.ghostprank.R;

public class CropImageActivity extends AppCompatActivity {

    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        cropView = (CropView) findViewById(R.id.crop_view);
        try {
            cropView.setBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), CropImageHolder.imageUri));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Image  Error", "****" + e.getMessage());
            finish();
            // Returning here keeps the done button from being wired to a view that has no bitmap.
            return;
        }

        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is stored before the editor starts, and the editor reads it as its
                // background.
                AppListHolder.sharedBitmap = cropView.getCroppedBitmap();
                startActivity(new Intent(CropImageActivity.this, EditingActivity.class));
                // Finishing means back from the editor skips the crop screen.
                finish();
            }
        });
    }
}
