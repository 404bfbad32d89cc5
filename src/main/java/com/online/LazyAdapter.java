/*
 * Adapts OfflineThemeModel entries to cells that show a theme preview, with a check mark on the
 * one whose packName equals selectedTheme. Cells are recycled through a ViewHolder kept as the
 * view tag. Each bind loads the preview by packName: through BitmapWorkerTask unless the theme
 * comes from assets, where Picasso loads it instead.
 */
package com.online;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.asynctasks.BitmapWorkerTask;
import com.myphotokeyboard.bayfay.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<OfflineThemeModel> data;
    /**
     * Static, so every adapter instance shares the inflater that the most recent constructor
     * assigned.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    String selectedTheme;
    PackageManager pmanager;
    Resources res;
    BitmapWorkerTask mBitmapWorkerTask;

    public LazyAdapter(Activity a, ArrayList<OfflineThemeModel> ar, String selectedTheme) {
        this.selectedTheme = selectedTheme;
        activity = a;
        data = ar;
        pmanager = activity.getPackageManager();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position, not the theme, so callers must index the list themselves to get
     * the model.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The new value is compared with each theme's packName in getView, and notifyDataSetChanged
     * makes the visible cells rebind so the check mark moves.
     */
    public void setSelectedItem(String selectedItem) {
        selectedTheme = selectedItem;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        OfflineThemeModel theme = data.get(position);

        if (vi == null) {
            vi = inflater.inflate(R.layout.raw_item_themes, null);
            holder = new ViewHolder();
            holder.image = (ImageView) vi.findViewById(R.id.btnAlbum);
            holder.ivCheckBox = (ImageView) vi.findViewById(R.id.checkbox);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Visibility is set in both branches because a recycled cell may still show the check mark
        // from its previous row.
        if (theme.packName.equals(selectedTheme)) {
            holder.ivCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheckBox.setVisibility(View.GONE);
        }
        // A new task starts on every bind, rebinds of recycled cells included, and
        // mBitmapWorkerTask holds only the latest one.
        if (!theme.fromAsset) {
            mBitmapWorkerTask = new BitmapWorkerTask(activity, holder.image);
            mBitmapWorkerTask.execute(theme.packName);
        } else {
            Picasso.with(activity).load(theme.packName).noFade().into(holder.image);
        }

        return vi;
    }

    public static class ViewHolder {
        ImageView image, ivCheckBox;
    }
}
