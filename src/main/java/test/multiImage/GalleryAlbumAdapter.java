/*
 * Binds album entries into list rows, showing each album's name, thumbnail bitmap and item count
 * on alternating light-grey and white backgrounds. Rows are recycled through a ViewHolder kept as
 * the row's tag. The custom font, loaded once in the constructor, is applied to the name field
 * only when a row is first inflated.
 */
package test.multiImage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.secure.guard.AnyTextView;
import app.secure.guard.R;

/**
 * This adapter is used for Gallery Folder list
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class GalleryAlbumAdapter extends CommonAdapter<GalleryPhotoAlbum> {
	private Context mContext;
	Typeface face ;

	/**
	 * Loads the font from the assets folder once per adapter so that getView does not recreate it
	 * for every row.
	 */
	public GalleryAlbumAdapter(Context c) {
		this.mContext = c;
		face=Typeface.createFromAsset(c.getAssets(), "fonts/h.ttf");
		
	}

	private class ViewHolder {
		private AnyTextView albumName;
		private ImageView iv;
		private LinearLayout cell;
		private AnyTextView albumCount;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup viewgroup) {

		ViewHolder viewHolder;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewHolder = new ViewHolder();
			v = vi.inflate(R.layout.list_item_gallery_album, null);
			viewHolder.cell = (LinearLayout) v.findViewById(R.id.ab_cell);
			viewHolder.albumName = (AnyTextView) v.findViewById(R.id.list_gallery_album_tv_albumname);
			viewHolder.iv = (ImageView) v.findViewById(R.id.imageView1);
			viewHolder.albumName.setTypeface(face);
			viewHolder.albumCount = (AnyTextView) v.findViewById(R.id.list_gallery_album_tv_count);
		} else {
			// A recycled row already carries the holder that the setTag call at the end of an
			// earlier getView stored.
			viewHolder = (ViewHolder) v.getTag();
		}

		/**
		 * alternate view
		 */
		if (pos % 2 == 0) {
			viewHolder.cell.setBackgroundColor(Color.parseColor("#f6f6f6"));
		} else {
			viewHolder.cell.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		GalleryPhotoAlbum galleryPhotoAlbum = getItem(pos);

		viewHolder.albumName.setText(galleryPhotoAlbum.bucketName);
		viewHolder.iv.setImageBitmap(galleryPhotoAlbum.thumb);
		viewHolder.albumCount.setText(String.valueOf(galleryPhotoAlbum.totalCount));

		v.setTag(viewHolder);
		return v;
	}

}
