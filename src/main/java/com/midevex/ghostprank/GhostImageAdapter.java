/*
 * Shows an array of drawable resource ids as square thumbnails whose views are built in code. Each
 * row is a bare ImageView with 4 pixels of padding, and binding only swaps its image resource.
 */
package com.midevex.ghostprank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GhostImageAdapter extends RecyclerView.Adapter<GhostImageAdapter.GhostHolder> {

    private Context context;
    private int[] images;
    private int thumbSize;

    public GhostImageAdapter(Context context, int[] images, int screenWidth, int screenHeight) {
        this.context = context;
        this.images = images;
        // Only the width sets the size, by integer division: a 1080-pixel-wide screen gives
        // 216-pixel thumbnails.
        thumbSize = screenWidth / 5;
    }

    @Override
    public GhostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // RecyclerView.LayoutParams is used because the view is a direct child of the
        // RecyclerView.
        image.setLayoutParams(new RecyclerView.LayoutParams(thumbSize, thumbSize));
        image.setPadding(4, 4, 4, 4);
        return new GhostHolder(image);
    }

    @Override
    public void onBindViewHolder(GhostHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(images[position]);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    static class GhostHolder extends RecyclerView.ViewHolder {

        GhostHolder(ImageView image) {
            super(image);
        }
    }
}
