package com.online;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.myphotokeyboard.bayfay.R;
import com.myphotokeyboard.bayfay.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as both the list's item-click listener and the select-all toggle's checked-change
 * listener, so both handlers share the fields and the editor below.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD) public class OnlineSubThemeActivity extends Activity implements OnItemClickListener,OnCheckedChangeListener
{
	/**
	 * File names from the pack's "themes" asset folder, in the order AssetManager.list returns
	 * them.
	 */
	String[] names;
	/**
	 * The same names prefixed with "themes/". A list position and a theme number both index this
	 * list, so the toggle paths always use entry 0.
	 */
	ArrayList<String> gridArray =new ArrayList<String>();
	ListView gv;
	/**
	 * path is the absolute path of keyboard_image.png in the files dir and is set only when that
	 * file exists. packName is the theme pack package from the launching intent and is also saved
	 * as "folderName".
	 */
	String path=null,packName;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static OnlineSubThemeActivity acty=null;
	/**
	 * Bitmap decoded from path in onCreate; it stays null when the file is missing.
	 */
	Bitmap bm = null;
	Button Themes;
	/**
	 * isFromItemClick is true only while onItemClick unchecks the toggle, so onCheckedChanged can
	 * tell that change from a user tap. isSelectedAll mirrors the toggle and the stored
	 * "isSelectedAll" pref.
	 */
	boolean isFromItemClick,fromDialog,isSelectedAll;
	int tmpPos;
	ToggleButton selectAll ;
	OnlineSubThemeAdapter adapter;
	/**
	 * Theme prefs and one editor shared by the UI thread and every background task. Values put
	 * before a task starts are written when that task calls apply or commit.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	@Override
	protected void onDestroy() {
		// Undoes the keep-screen-on flag added in onCreate.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		System.gc();
		super.onDestroy();
	}
	/**
	 * Hint popup anchored near the toggle. It stays null until showPopup runs, which is why later
	 * dismiss calls are null-checked or wrapped in try.
	 */
	PopupWindow mDropdown=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_sub_theme);
		// Package whose resources and assets hold the themes; every later
		// getResourcesForApplication and getIdentifier call uses it.
		packName =this.getIntent().getStringExtra("packName");
		this.findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		acty=this;
		fromDialog = this.getIntent().getBooleanExtra("fromDialog",false);
		
		selectAll = (ToggleButton) findViewById(R.id.btnkeyboardSetting);
		prefs = this.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		
		isSelectedAll=prefs.getBoolean("isSelectedAll", false);
		String selectedFolderName=prefs.getString("folderName", "1galaxy");
	    // The toggle starts checked only if select-all was saved, it was saved for this same pack,
	    // and Utils.isStatic is false. For example, a stored folderName of "1galaxy" with a
	    // different packName leaves it unchecked.
	    if(!isSelectedAll||!packName.equals(selectedFolderName)||Utils.isStatic)
	    	{isSelectedAll=false;}
		selectAll.setChecked(isSelectedAll);
		// The listener is attached after setChecked, so setting the initial state does not run
		// onCheckedChanged or rewrite prefs.
		selectAll.setOnCheckedChangeListener(this);
		
		
		try {
			// getImage returns null when the pack package can't be found, because it only logs
			// that exception.
			names = getImage("themes");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Builds keys such as "themes/" + name. The same strings are saved as "selectedTheme" and
		// passed to the adapter's setSelectedItem.
		for(int i=0;i<names.length;i++){
			gridArray.add("themes/"+names[i]);
			}	
		
		gv=(ListView)findViewById(R.id.gridView1); 
		
		// An empty default means no theme was saved. The adapter gets it together with the
		// select-all state and the pack name.
		String selectedTheme=prefs.getString("selectedTheme", "");
		adapter=new OnlineSubThemeAdapter(this,gridArray,selectedTheme,isSelectedAll,packName);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		
		// Decodes the saved keyboard image as ARGB_8888 only when the file exists.
		File f=new File(getFilesDir().getAbsolutePath()+"/"+"keyboard_image.png");
		if(f.exists())
		{
			path=getFilesDir().getAbsolutePath()+"/"+"keyboard_image.png";
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bm = BitmapFactory.decodeFile(path, options);
		}
		
		// Posting with a delay lets onCreate finish before the popup is shown against the toggle.
		// The "popupflg" pref is set to true even when showPopup throws.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					showPopup();}
				catch(Exception e){}
				edit.putBoolean("popupflg", true);
				edit.commit();
			}
		}, 100);

		// hide the hint popup again after ten seconds
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
				// mDropdown is still null if showPopup failed; the empty catch swallows that case.
				mDropdown.dismiss();}
				catch(Exception e){}
			}
		}, 10000);
	}

	/**
	 * Inflates popupwindowscreen into a wrap-content PopupWindow, wires its image button to close
	 * it, and shows it at the top-right of the toggle's window, shifted down by the
	 * checkbox_popup_y dimension.
	 */
	private void showPopup() 
	{
			LayoutInflater layoutInflater
					 = (LayoutInflater)getApplicationContext()
					 .getSystemService(LAYOUT_INFLATER_SERVICE);
					 View popUpView = layoutInflater.inflate(R.layout.popupwindowscreen, null); // inflating popup with xml file
					 mDropdown= new PopupWindow(popUpView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
					 // This overrides the true passed to the constructor, so keys such as Back
					 // still reach the activity, and onBackPressed dismisses the popup.
					 mDropdown.setFocusable(false);
					 mDropdown.setOutsideTouchable(true);
					 mDropdown.setAnimationStyle(R.style.PausePopupAnimation);
					 ImageButton imagebtn = (ImageButton) popUpView.findViewById(R.id.imageButton1);
					 imagebtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mDropdown.dismiss();	
							}
						});
		mDropdown.showAtLocation(selectAll, Gravity.TOP|Gravity.RIGHT, 0, (int)getResources()
				.getDimension(R.dimen.checkbox_popup_y));
	}

	/**
	 * Dismisses the popup if it exists, then finishes with result code 125 without calling super.
	 */
	public void onBackPressed(){
		if(mDropdown!=null)
		{mDropdown.dismiss();}
		setResult(125);
		finish();
	}
	
	/**
	 * Starts the launcher activity of packageName from any context. FLAG_ACTIVITY_NEW_TASK is
	 * needed when ctx is not an Activity. Returns true whenever startActivity returns normally.
	 */
	public static boolean openApp(Context ctx,String packageName)
	{
		PackageManager manager = ctx.getPackageManager();
	    Intent i = manager.getLaunchIntentForPackage(packageName);
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    i.addCategory(Intent.CATEGORY_LAUNCHER);
	    ctx.startActivity(i);
	    return true;
	}
	
	/**
	 * Lists the entries of the asset folder path in packName's resources. This parameter shadows
	 * the field of the same name. Returns null if the package is not installed.
	 */
	private String[] getImage(String path) throws IOException {
		  String[] files = null;
		  try {
			  	android.content.res.Resources res = this.getPackageManager().getResourcesForApplication(packName);
			    AssetManager assetManager = res.getAssets();
			    files=assetManager.list(path);
			    
			} catch (NameNotFoundException e) {
			  e.printStackTrace();
			}

		  return files;
	}
	
	
	/**
	 * Applies the single theme at pos. It unchecks the toggle, saves the choice, and builds a
	 * KEYBOARD_THEME_CHANGED intent with that theme's colours. A background task then sends it,
	 * after a confirm dialog when the user has an own photo or background colour.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) 
	{		
		android.content.res.Resources res = null;
		try {
			res = this.getPackageManager().getResourcesForApplication(packName);}
			catch (NameNotFoundException e) {
			e.printStackTrace();}
		
		// Raising isFromItemClick around setChecked stops onCheckedChanged from running its
		// select-all logic for this programmatic change. It must be lowered again right after, or
		// the next real toggle tap would be ignored.
		isSelectedAll=false;
		isFromItemClick=true;
		selectAll.setChecked(isSelectedAll);
		isFromItemClick=false;
		
		edit.putBoolean("isColorCodeChange", false);
		edit.putBoolean("isSelectedAll", isSelectedAll);
		edit.putBoolean("staticTheme", false);
		edit.putString("packName", packName);
		edit.putString("folderName", packName);
		// Saves the asset path, e.g. "themes/" + names[pos], as the selected theme.
		edit.putString("selectedTheme", gridArray.get(pos));
		
		// Uses apply when Utils.isUpHoneycomb is set and commit otherwise. The same switch recurs
		// before every broadcast and task launch below.
		if(Utils.isUpHoneycomb)
		{edit.apply();}
		else
		{edit.commit();}
		
		final Intent it=new Intent("KEYBOARD_THEME_CHANGED");
		it.putExtra("isOnline", true);
		it.putExtra("isSelectAll", false);
		it.putExtra("onlineSelectedPackageName", packName);
		it.putExtra("packName", packName);
		it.putExtra("folderName", packName);
		it.putExtra("onlineSelectedThemeNo", pos);
		// Colours are looked up by resource name in the pack. For pos 3 the text colour is
		// "colorCode3" and the swipe colour is "swipeColorCode3".
		it.putExtra("textColorCode", res.getColor(res.getIdentifier("colorCode"+pos, "color", packName)));
		
		// A pack without swipeColorCodeN makes getColor throw, so -1 is stored in Utils and sent
		// instead.
		try{
			Utils.swipeColorCode=res.getColor(res.getIdentifier("swipeColorCode"+pos, "color", packName));
			}catch(Exception e)
			{Utils.swipeColorCode=-1;}
		
		it.putExtra("swipeColorCode", Utils.swipeColorCode);
		
		// the user has an own photo or background color: ask whether to replace it
		if(Utils.isPhotoSet||Utils.isLandScapePhotoSet||Utils.ispotraitbgcolorchange||Utils.islandscapebgcolorchange)
		{
			final AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{

					// Yes: key and top-bar opacity are reset to 255 on the UI thread. These puts
					// are written by the task's apply or commit because both use the shared
					// editor.
					Utils.transparentKey = 255;
					Utils.transparentTopbg = 255;
					edit.putInt("KeyTrans", 255);
					edit.putInt("transparentTopbg", 255);
					
					class setTheme extends AsyncTask<Void, Void, Void> {
						
						@Override
						protected Void doInBackground(Void... params) {
							// Clears both photo flags and both background-colour flags, in Utils
							// and in prefs, and sets "photochange" so the theme replaces the
							// user's own images.
							Utils.isPhotoSet=false;
							Utils.isLandScapePhotoSet=false;
							edit.putBoolean("isPhotoSet", false);
							edit.putBoolean("isLandScapePhotoSet", false);
							edit.putBoolean("photochange", true);
							Utils.ispotraitbgcolorchange=false;
							edit.putBoolean("ispotraitbgcolorchange", false);
							Utils.islandscapebgcolorchange=false;
							edit.putBoolean("islandscapebgcolorchange", false);
							
							if(Utils.isUpHoneycomb)
							{edit.apply();}
							else
							{edit.commit();}
							// The broadcast goes out only after the editor's changes are applied.
							// Utils.stopAlarm then follows, as on every single-theme path.
							sendBroadcast(it);
							Utils.stopAlarm(getApplicationContext());
							return null;
						}
					}
					
					if(Utils.isUpHoneycomb)
					{new setTheme().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
					else
					{new setTheme().execute();}
					
					}
			}).setNegativeButton("No", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// No: keeps the user's images and stores "photochange" false. The pack photo
					// is applied only to an orientation that has neither an own photo nor an own
					// colour. Landscape is checked before portrait, so at most one
					// Utils.setPhotoFromOnlineTheme* call runs.
					class setTheme extends AsyncTask<Void, Void, Void> {
						
						@Override
						protected Void doInBackground(Void... params) {
							
							edit.putBoolean("photochange", false);
							
							if(!Utils.isPhotoSet&&!Utils.isLandScapePhotoSet&&!Utils.ispotraitbgcolorchange&&!Utils.islandscapebgcolorchange)
							{
								
								Utils.setPhotoFromOnlineTheme(getApplicationContext());
								Utils.ispotraitbgcolorchange=false;
								edit.putBoolean("ispotraitbgcolorchange", false);
								Utils.islandscapebgcolorchange=false;
								edit.putBoolean("islandscapebgcolorchange", false);
							}
							else if(!Utils.isLandScapePhotoSet && !Utils.islandscapebgcolorchange)
							{
								Utils.setPhotoFromOnlineThemeLandscapeOnly(getApplicationContext());
								Utils.islandscapebgcolorchange=false;
								edit.putBoolean("islandscapebgcolorchange", false);
							}
							else if((!Utils.isPhotoSet && !Utils.ispotraitbgcolorchange))
							{
								Utils.ispotraitbgcolorchange=false;
								edit.putBoolean("ispotraitbgcolorchange", false);
								Utils.setPhotoFromOnlineThemePortraitOnly(getApplicationContext());
							}
							
							
							if(Utils.isUpHoneycomb)
							{edit.apply();}
							else
							{edit.commit();}
							
							sendBroadcast(it);
							Utils.stopAlarm(getApplicationContext());
							return null;
						}
					}
					
					if(Utils.isUpHoneycomb)
					{new setTheme().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
					else
					{new setTheme().execute();}
					
				}
			}).show();
		}
		else
		{
			// No own images: no dialog is shown. Opacity is reset, the photo and colour flags are
			// written as false, and "photochange" is set to true before the broadcast.
			class setTheme extends AsyncTask<Void, Void, Void> {
				
				@Override
				protected Void doInBackground(Void... params) {
					
					Utils.transparentKey = 255;
					Utils.transparentTopbg = 255;
					edit.putInt("KeyTrans", 255);
					edit.putInt("transparentTopbg", 255);
					
					if(!Utils.isPhotoSet&&!Utils.isLandScapePhotoSet&&!Utils.ispotraitbgcolorchange&&!Utils.islandscapebgcolorchange)
					{
						Utils.isPhotoSet=false;
						Utils.isLandScapePhotoSet=false;
						edit.putBoolean("isPhotoSet", false);
						edit.putBoolean("isLandScapePhotoSet", false);
						Utils.ispotraitbgcolorchange=false;
						edit.putBoolean("ispotraitbgcolorchange", false);
						Utils.islandscapebgcolorchange=false;
						edit.putBoolean("islandscapebgcolorchange", false);
					}
					else if(!Utils.isLandScapePhotoSet && !Utils.islandscapebgcolorchange)
					{
						Utils.isLandScapePhotoSet=false;
						edit.putBoolean("isLandScapePhotoSet", false);
						Utils.islandscapebgcolorchange=false;
						edit.putBoolean("islandscapebgcolorchange", false);
					}
					else if((!Utils.isPhotoSet&&!Utils.ispotraitbgcolorchange))
					{
						Utils.isPhotoSet=false;
						edit.putBoolean("isPhotoSet", false);
						Utils.ispotraitbgcolorchange=false;
						edit.putBoolean("ispotraitbgcolorchange", false);
					}
					
					edit.putBoolean("photochange", true);
					
					if(Utils.isUpHoneycomb)
					{edit.apply();}
					else
					{edit.commit();}
					
					sendBroadcast(it);
					Utils.stopAlarm(getApplicationContext());
					return null;
				}
			}
			
			if(Utils.isUpHoneycomb)
			{new setTheme().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
			else
			{new setTheme().execute();}
		}
		
		// These run at once on the UI thread, while the tasks above may still be pending or
		// waiting for a dialog answer.
		Utils.selectedOnlineThemeNo=pos;
		adapter.setSelectedItem(gridArray.get(pos));
	}

	
	/**
	 * Handles taps on the select-all toggle and ignores changes made by onItemClick. Both states
	 * first save this pack as the online theme pack, with theme 0 and the theme count. Checked
	 * then starts the all-themes mode; unchecked falls back to theme 0 alone.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!isFromItemClick){
			
		edit.putBoolean("isColorCodeChange", false);
		isSelectedAll=isChecked;
		edit.putBoolean("isSelectedAll", isSelectedAll);
		edit.putBoolean("staticTheme", false);
		edit.putBoolean("onlineThemeSelected", true);
		// Both states reset the selection to the first asset path, which is why theme number 0 and
		// "colorCode0" are used below.
		edit.putString("selectedTheme", gridArray.get(0));
		
		adapter.setAllSelected(isSelectedAll);
		
		edit.putString("folderName", packName);
		edit.putString("packName", packName);
		edit.putString("onlineSelectedThemePackageName", packName);
		// Stores how many themes the pack offers; for example, 12 files under "themes" give 12.
		edit.putInt("totalOnlineThemes", gridArray.size());
		
		Utils.onlineSelectedThemePackageName = packName;
		Utils.selectedThemeNo = 0;
		Utils.totalOnlineThemes=gridArray.size();
		Utils.onlineThemeSelected=true;
		
		if(Utils.isUpHoneycomb)
		{edit.apply();}
		else
		{edit.commit();}
					
		// Checked: each dialog answer and the no-dialog case run a task that ends in
		// Utils.startAlarm, where the single-theme paths call Utils.stopAlarm.
		if(isSelectedAll){			
			
			if(Utils.isPhotoSet||Utils.isLandScapePhotoSet||Utils.ispotraitbgcolorchange||Utils.islandscapebgcolorchange)
			{
				final AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						
						// Yes: resets opacity, clears all own photo and colour flags, sets
						// "isAllRepeat" to true, saves, then applies the pack photo for both
						// orientations.
						class setAllTheme extends AsyncTask<Void, Void, Void> {
							
							@Override
							protected Void doInBackground(Void... params) {
								
								Utils.transparentKey = 255;
								Utils.transparentTopbg = 255;
								edit.putInt("KeyTrans", 255);
								edit.putInt("transparentTopbg", 255);
								Utils.isPhotoSet=false;
								Utils.isLandScapePhotoSet=false;
								edit.putBoolean("isPhotoSet", false);
								edit.putBoolean("isLandScapePhotoSet", false);
								edit.putBoolean("isAllRepeat", true);
								
								Utils.ispotraitbgcolorchange=false;
								edit.putBoolean("ispotraitbgcolorchange", false);
								Utils.islandscapebgcolorchange=false;
								edit.putBoolean("islandscapebgcolorchange", false);
								
								if(Utils.isUpHoneycomb)
								{edit.apply();}
								else
								{edit.commit();}
								
								Utils.setPhotoFromOnlineTheme(getApplicationContext());
								Utils.startAlarm(getApplicationContext());
								return null;
							}
						}
						
						if(Utils.isUpHoneycomb)
						{new setAllTheme().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
						else
						{new setAllTheme().execute();}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						
						// No: applies the pack photo only to an orientation without an own photo
						// or colour, and stores "isAllRepeat" as false.
						class setAllTheme extends AsyncTask<Void, Void, Void> {
							
							@Override
							protected Void doInBackground(Void... params) {
						
								if(!Utils.isPhotoSet&&!Utils.isLandScapePhotoSet&&!Utils.ispotraitbgcolorchange&&!Utils.islandscapebgcolorchange)
								{
									Utils.setPhotoFromOnlineTheme(getApplicationContext());
									Utils.ispotraitbgcolorchange=false;
									edit.putBoolean("ispotraitbgcolorchange", false);
									Utils.islandscapebgcolorchange=false;
									edit.putBoolean("islandscapebgcolorchange", false);
								}
								else if(!Utils.isLandScapePhotoSet && !Utils.islandscapebgcolorchange)
								{Utils.setPhotoFromOnlineThemeLandscapeOnly(getApplicationContext());
								Utils.islandscapebgcolorchange=false;
								edit.putBoolean("islandscapebgcolorchange", false);
								}
								else if((!Utils.isPhotoSet && !Utils.ispotraitbgcolorchange))
								{
									Utils.setPhotoFromOnlineThemePortraitOnly(getApplicationContext());
									Utils.ispotraitbgcolorchange=false;
									edit.putBoolean("ispotraitbgcolorchange", false);
								}
								
								edit.putBoolean("isAllRepeat", false);
								
								if(Utils.isUpHoneycomb)
								{edit.apply();}
								else
								{edit.commit();}
								
								Utils.startAlarm(getApplicationContext());
								return null;
							}
						}
						
						if(Utils.isUpHoneycomb)
						{new setAllTheme().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
						else
						{new setAllTheme().execute();}
					}
				}).show();
			}
			else
			{
				// No own images: opacity is reset and the flags are written as false,
				// "isAllRepeat" is set to true, and the pack photo is applied.
				class setAllTheme extends AsyncTask<Void, Void, Void> {
					
					@Override
					protected Void doInBackground(Void... params) {
					
						Utils.transparentKey = 255;
						Utils.transparentTopbg = 255;
						edit.putInt("KeyTrans", 255);
						edit.putInt("transparentTopbg", 255);
						
						if(!Utils.isPhotoSet&&!Utils.isLandScapePhotoSet&&!Utils.ispotraitbgcolorchange&&!Utils.islandscapebgcolorchange)
						{
							Utils.isPhotoSet=false;
							Utils.isLandScapePhotoSet=false;
							edit.putBoolean("isPhotoSet", false);
							edit.putBoolean("isLandScapePhotoSet", false);
							Utils.ispotraitbgcolorchange=false;
							edit.putBoolean("ispotraitbgcolorchange", false);
							Utils.islandscapebgcolorchange=false;
							edit.putBoolean("islandscapebgcolorchange", false);
						}
						else if(!Utils.isLandScapePhotoSet && !Utils.islandscapebgcolorchange)
						{
							Utils.isLandScapePhotoSet=false;
							edit.putBoolean("isLandScapePhotoSet", false);
							Utils.islandscapebgcolorchange=false;
							edit.putBoolean("islandscapebgcolorchange", false);
						}
						else if((!Utils.isPhotoSet&&!Utils.islandscapebgcolorchange))
						{
							Utils.isPhotoSet=false;
							edit.putBoolean("isPhotoSet", false);
							Utils.ispotraitbgcolorchange=false;
							edit.putBoolean("ispotraitbgcolorchange", false);
						}
						
						edit.putBoolean("isAllRepeat", true);
						
						if(Utils.isUpHoneycomb)
						{edit.apply();}
						else
						{edit.commit();}
						
						Utils.setPhotoFromOnlineTheme(getApplicationContext());
						Utils.startAlarm(getApplicationContext());
						return null;
					}
				}
				
				if(Utils.isUpHoneycomb)
				{new setAllTheme().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
				else
				{new setAllTheme().execute();}
			}
			
			// show() does not block. This part therefore runs right after the dialog appears,
			// before the user answers and before any task finishes.
			android.content.res.Resources res = null;
			try {
				res = this.getPackageManager().getResourcesForApplication(packName);}
				catch (NameNotFoundException e) {
				e.printStackTrace();}
			
			// Text and hint colours both come from the pack's "colorCode0". The swipe colour falls
			// back to -1 when "swipeColorCode0" is missing.
			Utils.textColorCode=Utils.hintColorCode=res.getColor(res.getIdentifier("colorCode0", "color", packName));
			try{
				Utils.swipeColorCode=res.getColor(res.getIdentifier("swipeColorCode0", "color", packName));
				}catch(Exception e)
				{Utils.swipeColorCode=-1;}
			
			edit.putInt("swipeColorCode", Utils.swipeColorCode);
			edit.putInt("textColorCode", Utils.textColorCode);
			edit.putInt("hintColorCode", Utils.hintColorCode);
			
			// Sets Utils.isFromBoot. Unlike the single-theme intents, this broadcast carries only
			// "fromAlarm" and "isOnline" and no colour extras; the colour puts above are applied
			// after it is sent.
			Utils.isFromBoot=true;
			Intent myIntent = new Intent("KEYBOARD_THEME_CHANGED");
			myIntent.putExtra("fromAlarm", true);
			myIntent.putExtra("isOnline", Utils.onlineThemeSelected);
			this.sendBroadcast(myIntent);
			
			if(Utils.isUpHoneycomb)
			{edit.apply();}
			else
			{edit.commit();}
		}
		else
		{
			// Unchecked: highlights the first theme, stores select-all as off, and applies theme 0
			// much like an item click at position 0. The differences are an added hint-colour
			// extra and Utils.selectedOnlineThemeNo being set to 0 inside each task.
			adapter.setSelectedItem(gridArray.get(0));
			
			android.content.res.Resources res = null;
			try {
				res = this.getPackageManager().getResourcesForApplication(packName);}
				catch (NameNotFoundException e) {
				e.printStackTrace();}
			
			isSelectedAll=false;
			edit.putBoolean("isSelectedAll", false);
			if(Utils.isUpHoneycomb)
			{edit.apply();}
			else
			{edit.commit();}
					
			final Intent it=new Intent("KEYBOARD_THEME_CHANGED");
			it.putExtra("isOnline", true);
			it.putExtra("isSelectAll", false);
			it.putExtra("onlineSelectedPackageName", packName);
			it.putExtra("onlineSelectedThemeNo", 0);
			it.putExtra("textColorCode", res.getColor(res.getIdentifier("colorCode0", "color", packName)));
			it.putExtra("hintColorCode", res.getColor(res.getIdentifier("colorCode0", "color", packName)));
			try{
				Utils.swipeColorCode=res.getColor(res.getIdentifier("swipeColorCode0", "color", packName));
				}catch(Exception e)
				{Utils.swipeColorCode=-1;}
			it.putExtra("swipeColorCode", Utils.swipeColorCode);

			if(Utils.isPhotoSet||Utils.isLandScapePhotoSet||Utils.ispotraitbgcolorchange||Utils.islandscapebgcolorchange)
			{
				final AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						
						// Yes: does the same resets as the item-click Yes path, then broadcasts,
						// sets the theme number to 0, and calls Utils.stopAlarm.
						class setAllTheme extends AsyncTask<Void, Void, Void> {
							
							@Override
							protected Void doInBackground(Void... params) {
						
								Utils.transparentKey = 255;
								Utils.transparentTopbg = 255;
								edit.putInt("KeyTrans", 255);
								edit.putInt("transparentTopbg", 255);
								Utils.isPhotoSet=false;
								Utils.isLandScapePhotoSet=false;
								edit.putBoolean("isPhotoSet", false);
								edit.putBoolean("isLandScapePhotoSet", false);
								edit.putBoolean("photochange", true);
								Utils.ispotraitbgcolorchange=false;
								edit.putBoolean("ispotraitbgcolorchange", false);
								Utils.islandscapebgcolorchange=false;
								edit.putBoolean("islandscapebgcolorchange", false);
								
								if(Utils.isUpHoneycomb)
								{edit.apply();}
								else
								{edit.commit();}
								
								sendBroadcast(it);
								Utils.selectedOnlineThemeNo=0;
								Utils.stopAlarm(getApplicationContext());
								
								return null;
							}
						}
						
						if(Utils.isUpHoneycomb)
						{new setAllTheme().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
						else
						{new setAllTheme().execute();}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						
						// No: keeps the user's images, applies the pack photo only to an
						// orientation without an own photo or colour, and stores "photochange" as
						// false.
						class setAllTheme extends AsyncTask<Void, Void, Void> {
							
							@Override
							protected Void doInBackground(Void... params) {
						
								if(!Utils.isPhotoSet&&!Utils.isLandScapePhotoSet&&!Utils.ispotraitbgcolorchange&&!Utils.islandscapebgcolorchange)
								{
									Utils.setPhotoFromOnlineTheme(getApplicationContext());
									Utils.ispotraitbgcolorchange=false;
									edit.putBoolean("ispotraitbgcolorchange", false);
									Utils.islandscapebgcolorchange=false;
									edit.putBoolean("islandscapebgcolorchange", false);
									
								}
								else if(!Utils.isLandScapePhotoSet && !Utils.islandscapebgcolorchange)
								{
									Utils.setPhotoFromOnlineThemeLandscapeOnly(getApplicationContext());
									Utils.islandscapebgcolorchange=false;
									edit.putBoolean("islandscapebgcolorchange", false);
								}
								else if((!Utils.isPhotoSet && !Utils.ispotraitbgcolorchange))
									{
									Utils.setPhotoFromOnlineThemePortraitOnly(getApplicationContext());
									Utils.ispotraitbgcolorchange=false;
									edit.putBoolean("ispotraitbgcolorchange", false);
									}
								
								edit.putBoolean("photochange", false);
								
								if(Utils.isUpHoneycomb)
								{edit.apply();}
								else
								{edit.commit();}
								
								sendBroadcast(it);
								Utils.selectedOnlineThemeNo=0;
								Utils.stopAlarm(getApplicationContext());
								
								return null;
							}
						}
						
						if(Utils.isUpHoneycomb)
						{new setAllTheme().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
						else
						{new setAllTheme().execute();}
					}
				}).show();
				
				
			}
			else
			{
				
				// No own images: opacity is reset, the flags are written as false, "photochange"
				// is set to true, then the theme-0 intent is broadcast.
				class setAllTheme extends AsyncTask<Void, Void, Void> {
					
					@Override
					protected Void doInBackground(Void... params) {
						
						Utils.transparentKey = 255;
						Utils.transparentTopbg = 255;
						edit.putInt("KeyTrans", 255);
						edit.putInt("transparentTopbg", 255);
						
						if(!Utils.isPhotoSet&&!Utils.isLandScapePhotoSet&&!Utils.ispotraitbgcolorchange&&!Utils.islandscapebgcolorchange)
						{
							Utils.isPhotoSet=false;
							Utils.isLandScapePhotoSet=false;
							edit.putBoolean("isPhotoSet", false);
							edit.putBoolean("isLandScapePhotoSet", false);
							Utils.ispotraitbgcolorchange=false;
							edit.putBoolean("ispotraitbgcolorchange", false);
							Utils.islandscapebgcolorchange=false;
							edit.putBoolean("islandscapebgcolorchange", false);
						}
						else if(!Utils.isLandScapePhotoSet && !Utils.islandscapebgcolorchange)
						{
							Utils.isLandScapePhotoSet=false;
							edit.putBoolean("isLandScapePhotoSet", false);
							Utils.islandscapebgcolorchange=false;
							edit.putBoolean("islandscapebgcolorchange", false);
						}
						else if((!Utils.isPhotoSet&&!Utils.ispotraitbgcolorchange))
						{
							Utils.isPhotoSet=false;
							edit.putBoolean("isPhotoSet", false);
							Utils.ispotraitbgcolorchange=false;
							edit.putBoolean("ispotraitbgcolorchange", false);
						}
						
						edit.putBoolean("photochange", true);
						
						if(Utils.isUpHoneycomb)
						{edit.apply();}
						else
						{edit.commit();}
						
						sendBroadcast(it);
						Utils.selectedOnlineThemeNo=0;
						Utils.stopAlarm(getApplicationContext());
						
						return null;
					}
				}
				
				if(Utils.isUpHoneycomb)
				{new setAllTheme().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
				else
				{new setAllTheme().execute();}
			}
		}
	}
	}
}
