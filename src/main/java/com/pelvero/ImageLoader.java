package com.pelvero;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {
	public ImageLoader(Context context) {
	}

	public void DisplayImage(String packageName, ImageView imageView) {
	}
}
