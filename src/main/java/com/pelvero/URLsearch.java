/*
 * Builds the list of online themes from two SOAP calls to the same ASMX service, one returning
 * theme names and one returning package ids, which are then paired by position. Each pair whose
 * package is not installed on the device becomes an OnlineThemeModel. The screenshot URL is
 * derived from the name and the store link from the id. The PackageManager is read from
 * ThemeActivity.act when the object is created, so that field must already be set.
 */
package com.pelvero;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class URLsearch {

	/**
	 * Shared by all instances; permitAll lifts every StrictMode check, including network access on
	 * the main thread, for whichever thread installs it.
	 */
	static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
	PackageManager pm =ThemeActivity.act.getPackageManager();

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ArrayList<OnlineThemeModel> get_url_as_asked() {
		ArrayList<OnlineThemeModel> models = new ArrayList<OnlineThemeModel>();
		// ************************* Get name list ****************************

		final String SOAP_ACTIONname = "ns_applock/get_name_as_asked";
		final String METHOD_NAMEname = "get_name_as_asked";
		final String NAMESPACE = "ns_applock";
		final String URL = "http://www.themeserver.example/wallpapersappbyname/ws_applock.asmx?WSDL";

		// ************************* Get name list ****************************

		String[] mProjectNameArray = null;

		// Installed on the calling thread before the SOAP calls, so blocking network I/O is not
		// rejected by a stricter thread policy.
		StrictMode.setThreadPolicy(policy);

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.setOutputSoapObject(request);
		// Makes ksoap2 shape the request the way a .NET ASMX service expects.
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport;
		androidHttpTransport = new HttpTransportSE(URL);
		try {
			// Transport and parse errors are only printed, and execution goes on to read whatever
			// response the envelope holds.
			androidHttpTransport.call(SOAP_ACTIONname, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		SoapObject result;
		try {

			result = (SoapObject) envelope.getResponse();
			// Each property of the response is one name, in server order. A SoapFault or
			// NullPointerException while reading leaves an empty array, so the pairing loop sees
			// zero entries instead of null.
			mProjectNameArray = new String[result.getPropertyCount()];

			for (int i = 0; i < result.getPropertyCount(); i++) {
				mProjectNameArray[i] = result.getProperty(i).toString();
			}
		} catch (SoapFault e) {

			mProjectNameArray = new String[0];
		} catch (NullPointerException e) {
			Log.e("main", "null pointer " + e);
			mProjectNameArray = new String[0];
		}

		// ************************* Get id list ****************************
		final String SOAP_ACTION = "ns_applock/get_id_as_asked";
		final String METHOD_NAME = "get_id_as_asked";
		final String NAMESPACE1 = "ns_applock";
		final String URL1 = "http://www.themeserver.example/wallpapersappbyname/ws_applock.asmx?WSDL";

		// ************************* Get id list ****************************

		String[] mProjectIdArray = null;

		SoapObject request1 = new SoapObject(NAMESPACE1, METHOD_NAME);
		SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope1.setOutputSoapObject(request1);
		envelope1.dotNet = true;
		HttpTransportSE androidHttpTransport1;
		androidHttpTransport1 = new HttpTransportSE(URL1);
		try {
			// Same request shape as the name call, differing only in the method name and SOAP
			// action.
			androidHttpTransport1.call(SOAP_ACTION, envelope1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		SoapObject result1;
		try {

			result1 = (SoapObject) envelope1.getResponse();
			mProjectIdArray = new String[result1.getPropertyCount()];

			for (int i = 0; i < result1.getPropertyCount(); i++) {
				mProjectIdArray[i] = result1.getProperty(i).toString();
			}
		} catch (SoapFault e) {

			mProjectIdArray = new String[0];
		} catch (NullPointerException e) {
			Log.e("main", "null pointer " + e);
			mProjectIdArray = new String[0];
		}
		// only offer themes whose package is not installed yet
		for(int i=0;i<mProjectIdArray.length && i<mProjectNameArray.length;i++)
		{
			if(!isAppInstalled(mProjectIdArray[i]))
			{
				// Names are looked up by the id's position. Both lists must come back in the same
				// order; an id with no name at its position gives no theme.
				String name =mProjectNameArray[i];
				// For name N and id P, the screenshot is applock/N.jpg on the theme server and the
				// link is the store details page for package P.
				models.add(new OnlineThemeModel(name, "http://www.themeserver.example/applock/"+name+".jpg", "http://play.google.com/store/apps/details?id="+mProjectIdArray[i]));
			}
		}
		return models;
	}

	
	/**
	 * Counts a package as installed when getPackageInfo finds it, and as absent when it throws
	 * NameNotFoundException.
	 */
	private boolean isAppInstalled(String uri) {
	      boolean app_installed = false;
	      try {
	      pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	      app_installed = true;
	      }
	      catch (PackageManager.NameNotFoundException e) {
	     app_installed = false;
	      }
	      return app_installed ;
	}


}
