/*
 * Replacement for the ksoap2 HttpTransportSE: posts the request as a SOAP 1.1 envelope to the
 * service URL (HttpURLConnection, so Java's http.proxyHost/http.proxyPort apply) and parses the
 * reply into the envelope's bodyIn.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapObject request = (SoapObject) envelope.bodyOut;
		// Only the request element's name and namespace are written, as an empty element, so
		// properties added to the request are dropped; ksoap2 serializes each property as a child
		// element.
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SoapEnvelope.ENV
				+ "\"><soap:Body><" + request.getName() + " xmlns=\"" + request.getNamespace()
				+ "\"/></soap:Body></soap:Envelope>").getBytes("UTF-8");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(20000);
		con.setReadTimeout(20000);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = con.getOutputStream();
		out.write(body);
		out.close();
		// a fault comes with status 500
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP " + con.getResponseCode());
		}
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(in, null);
			while (p.next() != XmlPullParser.START_TAG || !"Body".equals(p.getName())) {
				if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
					throw new XmlPullParserException("no SOAP Body");
				}
			}
			p.nextTag();
			SoapObject response = (SoapObject) read(p);
			if (SoapEnvelope.ENV.equals(response.getNamespace()) && "Fault".equals(response.getName())) {
				envelope.bodyIn = new SoapFault(String.valueOf(response.getProperty(0)),
						response.getPropertyCount() > 1 ? String.valueOf(response.getProperty(1)) : "");
			} else {
				envelope.bodyIn = response;
			}
		} finally {
			in.close();
			con.disconnect();
		}
	}

	/**
	 * Reads the element at the parser: a String when it holds only text, else a SoapObject of its
	 * children.
	 */
	static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject element = new SoapObject(p.getNamespace(), p.getName());
		String text = "";
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				element.addProperty(p.getName(), read(p));
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text += p.getText();
			}
		}
		return element.getPropertyCount() == 0 && text.trim().length() > 0 ? text : element;
	}
}
