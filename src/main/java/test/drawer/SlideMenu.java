package test.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A side panel listing the titles of a menu resource. It stays hidden until show() slides it in;
 * a tap hides it and reports the item's position, which is also the id of the item's view.
 */
public class SlideMenu extends LinearLayout implements View.OnClickListener {

	SlideMenuInterface.OnSlideMenuItemClickListener listener;
	int duration;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.DKGRAY);
		setClickable(true);
		// The panel starts hidden. Being clickable, it takes taps on its empty space so they do
		// not reach the views beneath.
		setVisibility(GONE);
	}

	public void init(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener listener, int slideDuration) {
		this.listener = listener;
		duration = slideDuration;
		// The PopupMenu only supplies a Menu to inflate into; it is never shown.
		Menu menu = new PopupMenu(act, this).getMenu();
		act.getMenuInflater().inflate(menuResource, menu);
		for (int i = 0; i < menu.size(); i++) {
			TextView item = new TextView(act);
			// The id is the item's position, which onClick reports; the first item is 0.
			item.setId(i);
			item.setText(menu.getItem(i).getTitle());
			item.setTextColor(Color.WHITE);
			item.setTextSize(20f);
			item.setPadding(24, 24, 24, 24);
			item.setOnClickListener(this);
			addView(item);
		}
	}

	public void show() {
		setVisibility(VISIBLE);
		// Slides from one panel width to the left (-1 times its own width) to its place, with no
		// vertical move.
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		slide.setDuration(duration);
		startAnimation(slide);
	}

	@Override
	public void onClick(View v) {
		setVisibility(GONE);
		// Items exist only after init, and init sets the listener, so it is set before any tap.
		listener.onSlideMenuItemClick(v.getId());
	}
}
