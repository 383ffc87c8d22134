/*
 * Binds ImagesImageModel entries into a grid of square cells, each a third of the screen width,
 * and loads file images asynchronously through Universal Image Loader. Entries that are not files
 * show their name and a fixed drawable instead. Every construction reinitialises the loader
 * singleton before it builds display options with memory and disk caching. Selection lives in the
 * models: each toggle's listener writes back to the item at the toggle's tag position, and
 * getSelectedModel and clearSelection read and reset those flags. calculateInSampleSize is a
 * standalone static helper for choosing a bitmap decode scale.
 */
package app.secure.guard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyGridImageAdapter extends BaseAdapter {

	List<ImagesImageModel> items;
	LayoutInflater inflater;
	Context c;
	ImageView imageView;
	ToggleButton tb;
	RelativeLayout.LayoutParams params;
	
	RelativeLayout rl;
	Typeface face;
	int visibility = View.GONE;
	int w = 0, h = 0;

	com.nostra13.universalimageloader.core.ImageLoader iloader;
	DisplayImageOptions options;

	public MyGridImageAdapter(Context c, List<ImagesImageModel> items) {

		this.items = items;
		Log.d("itemname", items+".");
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.c = c;
		face = Typeface.createFromAsset(c.getAssets(), "fonts/h.ttf");

		// Uses the system display metrics. Each cell side is a third of the width minus 2 px: for
		// example, 1080 gives 360 and then 358.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		w = dm.widthPixels / 3;
		w = w - 2;

		params = new RelativeLayout.LayoutParams(w, w);
		params.setMargins(0, 0, 0, 0);

		initImageLoader(c);

		// A resource id of 0 means no placeholder appears while loading, for an empty URI or on
		// failure. EXIF orientation is honoured, and images are decoded down by a power-of-two
		// factor.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();

	}

	public int getCount() {

		return items.size();
	}

	public Object getItem(int position) {

		return items.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.raw_item_image, null);
		}

		AnyTextView text = (AnyTextView) v.findViewById(R.id.textView1);
		text.setTypeface(face);
		tb = (ToggleButton) v.findViewById(R.id.toggleButton1);
		tb.setVisibility(visibility);
		// setChecked below can fire this listener, so the tag must already hold the current
		// position when it does; otherwise the flag would be written to the recycled row's old
		// item.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int pos = (Integer) buttonView.getTag();
				items.get(pos).setChecked(isChecked);
			}
		});
		
			// Any exception, such as a null fileName or path, is only logged, which can leave the
			// cell partly bound with stale content.
			try {
				String name = items.get(position).fileName;

				// Names longer than 8 characters keep their first 9 plus "..": for example,
				// "holiday_photo" becomes "holiday_p..".
				if (name.length() > 8)
					name = name.substring(0, 9) + "..";

				text.setText(name);

				imageView = (ImageView) v.findViewById(R.id.imageButton1);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				
				rl = (RelativeLayout) v.findViewById(R.id.llp);
				
				if (items.get(position).isFile) {
					text.setVisibility(View.GONE);
					

					if (items.get(position).NeedBorder) {
						rl.setBackgroundResource(R.drawable.border_normal);
						com.nostra13.universalimageloader.core.ImageLoader.getInstance()
								.displayImage(
										"file://" + items.get(position).path,
										imageView,options);

					
					} else {
						rl.setBackgroundDrawable(null);
						com.nostra13.universalimageloader.core.ImageLoader.getInstance()
								.displayImage(
										"file://" + items.get(position).path,
										imageView,options);
					
					}

				} else {
					text.setVisibility(View.VISIBLE);
					rl.setBackgroundDrawable(null);
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
							"drawable://2130837734", imageView);
					

				}
				
				// The tag is set before setChecked for the listener's sake, as explained above.
				tb.setTag(position);
				tb.setChecked(items.get(position).isChecked);

			} catch (Exception e) {
				e.printStackTrace();
			}
		
		

		return v;
	}

	public void setVisible(int vis) {
		visibility = vis;
	}
	
	public void clearSelection(){
		for(ImagesImageModel im : items){
			im.isChecked = false;
		}
	}
	
	
	ArrayList<ImagesImageModel> getSelectedModel(){
		ArrayList<ImagesImageModel> model = new ArrayList<>();
		ImagesImageModel im;
		
		for(int i = 0 ; i < items.size() ; i++){
			im = items.get(i);
			
			if(im.getchecked()){
				model.add(im);
			}
			
		}
		
		
		return model;
	}

	/**
	 * The outHeight and outWidth fields must already be filled, typically by a bounds-only decode.
	 * The method returns the largest power of two that keeps both halved dimensions above the
	 * request. For 4000x3000 with a 500x500 request, the halves are 2000x1500, and the value goes
	 * 1, 2, 4, then stops because 2000/4 = 500 is not greater than 500, giving 4. An image already
	 * within the request yields 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * LIFO order loads the most recently requested images first, which suits fast scrolling. The
	 * disk cache is capped at 50 MB and names its files by an MD5 of the URI. Only one decoded
	 * size per URI is kept in memory.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}

}
