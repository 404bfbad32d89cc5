// Stand-in for ksoap2 (not served by any registry here): a SOAP envelope, only what URLsearch uses.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	/** the request object, and the answer's body content (a SoapObject or a SoapFault) */
	public Object bodyOut, bodyIn;

	public SoapEnvelope(int version) {
	}
}
