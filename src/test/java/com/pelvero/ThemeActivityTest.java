/*
 * Tests theme handling: listing installed theme packages, applying one by copying its images into
 * files/Theme, restoring the built-in theme, reloading after an uninstall, and fetching the online
 * list over SOAP. install fakes a theme package and gives ShadowPackageManager a ThemeRes whose
 * images are solid bitmaps sized by kind. await waits on background work by idling the main looper
 * between sleeps. Online tests route HTTP through a local proxy: either a python process whose
 * first output line is its port, or an in-process HttpServer. stopServer restores the system
 * properties and ends that process after each test.
 */
package com.pelvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.secure.guard.LockActivity;
import app.secure.guard.R;
import app.secure.guard.Utils;

import com.dalraria.StartActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

	Context app = RuntimeEnvironment.getApplication();
	StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
	/**
	 * A copy of the system properties taken before any proxy setting, which stopServer restores.
	 */
	Properties saved = (Properties) System.getProperties().clone();
	Process server;
	BufferedReader log;

	/** An installed theme package's resources: key images 6px blue (pressed 8px red), other images 10px green, none named missing. */
	static class ThemeRes extends Resources {
		/**
		 * An image name to report as absent, for which getIdentifier returns 0.
		 */
		String missing;

		ThemeRes(Resources r) {
			super(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration());
		}

		public int getIdentifier(String name, String type, String pack) {
			// Returns 1 for unpressed, 2 for pressed and 3 for any other image. 'unpresed' is
			// tested first because it also contains 'presed'.
			return name.equals(missing) ? 0 : name.contains("unpresed") ? 1 : name.contains("presed") ? 2 : 3;
		}

		public Drawable getDrawable(int id) {
			// Id 0 is passed on to the real resources.
			if (id == 0)
				return super.getDrawable(id);
			// The side is 4 + 2·id: id 1 gives 6 px, id 2 gives 8 px and id 3 gives 10 px.
			Bitmap b = Bitmap.createBitmap(4 + 2 * id, 4 + 2 * id, Bitmap.Config.ARGB_8888);
			// The colour index matches the id: 1 blue, 2 red, 3 green.
			b.eraseColor(new int[] { 0, Color.BLUE, Color.RED, Color.GREEN }[id]);
			return new BitmapDrawable(this, b);
		}

		public int getColor(int id) {
			// Every colour lookup answers yellow, which the tests then expect as the stored
			// colorCode.
			return Color.YELLOW;
		}

		public String getString(int id) {
			// Every string lookup answers this name, so it is the theme's shown title.
			return "Blue Night";
		}
	}

	ThemeRes install(String pack) {
		PackageInfo info = new PackageInfo();
		info.packageName = pack;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pack;
		shadowOf(app.getPackageManager()).installPackage(info);
		ThemeRes res = new ThemeRes(app.getResources());
		// Registers res for the package in the shadow's static resources map, so the app reads
		// ThemeRes when it loads this theme.
		ShadowPackageManager.resources.put(pack, res);
		return res;
	}

	/** Idles the main looper, sleeping briefly between tries, until done holds; then runs what that work posted. */
	static void await(String what, BooleanSupplier done) throws Exception {
		// Gives up after 400 × 25 ms, ten seconds in all, with a failure naming what was awaited.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				// A second idle runs whatever the finished work posted.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(25);
		}
		fail(what + " never came");
	}

	static GridView grid(ThemeActivity themes) {
		return (GridView) themes.findViewById(R.id.gridView1);
	}

	ActivityController<ThemeActivity> screen;

	ThemeActivity themes() throws Exception {
		// button2 on the start screen opens ThemeActivity.
		home.findViewById(R.id.button2).performClick();
		// The controller is kept in screen so that a test can stop and restart the activity.
		screen = Robolectric.buildActivity(ThemeActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		ThemeActivity themes = screen.get();
		await("the installed themes", () -> grid(themes).getAdapter() != null);
		return themes;
	}

	static View item(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	static int color(ImageView iv) {
		// Pixel (1,1) holds the fill colour of a solid test bitmap.
		return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(1, 1);
	}

	static int width(Drawable keyImage) {
		// getCurrent picks the drawable for the key's current state, so its width shows which
		// image is in use.
		return ((BitmapDrawable) keyImage.getCurrent()).getBitmap().getWidth();
	}

	@Test
	public void appliesAnInstalledThemeThenOwnThemeBack() throws Exception {
		install("app.secure.guard.bluenight");
		ImageView preview = (ImageView) home.findViewById(R.id.ivPreview);
		int ownPreview = color(preview);
		GridView grid = grid(themes());
		// The built-in theme plus the one installed package.
		assertEquals(2, grid.getAdapter().getCount());
		View own = item(grid, 0), blue = item(grid, 1);
		ImageView bluePreview = (ImageView) blue.findViewById(R.id.imageView1);
		// Previews load in the background, so the test waits for the bitmap.
		await("the theme's preview", () -> ((BitmapDrawable) bluePreview.getDrawable()).getBitmap() != null);
		assertEquals("Secure Guard", ((TextView) own.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Blue Night", ((TextView) blue.findViewById(R.id.textView1)).getText().toString());
		// The preview is an 'other' image, so it is green.
		assertEquals(Color.GREEN, color(bluePreview));
		assertEquals(View.VISIBLE, own.findViewById(R.id.iv_checkbox).getVisibility());
		assertEquals(View.GONE, blue.findViewById(R.id.iv_checkbox).getVisibility());

		grid.performItemClick(own, 0, 0); // already applied: nothing to remove, the dialog still closes
		await("the applied theme", () -> !Utils.pd.isShowing());
		assertFalse(Utils.pd.isShowing());
		grid.performItemClick(blue, 1, 1);
		await("the theme's copy", () -> !Utils.pd.isShowing());
		File theme = new File(app.getFilesDir(), "Theme");
		// Applying a theme copies its images into files/Theme under their own names.
		assertTrue(new File(theme, "zero_presed.png").exists() && new File(theme, "theme_main_bg.jpg").exists());
		assertEquals("app.secure.guard.bluenight", app.getSharedPreferences("THEME_PREFS", 0).getString("selectedTheme", null));
		assertEquals(Color.YELLOW, PreferenceManager.getDefaultSharedPreferences(app).getInt("colorCode", 0));
		assertTrue(Color.green(color(preview)) > 240 && Color.red(color(preview)) < 15); // a JPEG now
		assertEquals(View.VISIBLE, item(grid, 1).findViewById(R.id.iv_checkbox).getVisibility());
		Button key = (Button) Robolectric.buildActivity(LockActivity.class).setup().get().findViewById(R.id.key0);
		// A themed key shows no digit. Its background is the 6 px unpressed image, which becomes
		// the 8 px pressed one when the key is pressed.
		assertEquals("", key.getText().toString());
		assertEquals(6, width(key.getBackground()));
		key.setPressed(true);
		assertEquals(8, width(key.getBackground()));

		grid.performItemClick(own, 0, 0);
		await("the own theme back", () -> !Utils.pd.isShowing());
		// Going back to the built-in theme deletes files/Theme and restores the preview and the
		// digit text.
		assertFalse(theme.exists());
		assertEquals(ownPreview, color(preview));
		assertEquals("app.secure.guard", app.getSharedPreferences("THEME_PREFS", 0).getString("selectedTheme", null));
		key = (Button) Robolectric.buildActivity(LockActivity.class).setup().get().findViewById(R.id.key0);
		assertEquals("0", key.getText().toString());
	}

	@Test
	public void themeMissingAnImageIsNotReportedApplied() throws Exception {
		// With the image named bmp_incorrect reported absent, the copy is not reported as applied.
		install("app.secure.guard.bluenight").missing = "bmp_incorrect";
		GridView grid = grid(themes());
		grid.performItemClick(item(grid, 1), 1, 1);
		await("the theme's copy", () -> !Utils.pd.isShowing());
		assertFalse(ShadowToast.showedToast("Theme Applied"));
	}

	@Test
	public void comingBackAfterAnUninstallReloadsTheInstalledThemes() throws Exception {
		install("app.secure.guard.bluenight");
		ThemeActivity themes = themes();
		// The package is removed while the activity is stopped, and the activity is then brought
		// back.
		screen.pause().stop();
		shadowOf(app.getPackageManager()).removePackage("app.secure.guard.bluenight");
		screen.restart().start().resume();
		GridView grid = grid(themes);
		assertEquals(2, grid.getAdapter().getCount()); // the shown list stays until the new one comes
		item(grid, 1); // the uninstalled theme's cell still binds
		// The reload then leaves only the built-in theme.
		await("the new list", () -> grid.getAdapter().getCount() == 1);
	}

	GridView online(ThemeActivity themes, String... data) throws Exception {
		// The script gets '0' plus any data file paths, and its first output line is read as the
		// port to proxy through.
		ProcessBuilder pb = new ProcessBuilder("python3", "stubs/themeserver/theme_server.py", "0");
		pb.command().addAll(java.util.Arrays.asList(data));
		server = pb.redirectErrorStream(true).start();
		log = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Standard Java http.proxy properties send plain HTTP connections through the local
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", log.readLine());
		themes.findViewById(R.id.btnOnline).performClick();
		await("the online list", () -> grid(themes).getAdapter() != null);
		return grid(themes);
	}

	@After
	public void stopServer() {
		// Restoring the saved properties keeps proxy settings from reaching later tests.
		System.setProperties(saved);
		if (server != null) {
			server.destroy();
		}
	}

	@Test
	public void onlineListLeavesOutInstalledThemesAndOpensStoreLink() throws Exception {
		install("app.secure.guard.redrose");
		ThemeActivity themes = themes();
		GridView grid = online(themes);
		// redrose is installed, so the online list leaves it out and shows two themes.
		assertEquals(2, grid.getAdapter().getCount());
		// Online names are shown in upper case.
		assertEquals("BLUE NIGHT", ((TextView) item(grid, 0).findViewById(R.id.textView1)).getText().toString());
		assertEquals("GREEN LEAF", ((TextView) item(grid, 1).findViewById(R.id.textView1)).getText().toString());
		grid.performItemClick(item(grid, 1), 1, 1);
		Intent store = shadowOf(themes).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Tapping an online theme opens the store page for its package.
		assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=app.secure.guard.greenleaf"), store.getData());
	}

	@Test
	public void noNetworkOrSoapFaultGivesNoThemes() throws Exception {
		ThemeActivity themes = themes();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the list task sets no adapter and the image view shows.
		shadowOf(cm).setActiveNetworkInfo(null);
		themes.findViewById(R.id.btnOnline).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the online fragment starts its list task
		FutureTask<Void> queued = new FutureTask<>(() -> null); // runs after that task has posted its result
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		await("the list task's end", queued::isDone);
		assertNull(grid(themes).getAdapter());
		assertEquals(View.VISIBLE, themes.findViewById(R.id.imageView1).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(net);
		// The proxy is given a missing data file. Its log shows the WSDL request answered with
		// 500, and the list comes back empty.
		GridView grid = online(themes, "stubs/themeserver/missing.txt");
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(log.readLine().contains("asmx?WSDL HTTP/1.1\" 500"));

		HttpServer ids = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // the name call fails, the id call answers
		ids.createContext("/", x -> {
			// Requests are told apart by their SOAPAction header. get_id receives an envelope
			// holding one package id, and any other action receives a SOAP fault with status 500.
			boolean id = x.getRequestHeaders().getFirst("SOAPAction").contains("get_id");
			byte[] b = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + (id ? "<r><r><string>app.secure.guard.greenleaf</string></r></r>"
					: "<s:Fault><faultcode>s:Server</faultcode></s:Fault>") + "</s:Body></s:Envelope>").getBytes();
			x.sendResponseHeaders(id ? 200 : 500, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		ids.start();
		// Points the proxy port at this server, with nothing restarted.
		System.setProperty("http.proxyPort", "" + ids.getAddress().getPort());
		themes.findViewById(R.id.btnOnline).performClick();
		await("the list without names", () -> grid(themes).getAdapter() != null);
		ids.stop(0);
		// Ids without names still give an empty list.
		assertEquals(0, grid(themes).getAdapter().getCount());
	}
}
