package test.multiVideo;

import android.graphics.Bitmap;

/**
 * A video with its display name, duration text, file path, thumbnail and selection flag.
 */
public class VideoModel {
	/**
	 * isChecked is not set here, so every new video starts unselected.
	 */
	public String name;
	public String Duration;
	public String path;
	public Bitmap thumb;
	public boolean isChecked;

	public VideoModel(String name, String Duration, String path, Bitmap thumb) {
		this.name = name;
		this.Duration = Duration;
		this.path = path;
		this.thumb = thumb;
	}
}
