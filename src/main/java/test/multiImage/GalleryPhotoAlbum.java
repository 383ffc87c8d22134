/*
 * Plain holder for one photo album: bucket id and name, a date string, a data string, the item
 * count and a thumbnail bitmap read by the album adapter.
 */
package test.multiImage;

import android.graphics.Bitmap;

public class GalleryPhotoAlbum {

	public GalleryPhotoAlbum(long b_id, String b_name, String dateTaken, String data, int totalCount,
			Bitmap thumb) {
		super();
		this.bucketId = b_id;
		this.bucketName = b_name;
		this.dateTaken = dateTaken;
		this.data = data;
		this.totalCount = totalCount;
		this.thumb = thumb;
	}

	public long bucketId;
	public String bucketName;
	public String dateTaken;
	public String data;
	public int totalCount;
	Bitmap thumb;
}
