/*
 * Handles the "APPLY_CUSTOM_THEME_NOW" broadcast, switching the lock screen's look to the package
 * named in its "packName" extra. When that name is this app's own package, it deletes the copied
 * Theme folder and resets the colours to this app's own. When it is another package whose name
 * contains "app.secure.guard", a background task copies that package's drawables into files/Theme
 * as image files and stores its colours. The chosen package goes into both THEME_PREFS and the
 * default preferences. The outcome is reported to the listener held by StartActivity.act, and the
 * shared Utils progress dialog is dismissed once the work ends.
 */
package com.pelvero;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import app.secure.guard.R;
import app.secure.guard.Utils;

import com.interfaces.onApplyListener;
import com.dalraria.StartActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AppThemeInstallReciever extends BroadcastReceiver
{
	/**
	 * Paired by index with unpresed: the copy loop writes presed[i] and unpresed[i] together and
	 * runs to presed.length, so both arrays must stay the same length (19 each) and in the same
	 * order.
	 */
	String[] presed = new String[]
	{ "zero_presed", "one_presed", "two_presed", "three_presed", "four_presed", "five_presed", "six_presed", "seven_presed", "eight_presed", "nine_presed", "delete_presed", "forget_presed", "dot_presed",
			"ptn_bmp_inside_touched", "ptn_bmp_touched", "pat_forget_presed", "contiue_presed", "conform_presed", "cancel_ptn_presed" };
	String[] unpresed = new String[]
	{ "zero_unpresed", "one_unpresed", "two_unpresed", "three_unpresed", "four_unpresed", "five_unpresed", "six_unpresed", "seven_unpresed", "eight_unpresed", "nine_unpresed", "delete_unpresed", "forget_unpresed",
			"dot_unpresed", "ptn_bmp_inside_default", "ptn_bmp_normal", "pat_forget_unpresed", "contiue_unpresed", "conform_unpresed", "cancel_ptn_unpresed" };

	/**
	 * Editor for THEME_PREFS; the external-theme branch commits it only in onPostExecute, so the
	 * "selectedTheme" put in the background is written there.
	 */
	SharedPreferences.Editor edit;
	String packName;
	OfflineFragment fm;
	onApplyListener listener;

	Context context;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The same THEME_PREFS file that OfflineFragment reads "selectedTheme" from to mark the
		// current grid cell.
		SharedPreferences prefs = context.getSharedPreferences("THEME_PREFS", Context.MODE_WORLD_READABLE);
		edit = prefs.edit();
		listener = StartActivity.act;
		SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);

		// This local shadows the field: a plain "edit" below, including inside the AsyncTask,
		// writes the default preferences, while "this.edit" and
		// "AppThemeInstallReciever.this.edit" write THEME_PREFS.
		SharedPreferences.Editor edit = def.edit();

		if (intent.getAction().equals("APPLY_CUSTOM_THEME_NOW"))
		{
			if (intent != null)
			{
				packName = intent.getStringExtra("packName");
				// Any other package name, or none, ends the broadcast here with no change, no
				// toast and no dialog dismissal.
				if (packName == null || !(packName.equals(context.getPackageName()) || packName.contains("app.secure.guard")))
				{
					return;
				}
				Log.d("nameofpackage", packName + ".");
				// The folder holds the images copied from an external theme; its presence is what
				// the own-package branch checks for.
				File f = new File(context.getFilesDir().getAbsolutePath() + "/Theme");

				// Choosing this app itself means going back to the built-in look, so no resources
				// are copied.
				if (packName.equals(context.getPackageName()))
				{
					if (f.exists())
					{
						if (f.exists())
						{
							// listFiles is flat, deleting only the files directly inside; the
							// folder itself can only be deleted once it is empty, so files go
							// first.
							for (File file : f.listFiles())
							{
								file.delete();
							}
							f.delete();
							// Stroke and text colours are reset from this app's own resources,
							// while colorCode is set to -1 rather than read from a resource.
							edit.putInt("colorCode", -1);
							edit.putInt("colorStrokeCode", context.getResources().getColor(R.color.ptn_stroke_color));
							edit.putInt("colorTextCode", context.getResources().getColor(R.color.ptn_text_color));
							edit.putString("selectedTheme", packName);
							this.edit.putString("selectedTheme", packName);
							// Both editors commit synchronously, so the preferences are on disk
							// before the toast and the listener callback.
							edit.commit();
							this.edit.commit();
							showToast("Theme Applied", context);

							if (listener != null)
							{
								listener.isApplySuccess(true);
							}
						}
					}
					// with no theme folder this theme is already applied; the dialog still closes
					if (Utils.clicked == "yes")
					{
						Utils.pd.dismiss();
					}
					// Reset so a later broadcast not started from a grid tap does not try to
					// dismiss the dialog again.
					Utils.clicked = "no";

				}
				else
				{
					if (!f.exists())
					{
						// Created before the task starts, because every write in doInBackground
						// goes straight into this folder.
						f.mkdirs();
					}
					new AsyncTask<Void, Void, Void>()
					{
						// what stopped the copy, if anything; told when it ends, in place of success
						Exception failure;

						@Override
						protected void onPreExecute()
						{
							if (listener != null)
							{
								listener.isStartingApply();
							}
						}

						@Override
						protected Void doInBackground(Void... params)
						{
							try
							{
								Resources mRes = context.getPackageManager().getResourcesForApplication(packName);

								// getIdentifier returns 0 for a missing name, and getDrawable(0)
								// then throws Resources.NotFoundException, caught by the outer
								// handler; that stops the copy partway and marks it failed.
								int rID = mRes.getIdentifier("theme_main_bg", "drawable", packName);
								((BitmapDrawable) mRes.getDrawable(rID)).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(f.getAbsolutePath() + "/" + "theme_main_bg" + ".jpg")));

								// For i = 0 this writes zero_presed.png and zero_unpresed.png;
								// each file name is the resource name plus ".png".
								for (int i = 0; i < presed.length; i++)
								{
									rID = mRes.getIdentifier(presed[i], "drawable", packName);
									((BitmapDrawable) mRes.getDrawable(rID)).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(f.getAbsolutePath() + "/" + presed[i] + ".png")));
									rID = mRes.getIdentifier(unpresed[i], "drawable", packName);
									((BitmapDrawable) mRes.getDrawable(rID)).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(f.getAbsolutePath() + "/" + unpresed[i] + ".png")));
								}

								// Saved under a different name, ptn_bmp_wrong.png, from the
								// resource it is read from.
								rID = mRes.getIdentifier("bmp_incorrect", "drawable", packName);
								Log.d("main", "     R ID:" + rID);
								((BitmapDrawable) mRes.getDrawable(rID)).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(f.getAbsolutePath() + "/" + "ptn_bmp_wrong" + ".png")));
								// get color code copy it to preferences
								int colorCode = mRes.getIdentifier("colorCode", "color", packName);
								// Colours are looked up by name in the theme package; a missing
								// one throws NotFoundException before anything below is stored.
								int color = mRes.getColor(colorCode);

								int colorptntxtCode = mRes.getIdentifier("ptn_text_color", "color", packName);
								int textColor = mRes.getColor(colorptntxtCode);
								int colorptnstrokeCode = mRes.getIdentifier("ptn_stroke_color", "color", packName);
								int strokeColor = mRes.getColor(colorptnstrokeCode);
								// These write the default preferences and are committed here, on
								// the background thread; only the THEME_PREFS selection waits for
								// onPostExecute.
								edit.putInt("colorCode", color);
								edit.putInt("colorStrokeCode", strokeColor);
								edit.putInt("colorTextCode", textColor);
								AppThemeInstallReciever.this.edit.putString("selectedTheme", packName);
								edit.putString("selectedTheme", packName);
								edit.commit();

								// get preview img get notification icon
								try
								{
									// The screenshot and icon_bg are optional: if either cannot be
									// copied the apply still succeeds, and any icon_bg.png in the
									// folder, possibly from an earlier theme, is removed.
									rID = mRes.getIdentifier("theme_screenshot", "drawable", packName);
									((BitmapDrawable) mRes.getDrawable(rID)).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(f.getAbsolutePath() + "/" + "theme_screenshot" + ".jpg")));
									rID = mRes.getIdentifier("icon_bg", "drawable", packName);
									((BitmapDrawable) mRes.getDrawable(rID)).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(f.getAbsolutePath() + "/" + "icon_bg" + ".png")));

								}
								catch (Exception e)
								{
									File f1 = new File(f.getAbsolutePath() + "/" + "icon_bg" + ".png");
									if (f1.exists())
									{
										f1.delete();
									}
								}

								try
								{
									// Unlike the optional images, a missing dot_line marks the
									// apply failed, even though every earlier image and colour has
									// already been written.
									rID = mRes.getIdentifier("dot_line", "drawable", packName);
									((BitmapDrawable) mRes.getDrawable(rID)).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(f.getAbsolutePath() + "/" + "dot_line" + ".png")));
								}
								catch (Exception e)
								{
									failure = e;
								}

							}
							catch (PackageManager.NameNotFoundException e)
							{
								// showToast is needed here because this runs on the background
								// thread; it posts the toast to the main thread.
								failure = e;
								showToast("Error setting Theme", context);
							}
							catch (Resources.NotFoundException e)
							{
								failure = e;
								showToast("Not Found Exce " + e, context);
							}
							catch (FileNotFoundException e)
							{
								failure = e;
								showToast("File Not Found Exce " + e, context);
							}
							// The result is passed on through the failure field, not through the
							// return value.
							return null;
						}

						@Override
						@SuppressLint("NewApi")
						protected void onPostExecute(Void result)
						{
							// Writes THEME_PREFS on the main thread whether or not the copy
							// failed; after an early failure nothing new was put, so nothing
							// changes.
							AppThemeInstallReciever.this.edit.commit();

							AppThemeInstallReciever.this.edit.apply();
							// Success is reported only when every required step ran; the listener
							// receives the exception otherwise.
							if (failure == null)
							{
								showToast("Theme Applied", context);
								if (listener != null)
								{
									listener.isApplySuccess();
								}
							}
							else if (listener != null)
							{
								listener.isFailedApply(failure);
							}

							if (Utils.clicked == "yes")
							{
								Utils.pd.dismiss();
							}
							Utils.clicked = "no";
						};

					}.execute();

				}
			}
		}

	}

	public void showToast(final String msg, final Context c)
	{
		// also asked for on the copy's background thread, whose looper never runs: shown on the main one
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				// Appending "" makes a null message show as the text "null".
				Toast.makeText(c, msg + "", Toast.LENGTH_LONG).show();
			}
		});
	}

}
