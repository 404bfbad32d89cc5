// Stand-in for ksoap2 (not served by any registry here): a fault the service answered.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
