/*
 * Builds the list from launcher activities, keeping one entry per package and leaving out this
 * app's own package. The locked set is read once from AppDBHelper. Each toggle tap writes through
 * setState and updates that in-memory list, so recycled rows show the current state.
 */
package b.b;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import app.secure.guard.AnyTextView;
import app.secure.guard.R;

import java.util.ArrayList;

/**
 * The installed launchable apps (this one left out), each with a toggle that stores its locked
 * state in AppDBHelper at once.
 */
public class ApplistActivity extends Activity {

	AppDBHelper db;
	PackageManager pmanager;
	/**
	 * apps and packages are parallel: index i of both belongs to the same app.
	 */
	ArrayList<ResolveInfo> apps = new ArrayList<ResolveInfo>();
	ArrayList<String> packages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applist);
		db = new AppDBHelper(getApplicationContext());
		pmanager = getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo ri : pmanager.queryIntentActivities(launcher, 0)) {
			String pkg = ri.activityInfo.packageName;
			// A package with several launcher activities appears once, with the icon and label of
			// the first one found.
			if (!pkg.equals(getPackageName()) && !packages.contains(pkg)) {
				packages.add(pkg);
				apps.add(ri);
			}
		}
		// This list mirrors the database for this screen and is changed by the toggle listeners.
		final ArrayList<String> locked = db.getApsHasStateTrue();
		((ListView) findViewById(R.id.lvApps)).setAdapter(new BaseAdapter() {
			public int getCount() {
				return apps.size();
			}

			public Object getItem(int position) {
				return apps.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.raw_item_app, parent, false);
				}
				ResolveInfo ri = apps.get(position);
				((ImageView) convertView.findViewById(R.id.ivIcon)).setImageDrawable(ri.loadIcon(pmanager));
				((AnyTextView) convertView.findViewById(R.id.tvName)).setText(ri.loadLabel(pmanager));
				ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.tbLock);
				String pkg = packages.get(position);
				// Row views are reused for other positions, so the listener reads the package from
				// the tag at click time.
				toggle.setTag(pkg);
				// setChecked does not fire the click listener, so restoring a row's state writes
				// nothing to the database.
				toggle.setChecked(locked.contains(pkg));
				toggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String pkg = (String) v.getTag();
						// The toggle has already flipped when onClick runs, so isChecked is the
						// new state.
						boolean on = ((ToggleButton) v).isChecked();
						db.setState(pkg, on);
						if (on) {
							locked.add(pkg);
						} else {
							locked.remove(pkg);
						}
					}
				});
				return convertView;
			}
		});
	}
}
