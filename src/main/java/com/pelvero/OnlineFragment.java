/*
 * Shows themes available online in a grid. The static "of" points at the most recently created
 * instance. onStart starts a PrefetchData task, and onlistLoaded, from onDataLoad, hides the
 * loading animation and fills the grid with the delivered list. Tapping a cell opens that theme's
 * url with ACTION_VIEW.
 */
package com.pelvero;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import app.secure.guard.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.interfaces.onDataLoad;
import com.dalraria.StartActivity;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OnlineFragment extends Fragment implements onDataLoad, AdapterView.OnItemClickListener
{
	View v;
	int i = 0;
	ArrayList<OnlineThemeModel> model = new ArrayList<OnlineThemeModel>();
	OnlineLazyAdapter adapter;
	ImageView iv;
	public static OnlineFragment of;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		of = this;
		v = inflater.inflate(R.layout.online_frag, container, false);
		AdView adView = (AdView) v.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		iv = (ImageView) v.findViewById(R.id.imageView1);
		// The layout's image must be an AnimationDrawable; it plays as the loading indicator until
		// onlistLoaded hides it.
		AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
		ad.start();
		return v;
	}

	@Override
	public void onStart()
	{
		new PrefetchData(getActivity()).execute();

		super.onStart();
	}

	@Override
	public void onlistLoaded(ArrayList<OnlineThemeModel> paths)
	{
		// Kept so onItemClick indexes the same list the adapter shows.
		model = paths;
		iv.setVisibility(View.GONE);
		GridView gv = (GridView) v.findViewById(R.id.gridView1);
		adapter = new OnlineLazyAdapter(StartActivity.act, model);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);

	}

	@Override
	public void isInternetAvailable(boolean isAvailble)
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Hands the theme's url to whatever app handles ACTION_VIEW for it.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(model.get(position).url));
		startActivity(it);
	}

}
