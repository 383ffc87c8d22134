package app.secure.guard;

import android.graphics.Bitmap;

/**
 * An audio file of the vault with its album art, if it has any, and its selection flag.
 */
public class ImageModel {
	String fileName;
	Bitmap bmp;
	boolean NeedBorder;
	boolean isChecked;

	/**
	 * isChecked starts false, so the fresh models built by a reload carry no selection.
	 */
	public ImageModel(String fileName, Bitmap bmp) {
		this.fileName = fileName;
		this.bmp = bmp;
	}

	public boolean getchecked() {
		return isChecked;
	}
}
