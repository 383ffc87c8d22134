/*
 * Replacement for the ksoap2 SoapFault: a SOAP fault returned by the server.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		// getMessage gives "code: string" here; ksoap2's SoapFault returns only faultstring.
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
