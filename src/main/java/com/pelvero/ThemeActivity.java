package com.pelvero;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.secure.guard.MyGridImageAdapter;
import app.secure.guard.R;

/**
 * The themes screen: installed themes (OfflineFragment) and online ones (OnlineFragment), one at a
 * time in its frame, switched by the two buttons on top.
 */
public class ThemeActivity extends AppCompatActivity implements View.OnClickListener {
	public static Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		// Static, so it holds only the latest themes screen.
		act = this;
		// OnlineLazyAdapter shows its previews with the shared Universal Image Loader
		MyGridImageAdapter.initImageLoader(getApplicationContext());
		findViewById(R.id.btnOffline).setOnClickListener(this);
		findViewById(R.id.btnOnline).setOnClickListener(this);
		// Only on first creation. After a recreation the fragment manager restores the shown
		// fragment instead of resetting to the installed list.
		if (savedInstanceState == null) {
			show(new OfflineFragment());
		}
	}

	@Override
	public void onClick(View v) {
		// Each tap makes a new fragment, even for the one already shown, which reloads it.
		show(v.getId() == R.id.btnOnline ? new OnlineFragment() : new OfflineFragment());
	}

	void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
	}
}
