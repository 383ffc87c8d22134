/*
 * Renders each note as a row with alternating background shades, a preview of the note text, its
 * date and a delete button. Delete opens a confirmation dialog. Confirming removes the note from
 * DbNotes by its text and from the adapter, using the row index stored in the button's tag. The
 * list passed in is both the adapter's data and the list that getView reads.
 */
package app.secure.guard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class NotesAdapter extends ArrayAdapter<NotesModel> {
	Activity c;
	ArrayList<NotesModel> list;
	AnyTextView textViewItem;

	Typeface face;
	String dbNumber;

	public NotesAdapter(Activity context, int resource,
			ArrayList<NotesModel> list, String dbnumber) {
		super(context, resource, list);
		this.c = context;
		this.list = list;
		this.dbNumber = dbnumber;
		face = Typeface.createFromAsset(context.getAssets(), "fonts/h.ttf");

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.raw_item_notes, parent, false);
		}

		RelativeLayout it = (RelativeLayout) row.findViewById(R.id.note_item);
		// Even rows get #EBEAEA and odd rows #f0f0f0, which gives a striped list.
		if(position%2==0)
			it.setBackgroundColor(Color.parseColor("#EBEAEA"));
			else
			it.setBackgroundColor(Color.parseColor("#f0f0f0"));
		
		textViewItem = (AnyTextView) row.findViewById(R.id.textView1);

		textViewItem.setTypeface(face);
		Button btn_delete = (Button) row.findViewById(R.id.btn_delete);

		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View mv) {

				final Dialog d = new Dialog(c,
						android.R.style.Theme_Translucent_NoTitleBar);
				View view = c.getLayoutInflater().inflate(
						R.layout.confirm_dialog, null);
				d.setContentView(view);
				Button ok = (Button) view.findViewById(R.id.btnOK);
				Button cancel = (Button) view.findViewById(R.id.btnCancel);
				AnyTextView textViewDesc = (AnyTextView) view
						.findViewById(R.id.tvDesc);
				textViewDesc.setText("Delete note?");

				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						d.dismiss();

						DbNotes db = new DbNotes(c, dbNumber);
						// The index is read from the button's tag when the click happens, so it
						// matches the row that was bound most recently. The database entry is
						// identified by the note text.
						db.removeNote(list.get((Integer) mv.getTag()).note);
						remove(list.get((Integer) mv.getTag()));
						setNotifyOnChange(true);
						notifyDataSetChanged();
						notifyDataSetInvalidated();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});

				d.show();

			}

		});
		
		AnyTextView date = (AnyTextView) row.findViewById(R.id.textView2);
		
		
		String prev = list.get(position).note;
		
		String dateTime = list.get(position).date;
		
		// Notes longer than 9 characters show their first 10 plus ".....": for example, "Buy
		// groceries" becomes "Buy grocer.....".
		if(prev.length()>9){
			prev = prev.substring(0, 10) + ".....";
		}

		textViewItem.setText(prev);
		date.setText(dateTime);
		date.setTypeface(face);

		// The tag is set on every bind, so a recycled button deletes its current row.
		btn_delete.setTag(position);
		return row;
	}
}
