/*
 * Lists installed themes in a grid: this app first, then every installed package whose name
 * contains "app.secure.guard". The selected theme name is read from THEME_PREFS when the view is
 * created, defaulting to this app's package. Each onStart rebuilds the list on a background task
 * and then attaches a new LazyAdapter. A tap sends "APPLY_CUSTOM_THEME_NOW" with the tapped
 * package name, moves the checkmark and opens the shared "Applying Theme..." dialog in Utils,
 * which the receiver dismisses when it finishes.
 */
package com.pelvero;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import app.secure.guard.R;
import app.secure.guard.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.interfaces.onApplyListener;
import com.dalraria.StartActivity;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OfflineFragment extends Fragment
{
	View v;
	int i = 0;
	ArrayList<String> packages = new ArrayList<String>();
	LazyAdapter adapter;


	String presed[] =
			new String[]
			{ "zero_presed", "one_presed", "two_presed", "three_presed", "four_presed", "five_presed", "six_presed", "seven_presed", "eight_presed", "nine_presed", "delete_presed", "forget_presed", "dot_presed",
					"ptn_bmp_inside_touched", "ptn_bmp_touched", "pat_forget_presed", "contiue_presed", "conform_presed", "cancel_ptn_presed" };

	String unpresed[] = new String[]
	{ "zero_unpresed", "one_unpresed", "two_unpresed", "three_unpresed", "four_unpresed", "five_unpresed", "six_unpresed", "seven_unpresed", "eight_unpresed", "nine_unpresed", "delete_unpresed",
			"forget_unpresed", "dot_unpresed", "ptn_bmp_inside_default", "ptn_bmp_normal", "pat_forget_unpresed", "contiue_unpresed", "conform_unpresed", "cancel_ptn_unpresed" };


	private String THEME_PREFS = "THEME_PREFS";
	SharedPreferences.Editor edit;
	String selectedPackName;
	onApplyListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		listener = StartActivity.act;
		v = inflater.inflate(R.layout.offlline_frag, container, false);
		AdView adView = (AdView) v.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		SharedPreferences prefs = StartActivity.act.getSharedPreferences(THEME_PREFS, Context.MODE_WORLD_READABLE);
		// With nothing stored yet, this app's own package counts as selected.
		selectedPackName = prefs.getString("selectedTheme", StartActivity.act.getPackageName());
		edit = prefs.edit();
		return v;
	}

	public void showToast(String msg)
	{
		Toast.makeText(StartActivity.act, msg + "", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStart()
	{
		// a new list for this load: the grid's adapter keeps showing the old one until it ends
		packages = new ArrayList<String>();
		// Runs on every onStart, so themes installed or removed while the fragment was stopped
		// show up when it returns.
		new GetThemes().execute();
		super.onStart();
	}

	private class GetThemes extends AsyncTask<String, Void, ArrayList<String>> implements AdapterView.OnItemClickListener
	{
		ProgressDialog pd;

		@Override
		protected void onPreExecute()
		{

			pd = new ProgressDialog(getActivity());
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();

			super.onPreExecute();
		}

		@Override
		protected ArrayList<String> doInBackground(String... params)
		{

			// Runs off the main thread and fills the packages field directly; the returned list is
			// that same object.
			List<ApplicationInfo> list = StartActivity.act.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
			String packName = StartActivity.act.getPackageName();
			// Own package goes first; a selected theme found later is inserted at 0 ahead of it.
			// With packages a then b installed and b selected, the list becomes [b, own, a].
			packages.add(packName);
			for (ApplicationInfo info : list)
			{
				// The own-package test stops this app appearing twice, since it was added above.
				if (info.packageName.contains("app.secure.guard") && !info.packageName.equals(packName))
				{
					if (selectedPackName.equals(info.packageName))
					{
						packages.add(0, info.packageName);
					}
					else
						packages.add(info.packageName);

				}
				i++;
			}

			return packages;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result)
		{
			pd.dismiss();
			GridView gv = (GridView) v.findViewById(R.id.gridView1);
			// The adapter shares the packages list, so click positions index the same list it
			// shows.
			adapter = new LazyAdapter(StartActivity.act, packages, selectedPackName);
			gv.setAdapter(adapter);
			// The task object handles clicks itself, so the click handler reads packages and
			// adapter from the fragment.
			gv.setOnItemClickListener(this);

			super.onPostExecute(result);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Handled by AppThemeInstallReciever, which acts only on the "packName" extra.
			Intent it = new Intent("APPLY_CUSTOM_THEME_NOW");
			it.putExtra("packName", packages.get(position));
			ThemeActivity.act.sendBroadcast(it);
			// The checkmark moves at once, before the receiver has copied anything.
			adapter.setSelectedItem(packages.get(position));
			adapter.notifyDataSetChanged();
			listener.isApplySuccess(true);
			// The broadcast is delivered later on the main thread, so the flag and dialog are set
			// up before the receiver checks "yes" and dismisses Utils.pd.
			Utils.clicked = "yes";

			Utils.pd = new ProgressDialog(getContext());
			Utils.pd.setMessage("Applying Theme...");
			Utils.pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			Utils.pd.setCancelable(false);
			Utils.pd.setCanceledOnTouchOutside(false);

			Utils.pd.show();
		}

	}
}
