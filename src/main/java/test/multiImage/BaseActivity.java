/*
 * Abstract Activity base that hands every subclass the shared Universal Image Loader singleton as
 * a field.
 */
package test.multiImage;

import android.app.Activity;

public abstract class BaseActivity extends Activity {

	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
	 
}
