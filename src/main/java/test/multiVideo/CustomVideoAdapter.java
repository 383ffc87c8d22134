/*
 * Grid adapter that shows each video's name, duration and thumbnail, with a toggle marking it as
 * selected. The selection lives in the isChecked flag of the VideoModel items in the list shared
 * with the caller, so the activity reads choices straight from that list. On every bind, each
 * row's toggle and touch area carry the current position as a tag, and their listeners use it to
 * find the model to update.
 */
package test.multiVideo;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import app.secure.guard.AnyTextView;
import app.secure.guard.R;

import com.pelvero.ImageLoader;

import java.util.ArrayList;

public class CustomVideoAdapter extends ArrayAdapter<VideoModel> {

	Activity activity;
	public ImageLoader imageLoader;
	int cellWidth, cellHeight;
	ArrayList<VideoModel> list;

	public CustomVideoAdapter(Activity context, int resource, ArrayList<VideoModel> list) {
		super(context, resource, list);
		this.list=list;
		activity = context;
		imageLoader=new ImageLoader(context.getApplicationContext());
		DisplayMetrics m=new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(m);
		// Cell size is a third of the screen minus a small margin; for a 1080-pixel-wide screen,
		// cellWidth is 1080/3 - 2 = 358.
		cellHeight=m.heightPixels/3-1;
		cellWidth=m.widthPixels/3-2;
	}

	static class ViewHolder {

		protected ImageView iv_thumb;
		protected RelativeLayout rl_touch;
		protected RelativeLayout rll;
		protected ToggleButton checkbox;
		protected AnyTextView duration;
		protected AnyTextView name;
	}
	
	
	@SuppressWarnings("deprecation") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.raw_item_multi_video, null);
			final ViewHolder viewHolder=new ViewHolder();
			viewHolder.name = (AnyTextView) view.findViewById(R.id.name_music);
			viewHolder.iv_thumb = (ImageView) view.findViewById(R.id.imageView1);

			// The thumbnail container and the toggle both get this same square cellWidth by
			// cellWidth size, so the two match.
			RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(cellWidth, cellWidth);
			param.addRule(RelativeLayout.CENTER_VERTICAL);
			viewHolder.iv_thumb.setScaleType(ScaleType.FIT_XY);
			viewHolder.duration = (AnyTextView) view.findViewById(R.id.album_name);
			viewHolder.rl_touch = (RelativeLayout) view.findViewById(R.id.rl_touch);
			viewHolder.rll = (RelativeLayout) view.findViewById(R.id.rllll);	
			viewHolder.rll.setLayoutParams(param);
			viewHolder.checkbox=(ToggleButton) view.findViewById(R.id.toggleButton1);
			viewHolder.checkbox.setLayoutParams(param);
			
			final ToggleButton cb=viewHolder.checkbox;
			viewHolder.checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				 @Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					 // The tag is the row's current position, reset on every bind in getView, so a
					 // recycled row writes to the model it now shows.
					 int pos = (Integer) buttonView.getTag();
                   list.get(pos).isChecked=buttonView.isChecked();
					
				}
			});
			
			viewHolder.rl_touch.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					
					// Only a finished tap flips the flag. Setting the toggle then fires the
					// checked listener, which writes the same value back. Returning true for every
					// action consumes the whole gesture.
					case MotionEvent.ACTION_UP:					
						 int pos = (Integer) v.getTag();
						 list.get(pos).isChecked=!list.get(pos).isChecked;
						 cb.setChecked(list.get(pos).isChecked);
						break;
						}
					return true;
				}
			});

			view.setTag(viewHolder);
			// The keyed tags are extra lookups; getView itself reads only the unkeyed holder tag.
			view.setTag(R.id.name_music, viewHolder.name);
			view.setTag(R.id.imageView1, viewHolder.iv_thumb);
			view.setTag(R.id.album_name, viewHolder.duration);
			view.setTag(R.id.rl_touch, viewHolder.rl_touch);
			view.setTag(R.id.toggleButton1, viewHolder.checkbox);

		} else {
			view = convertView;
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		
		// Position tags must be updated before setChecked below. setChecked fires the checked
		// listener, which would otherwise write this row's state into the model of the row
		// previously shown here.
		holder.checkbox.setTag(position);
		holder.rl_touch.setTag(position);
		holder.iv_thumb.setTag(position);
		holder.name.setText(""+list.get(position).name);
		holder.duration.setText(""+list.get(position).Duration);
		 holder.iv_thumb.setImageBitmap(list.get(position).thumb);
		 holder.checkbox.setChecked(list.get(position).isChecked);
		return view;
	}
}
