/*
 * Enum with a single constant that holds one prebuilt Universal Image Loader display configuration
 * for gallery images.
 */
package test.multiImage;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum ImageOption {

	/**
	 * Downsamples by powers of two and decodes to RGB_565, at two bytes per pixel instead of four,
	 * while caching both in memory and on disc; resetting before loading clears a recycled view's
	 * old image.
	 */
	GALLERY_OPTIONS(new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnLoading(0).resetViewBeforeLoading(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).cacheInMemory(true).build());
	
	private DisplayImageOptions displayImageOptions;

	public DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}

	private ImageOption(DisplayImageOptions displayImageOptions) {
		this.displayImageOptions = displayImageOptions;
	}
}
