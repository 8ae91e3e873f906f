/*
 * Binds a list of AppItem entries to app_item rows, showing each name and an icon that Glide loads
 * from its image address. The list is held by reference, so a caller that changes it must notify
 * the adapter itself.
 */
package com.midevex.ghostprank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {

    private Context context;
    private ArrayList<AppItem> apps;

    public AppAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        AppItem item = apps.get(position);
        holder.name.setText(item.getAppName());
        // The stub drawable shows while the icon loads and stays if loading fails, so a recycled
        // row does not keep the previous app's icon.
        Glide.with(context).load(item.getImgUrl()).placeholder(R.drawable.ic_stub)
                .error(R.drawable.ic_stub).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the icon and name views once per inflated row, so binding does no findViewById
     * calls.
     */
    static class AppHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;

        AppHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            name = (TextView) view.findViewById(R.id.app_name);
        }
    }
}
