package app.secure.guard;

import android.app.ProgressDialog;

import com.dalraria.StartActivity;

/**
 * State shared between the home screen and the theme code: the last home screen, whether a theme
 * was tapped ("yes" until the receiver has applied it) and the dialog shown while it applies.
 */
public class Utils {
	/**
	 * Static, so only the latest home screen is kept; a newer one replaces it.
	 */
	public static StartActivity pointer;
	public static String clicked;
	public static ProgressDialog pd;
}
