/*
 * Shows the image file whose path arrives in the final_image_path extra. When the file cannot be
 * decoded, decodeFile gives null and the image view stays empty.
 */
package com.midevex.ghostprank;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class FinalScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_screen);
        ((ImageView) findViewById(R.id.final_image))
                .setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("final_image_path")));
    }
}
