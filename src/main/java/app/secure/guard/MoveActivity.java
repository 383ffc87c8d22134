package app.secure.guard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folders of the images vault (its root and every folder below it, less the one the
 * image is in) and moves the image (extras oldPath and fileName) into the one tapped; back moves
 * nothing.
 */
public class MoveActivity extends Activity {

	ArrayList<File> dirs = new ArrayList<>();
	ArrayList<String> names = new ArrayList<>();
	File root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All listed folders are shown by their path under this root.
		root = new File(getFilesDir(), DrawerHomeActivity.lockerName + "/Imgs");
		final File from = new File(getIntent().getStringExtra("oldPath"));
		// The image's own folder is left out, so an image cannot be moved onto itself.
		addDirs(root, from.getParentFile());

		ListView lv = new ListView(this);
		lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// position indexes dirs, because addDirs fills dirs and names together. The
					// new name comes from the fileName extra.
					FileUtils.moveFile(from, new File(dirs.get(position), getIntent().getStringExtra("fileName")));
					setResult(RESULT_OK);
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(), "Could not move the image", Toast.LENGTH_LONG).show();
				}
				// The screen closes on failure too, but RESULT_OK is set only after a move.
				finish();
			}
		});
		setContentView(lv);
	}

	void addDirs(File dir, File skip) {
		if (!dir.equals(skip)) {
			dirs.add(dir);
			// The label is the path under root: root/Trip shows "Imgs/Trip", and root itself shows
			// "Imgs".
			names.add("Imgs" + dir.getAbsolutePath().substring(root.getAbsolutePath().length()));
		}
		File[] files = dir.listFiles();
		if (files != null) {
			// listFiles gives no set order, so the list is sorted by path. It is null for an
			// unreadable folder.
			Arrays.sort(files);
			for (File f : files) {
				if (f.isDirectory()) {
					addDirs(f, skip);
				}
			}
		}
	}
}
