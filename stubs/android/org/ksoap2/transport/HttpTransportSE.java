// Stand-in for the ksoap2 library (not served by any registry here): a SOAP 1.1 client over HttpURLConnection.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	private final String url;
	/**
	 * This stub never reads the field; in ksoap2, setting debug keeps the raw request and reply in
	 * requestDump and responseDump.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] body = write((SoapObject) envelope.bodyOut);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream os = c.getOutputStream();
			os.write(body);
			os.close();
			int code = c.getResponseCode();
			if (code != 200) {
				InputStream err = c.getErrorStream();
				if (code == 500 && err != null) {
					try {
						read(err); // throws the fault string when the reply is a fault
					} catch (XmlPullParserException e) {
					}
				}
				throw new IOException("HTTP " + code);
			}
			envelope.bodyIn = read(c.getInputStream());
		} finally {
			c.disconnect();
		}
	}

	private static byte[] write(SoapObject o) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer s = Xml.newSerializer();
		s.setOutput(out, "UTF-8");
		s.startDocument("UTF-8", null);
		s.setPrefix("soap", ENV);
		s.setPrefix("xsi", XSI);
		s.setPrefix("xsd", XSD);
		s.startTag(ENV, "Envelope");
		s.startTag(ENV, "Body");
		String ns = o.getNamespace();
		s.setPrefix("", ns);
		s.startTag(ns, o.getName());
		for (int i = 0; i < o.getPropertyCount(); i++) {
			Object v = o.getProperty(i);
			s.startTag(ns, o.getPropertyName(i));
			if (v == null)
				s.attribute(XSI, "nil", "true");
			else
				s.text(String.valueOf(v));
			s.endTag(ns, o.getPropertyName(i));
		}
		s.endTag(ns, o.getName());
		s.endTag(ENV, "Body");
		s.endTag(ENV, "Envelope");
		s.endDocument();
		return out.toByteArray();
	}

	private static SoapObject read(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, "UTF-8");
		int t;
		while ((t = p.next()) != XmlPullParser.END_DOCUMENT
				&& !(t == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace())));
		if (t == XmlPullParser.END_DOCUMENT || p.nextTag() != XmlPullParser.START_TAG)
			throw new IOException("SOAP reply without body content");
		if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
			String fault = "SOAP Fault";
			while ((t = p.next()) != XmlPullParser.END_DOCUMENT && !(t == XmlPullParser.END_TAG && "Fault".equals(p.getName())))
				if (t == XmlPullParser.START_TAG && "faultstring".equals(p.getName()))
					fault = p.nextText();
			throw new IOException(fault);
		}
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		while (p.nextTag() == XmlPullParser.START_TAG)
			o.addProperty(p.getName(), p.nextText());
		return o;
	}
}
