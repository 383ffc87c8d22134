package test.drawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlideMenu extends LinearLayout {
	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener listener, int slideDuration) {
	}

	public void show() {
	}
}
