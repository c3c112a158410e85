// Stand-in for the ksoap2 library (not served by any registry here): the SOAP envelope base.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;

	public Object bodyOut;
	public Object bodyIn;
	public String encodingStyle;

	/**
	 * This stub ignores the version, while ksoap2 keeps it and picks its envelope namespaces from
	 * it.
	 */
	public SoapEnvelope(int version) {
	}
}
