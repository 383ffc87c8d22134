/*
 * Adapts a list of ImageModel entries into grid cells that show a shortened file name, a thumbnail
 * or a fallback music icon, and a selection toggle. Selection state lives in the models' isChecked
 * flags, not in the views. A touch on a cell flips the flag and redraws, and getSelectedModel and
 * clearSelection later read and reset those flags. setVisible only changes the visibility applied
 * on the next getView, so the grid must be redrawn for it to show.
 */
package app.secure.guard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import b.b.Utils;

@SuppressLint("NewApi")
public class MyGridAudioAdapter extends BaseAdapter {

	List<ImageModel> items;
	LayoutInflater inflater;
	Context c;
	ImageView imageView;
	ToggleButton tb;
	RelativeLayout.LayoutParams params;
	int w, h;
	RelativeLayout rlll, rl_all;
	Typeface face;
	int visibility = View.GONE;

	public MyGridAudioAdapter(Context c, List<ImageModel> items) {

		this.items = items;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.c = c;
		face = Typeface.createFromAsset(c.getAssets(), "fonts/h.ttf");
		w = Utils.w;
		h = Utils.h;
		// The thumbnail side is 150/480 of Utils.w, multiplied first to keep precision: for
		// example, a width of 1080 gives 162000 / 480 = 337 px after integer division.
		int t = w * 150 / 480;
		params = new RelativeLayout.LayoutParams(t, t);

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
		if (convertView == null) {
			convertView =  inflater.inflate(R.layout.raw_item_audio, null);
		}
		
		AnyTextView text = (AnyTextView) convertView.findViewById(R.id.tv_name);
		text.setTypeface(face);
		tb = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
		tb.setVisibility(visibility);
		rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
		rlll = (RelativeLayout) convertView.findViewById(R.id.rlll);
		rl_all.setVisibility(visibility);
		// The row index comes from the tag set below rather than from position, so a recycled view
		// always toggles its current row. Returning true consumes every touch, but only ACTION_UP
		// flips the flag.
		rl_all.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int pos = (Integer) v.getTag();
					items.get(pos).isChecked = !items.get(pos).isChecked;
					notifyDataSetChanged();
					break;

				default:
					break;
				}
				return true;
			}
		});

		String name = items.get(position).fileName;

		// Names longer than 25 characters keep their first 24 plus "..", so a 30-character name is
		// shown as 26 characters.
		if (name.length() > 25)
			name = name.substring(0, 24) + "..";

		text.setText(name);

		imageView = (ImageView) convertView.findViewById(R.id.imageView1);
		imageView.setImageBitmap(items.get(position).bmp);
		// The border choice applies only when the model has a bitmap; otherwise the music_folder
		// drawable is decoded again on each bind.
		if(items.get(position).bmp != null){	
		if (items.get(position).NeedBorder) {
			rlll.setBackgroundResource(R.drawable.border_normal);

		} else {
			rlll.setBackgroundResource(0);

		}
	}
	else{
		imageView.setImageBitmap(BitmapFactory.decodeResource(c.getResources(), R.drawable.music_folder));
	}
		rl_all.setTag(position);
		imageView.setLayoutParams(params);
		tb.setTag(position);
		// The toggle mirrors the model flag each bind, so a recycled toggle never keeps the
		// previous row's state.
		tb.setChecked(items.get(position).isChecked);

		return convertView;
	}

	public void setVisible(int vis) {
		visibility = vis;
	}
	
	/**
	 * This only resets the flags; the grid keeps its old toggles until notifyDataSetChanged runs.
	 */
	public void clearSelection(){
		for(ImageModel im : items){
			im.isChecked = false;
		}
	}
	
	
	/**
	 * Returns a new list of the checked models in adapter order, which is empty when nothing is
	 * checked.
	 */
	ArrayList<ImageModel> getSelectedModel(){
		ArrayList<ImageModel> model = new ArrayList<>();
		ImageModel im;
		
		for(int i = 0 ; i < items.size() ; i++){
			im = items.get(i);
			
			if(im.getchecked()){
				model.add(im);
			}
			
		}
		
		
		return model;
	}

}
