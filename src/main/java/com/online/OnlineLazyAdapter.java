/*
 * Binds OnlineThemeModel entries to grid cells that show a screenshot and the theme name in a font
 * loaded from assets. The thumbnail size comes from the frame drawable's bounds, read once in the
 * constructor, and Picasso fetches each screenshot resized to that size. Cells are recycled
 * through a ViewHolder kept as the view tag.
 */
package com.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.myphotokeyboard.bayfay.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OnlineLazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<OnlineThemeModel> data;
    /**
     * Static and shared across instances; each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    FrameLayout.LayoutParams params;
    String selectedTheme;
    ImageView image;
    ImageView ivMask;
    TextView tv;
    int w, h;
    Typeface myTypeface;

    public OnlineLazyAdapter(Activity a, ArrayList<OnlineThemeModel> ar) {
        activity = a;
        data = ar;
        // Loaded once per adapter and applied only when a cell is first inflated, since recycled
        // cells keep the typeface already set.
        myTypeface = Typeface.createFromAsset(activity.getAssets(), "rob.ttf");
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only the frame drawable's dimensions are read, used as the thumbnail size
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
        // outHeight.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(a.getResources(), R.drawable.theme_item_frame, opts);
        w = opts.outWidth;
        h = opts.outHeight;
        params = new FrameLayout.LayoutParams(w, h);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position rather than the model.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        OnlineThemeModel theme = data.get(position);

        if (vi == null) {
            vi = inflater.inflate(R.layout.online_raw_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) vi.findViewById(R.id.imageView1);
            holder.tv = (TextView) vi.findViewById(R.id.textView1);
            holder.tv.setTypeface(myTypeface);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Resizing to w by h gives every thumbnail the same pixel size as the frame drawable.
        Picasso.with(activity).load(theme.screenshot).resize(w, h).into(holder.image);
        // Appending an empty string makes a null name display as the text "null".
        holder.tv.setText(theme.name + "");

        vi.setTag(holder);
        return vi;
    }

    /**
     * Only stores the value; no redraw is triggered here.
     */
    public void setSelectedItem(String selected) {
        selectedTheme = selected;
    }

    public static class ViewHolder {

        ImageView ivcheckbox, image;
        TextView tv;
    }
}
