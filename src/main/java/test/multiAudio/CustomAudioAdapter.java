/*
 * Shows AudioModel items as rows with a name, a thumbnail and a toggle, and a touch on a row flips
 * that item's selection. Selection lives in each model's isChecked rather than in the views, so
 * recycled rows redraw from the list on every getView.
 */
package test.multiAudio;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import app.secure.guard.AnyTextView;
import app.secure.guard.R;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class CustomAudioAdapter extends ArrayAdapter<AudioModel> {

	ArrayList<AudioModel> list;
	Context c;
	int w, h;
	RelativeLayout.LayoutParams params;

	public CustomAudioAdapter(Context context, int textViewResourceId,
			ArrayList<AudioModel> list) {
		super(context, textViewResourceId, list);
		this.list = list;
		this.c = context;

		WindowManager manager = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		Display d = manager.getDefaultDisplay();
		d.getSize(size);
		w = size.x;
		h = size.y;
		// The thumbnail side scales with screen width at 100 px per 480 px. A display 1080 px wide
		// gives 1080*100/480 = 225 px squares.
		params = new RelativeLayout.LayoutParams(w*100/480, w*100/480);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		LayoutInflater inflater = ((LayoutInflater) this.c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.raw_item_multi_audio, null);
			holder = new ViewHolder();
			holder.name = (AnyTextView) convertView.findViewById(R.id.name_music);
			holder.checkbox = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
			holder.miv=(ImageView) convertView.findViewById(R.id.imageView1);
			holder.miv.setLayoutParams(params);
			holder.rl_all=(RelativeLayout) convertView.findViewById(R.id.rl_all);
			// Attached only when a row is first inflated. It reads the position from the view's
			// tag at touch time, so a recycled row toggles whichever item it currently shows.
			holder.rl_all.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							int pos =(Integer) v.getTag();
							if(list.get(pos).isChecked)
							{
								list.get(pos).isChecked=false;
							}
							else
							{
								list.get(pos).isChecked=true;
							}
							CustomAudioAdapter.this.notifyDataSetChanged();
					}
					// Returning true for every action keeps the gesture coming to this listener
					// through ACTION_UP.
					return true;
				}
			});
			
			convertView.setTag(holder);
			// Keyed tags need resource ids as keys, which is why the view ids are used here.
			convertView.setTag(R.id.name_music, holder.name);
			convertView.setTag(R.id.toggleButton1, holder.checkbox);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Tags are refreshed on each call because a reused row may now stand for a different
		// position.
		holder.checkbox.setTag(position);
		holder.rl_all.setTag(position);
		holder.name.setText("" + list.get(position).name);
		holder.miv.setImageBitmap(list.get(position).thumb);
		// Set from the model each time so that a recycled row does not keep the previous item's
		// checked state.
		holder.checkbox.setChecked(list.get(position).isChecked);

		
		return convertView;
	}

	static class ViewHolder {
		protected AnyTextView name;
		protected AnyTextView albumName;
		protected ToggleButton checkbox;
		protected ImageView miv;
		protected RelativeLayout rl_all;
	}
}
