/*
 * Feeds the online theme grid from a list of OnlineThemeModel, reusing LazyAdapter.ViewHolder for
 * its cells. Each cell's screenshot is fetched by the Universal Image Loader singleton from the
 * model's screenshot field, using the options built once in the constructor. Each label comes from
 * the model's name, with underscores turned into spaces and upper-cased. There is no checkbox;
 * setSelectedItem only stores a name.
 */
package com.pelvero;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.secure.guard.AnyTextView;
import app.secure.guard.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class OnlineLazyAdapter extends BaseAdapter
{

	private Activity activity;
	private ArrayList<OnlineThemeModel> data;
	private LayoutInflater inflater = null;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	FrameLayout.LayoutParams params;
	String selectedTheme;
	ImageView image, ivMask;
	AnyTextView tv;
	int w, h;
	DisplayImageOptions options;
	public OnlineLazyAdapter(Activity a, ArrayList<OnlineThemeModel> d)
	{
		activity = a;
		data = d;

		// The library's singleton must already have been initialised with a configuration before
		// displayImage runs.
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Only the bounds are decoded, giving the frame image's width and height.
		BitmapFactory.decodeResource(a.getResources(), R.drawable.theme_item_frame, opts);
		w = opts.outWidth;
		h = opts.outHeight;
		params = new FrameLayout.LayoutParams(w, h);
		// Stub 0 means no placeholder; resetting the view clears a recycled cell's old screenshot,
		// and with both caches off each display loads the image again.
		options = new DisplayImageOptions.Builder().showStubImage(0).resetViewBeforeLoading(true)
		.cacheInMemory(false)
		.cacheOnDisc(false)
		.displayer(new SimpleBitmapDisplayer())
		.build();

	}

	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LazyAdapter.ViewHolder holder;
		OnlineThemeModel theme = data.get(position);

		if (convertView == null)
		{

			convertView = inflater.inflate(R.layout.online_raw_item, null);
			holder = new LazyAdapter.ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			holder.tv = (AnyTextView) convertView.findViewById(R.id.textView1);
			holder.image.setBackgroundResource(R.drawable.backg);
			holder.image.setLayoutParams(params);
		}
		else
			holder = (LazyAdapter.ViewHolder) convertView.getTag();

		imageLoader.displayImage(theme.screenshot, holder.image, options);
		// For example, "dark_blue" becomes "DARK BLUE".
		String name = (theme.name.replace("_", " ")).toUpperCase();

		holder.tv.setText(name + "");
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Stored only; nothing in this adapter reads selectedTheme.
	 */
	public void setSelectedItem(String selected)
	{
		selectedTheme = selected;
	}

}
