/*
 * Lists the app's saved JPEG images in a three-column grid, newest first. onCreate rebuilds the
 * static path list from the folder named after the app in external storage, then installs an
 * adapter that loads each path with Glide. update lets other screens change that same static list
 * and refreshes the adapter if one exists. Because both fields are static, they outlive the
 * activity, and update only shows on screen once onCreate has run.
 */
package com.midevex.ghostprank;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Albums extends AppCompatActivity {

    static ArrayList<String> imagePaths = new ArrayList<>();
    static RecyclerView.Adapter adapter;

    // Adds a newly saved image at the front of the album, or removes one
    public static void update(String path, boolean remove) {
        // Removing first means a path is never listed twice, so saving an existing path moves it
        // to the front.
        imagePaths.remove(path);
        if (!remove) {
            imagePaths.add(0, path);
        }
        // The adapter stays null until onCreate has run at least once.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albums);

        File[] images = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        imagePaths.clear();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        if (images != null) {
            Arrays.sort(images, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    // The arguments are swapped so a larger lastModified sorts first: a file
                    // stamped 2000 comes before one stamped 1000.
                    return Long.compare(second.lastModified(), first.lastModified());
                }
            });
            for (File image : images) {
                // Only names ending in lowercase .jpg are kept, and other files in the folder are
                // skipped.
                if (image.getName().endsWith(".jpg")) {
                    imagePaths.add(image.getAbsolutePath());
                }
            }
        }

        RecyclerView albumList = (RecyclerView) findViewById(R.id.album_list);
        albumList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(Albums.this)
                        .inflate(R.layout.album_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Glide.with(Albums.this).load(new File(imagePaths.get(position))).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return imagePaths.size();
            }
        };
        albumList.setAdapter(adapter);
    }
}
