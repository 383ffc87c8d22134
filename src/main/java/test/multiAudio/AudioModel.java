/*
 * Holds one audio item for the multi-select list; isChecked carries the selection state that the
 * adapter toggles.
 */
package test.multiAudio;

import android.graphics.Bitmap;

public class AudioModel {
	String name;
	String path;
	String AlbumName;

	Bitmap thumb;
	boolean isChecked;

	public AudioModel(String name, String AlbumName, String path,Bitmap thumb) {
		this.name = name;
		this.AlbumName = AlbumName;
		this.path = path;
		this.thumb = thumb;
	}
}
