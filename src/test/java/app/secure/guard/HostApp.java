package app.secure.guard;

import android.app.Application;
import android.widget.ProgressBar;

/**
 * The app's Application under Robolectric (robolectric.properties). AppCompat's wrapped Resources
 * load framework drawable classes by name through the system class loader, which here holds the
 * uninstrumented android-all; a ProgressBar made first with the app's own Resources caches the
 * sandbox's class, so a ProgressDialog shown over an AppCompat screen inflates as on a device.
 */
public class HostApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Made only to fill that class cache; the view itself is dropped.
		new ProgressBar(this);
	}
}
