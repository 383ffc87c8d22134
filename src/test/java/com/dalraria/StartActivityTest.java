/*
 * Checks the More popup on StartActivity. Each row is clicked through more, which opens the popup
 * window, taps the row and returns whatever the activity then started. The settings, rate, share
 * and privacy rows launch an intent at once. Uninstall first shows a confirm dialog, and only on
 * OK releases device admin and asks for the package to be deleted.
 */
package com.dalraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.secure.guard.R;
import app.secure.guard.SettingActivity;
import app.secure.guard.WebActivity;

import com.admin.MyAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();

	Intent more(int row) {
		home.findViewById(R.id.btnMore).performClick();
		// pwindow is the popup shown by the More button, and its rows are looked up inside its
		// content view.
		home.pwindow.getContentView().findViewById(row).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void settingsRateAndShare() {
		assertEquals(SettingActivity.class.getName(), more(R.id.llSetting).getComponent().getClassName());
		Intent rate = more(R.id.llRate);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rate opens a view intent on the store details page for the app's own package id.
		assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=app.secure.guard"), rate.getData());
		Intent share = more(R.id.llMore);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Share wraps a plain-text send intent inside a chooser.
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", text.getType());
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
	}

	@Test
	public void uninstallAsksFirstThenReleasesAdminAndDeletesPackage() {
		DevicePolicyManager dpm = (DevicePolicyManager) home.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(home, MyAdmin.class);
		// MyAdmin is made active so that the uninstall path has an admin to release.
		shadowOf(dpm).setActiveAdmin(admin);

		// Uninstall starts nothing at first and shows a confirm dialog instead.
		assertNull(more(R.id.llUninstall));
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btnCancel).performClick();
		assertFalse(confirm.isShowing());
		// Cancel closes the dialog, starts nothing and leaves the admin active.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(dpm.isAdminActive(admin));

		more(R.id.llUninstall);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		Intent delete = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals(Uri.parse("package:app.secure.guard"), delete.getData());
		// OK deactivates the admin and starts a delete intent for the app's package.
		assertFalse(dpm.isAdminActive(admin));
	}

	@Test
	public void privacyShowsThePolicyPage() throws Exception {
		Intent privacy = more(R.id.privacy);
		assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
		WebActivity page = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
		// The policy page's WebView is the first child of the content view, and the shadow records
		// the URL it loaded.
		String url = shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
		assertEquals("file:///android_asset/privacy.html", url);
		// The bundled asset itself must hold the policy text.
		assertTrue(new String(page.getAssets().open("privacy.html").readAllBytes()).contains("Privacy Policy"));
	}
}
