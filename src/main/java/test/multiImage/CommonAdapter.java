package test.multiImage;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one type; subclasses only draw the rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private List<T> items = new ArrayList<T>();

	public void setItems(List<T> items) {
		// The list is stored as given, not copied, so the caller's later changes appear on the
		// next notify.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
