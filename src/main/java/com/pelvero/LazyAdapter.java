/*
 * Feeds the offline theme grid from a list of package names, one cell per name. Each cell shows a
 * preview from ImageLoader keyed by the package name and a label read from that package's own
 * "app_name" string. The checkbox shows only on the cell whose name equals selectedTheme, which
 * setSelectedItem changes. OfflineFragment passes in its own package list.
 */
package com.pelvero;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.secure.guard.AnyTextView;
import app.secure.guard.R;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter
{

	private Activity activity;
	private ArrayList<String> data;

	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	PackageManager pmanager;
	FrameLayout.LayoutParams params;
	int w, h;
	String selectedTheme;

	public LazyAdapter(Activity a, ArrayList<String> d, String def)
	{
		activity = a;
		data = d;
		selectedTheme = def;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		pmanager = a.getPackageManager();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the frame image's size into w and h, without decoding its
		// pixels.
		BitmapFactory.decodeResource(a.getResources(), R.drawable.theme_item_frame, options);

		w = options.outWidth;
		h = options.outHeight;
		params = new FrameLayout.LayoutParams(w, h);

	}

	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int position)
	{
		// Returns the position, not the package name; callers index the list themselves.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		String itemName = data.get(position);

		// Only freshly inflated rows get a new holder; recycled rows reuse the one stored as their
		// tag at the end of this method.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.offline_raw_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.image.setLayoutParams(params);
			holder.tv = (AnyTextView) convertView.findViewById(R.id.textView1);
			holder.image.setBackgroundResource(R.drawable.backg);
			holder.image.setLayoutParams(params);
		}
		else
		holder=(ViewHolder)convertView.getTag();
		// Both branches set the visibility, so a recycled row never keeps a checkmark from the
		// package it showed before.
		if (itemName.equals(selectedTheme))
		{
			ImageView ivcheckbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
			ivcheckbox.setVisibility(View.VISIBLE);
		}
		else
		((ImageView)convertView.findViewById(R.id.iv_checkbox)).setVisibility(View.GONE);

		imageLoader.DisplayImage(itemName, holder.image);
		Resources res = null;
		try
		{
			// Loading another package's resources lets the label come from the theme's own
			// "app_name" string.
			res = pmanager.getResourcesForApplication(itemName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// a theme uninstalled since the list was made has no name to show
		if (res != null)
		{
			int nameResId = res.getIdentifier("app_name", "string", itemName);
			holder.tv.setText(res.getString(nameResId) + "");
		}
		convertView.setTag(holder);
		return convertView;
	}

	public static class ViewHolder
	{
		ImageView image, ivcheckbox;
		AnyTextView tv;
	}

	/**
	 * Only stores the name; the caller must call notifyDataSetChanged for the checkmarks to move.
	 */
	public void setSelectedItem(String selected)
	{
		selectedTheme = selected;
	}

}
