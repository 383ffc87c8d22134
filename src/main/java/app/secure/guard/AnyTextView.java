package app.secure.guard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that the app's layouts and screens use for their labels.
 */
public class AnyTextView extends TextView {

	/**
	 * The two-argument constructor is the one that layout inflation calls.
	 */
	public AnyTextView(Context context) {
		super(context);
	}

	public AnyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
