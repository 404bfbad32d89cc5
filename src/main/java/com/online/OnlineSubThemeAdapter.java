/*
 * Binds sub-theme names to cells whose images are shown by an OnlineSubThemeImageLoader created
 * for the given packName. A cell shows its check mark and dark mask when select-all is on, or when
 * its name equals selectedTheme. setSelectedItem picks one item and turns select-all off, while
 * setAllSelected toggles select-all; both redraw the visible cells.
 */
package com.online;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.myphotokeyboard.bayfay.R;

import java.util.ArrayList;

public class OnlineSubThemeAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> data;
	private static LayoutInflater inflater = null;
	OnlineSubThemeImageLoader loader;
	String selectedTheme;
	int heightInDp;
	PackageManager pmanager;
	boolean isSelectedAll;

	public OnlineSubThemeAdapter(Activity a, ArrayList<String> ar, String selectedTheme, boolean isSelectedAll,
			String packName) {
		activity = a;
		data = ar;
		// getDimension returns a pixel value scaled for screen density, truncated here to int.
		heightInDp = (int) activity.getResources().getDimension(R.dimen.subtheme_height);
		this.packName = packName;
		loader = new OnlineSubThemeImageLoader(a, packName);
		this.selectedTheme = selectedTheme;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pmanager = activity.getPackageManager();
		this.isSelectedAll = isSelectedAll;
	}

	String packName;

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the name string itself, which getView casts back to String.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		if (vi == null) {
			vi = inflater.inflate(R.layout.sub_theme_raw_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) vi.findViewById(R.id.imageView1);
			holder.vMask = vi.findViewById(R.id.rl_black_mask);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		String itemName = (String) getItem(position);

		// When isSelectedAll is false, selectedTheme must be non-null because equals is called on
		// it.
		if (!isSelectedAll) {
			if (selectedTheme.equals(itemName)) {
				// The check mark is looked up on every bind rather than held in the holder, and
				// every branch sets it, so recycled cells never keep a stale state.
				vi.findViewById(R.id.iv_checkbox).setVisibility(View.VISIBLE);
				holder.vMask.setVisibility(View.VISIBLE);
			} else {
				vi.findViewById(R.id.iv_checkbox).setVisibility(View.GONE);
				holder.vMask.setVisibility(View.GONE);
			}
		} else {
			vi.findViewById(R.id.iv_checkbox).setVisibility(View.VISIBLE);
			holder.vMask.setVisibility(View.VISIBLE);
		}

		// Runs on every bind, recycled cells included, keyed on the item name.
		loader.DisplayImage(itemName, holder.image);
		Log.d("main", "Convertview: " + vi);
		return vi;
	}

	public void setSelectedItem(String selected) {
		this.selectedTheme = selected;
		isSelectedAll = false;
		notifyDataSetChanged();
	}

	public void setAllSelected(boolean isSelectedAll) {
		this.isSelectedAll = isSelectedAll;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		ImageView ivcheckbox, image;
		View vMask;

	}
}
