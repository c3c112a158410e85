/*
 * Sends one ride record (imsi, calories, kilometres and the shared key) to the AddCycling SOAP
 * operation and returns the server's first response property as text. Any exception returns a
 * fixed failure message instead, so callers get a string in both cases. The call blocks on the
 * network, so it has to run off the UI thread.
 */
package com.elvedor.user;

import com.elvedor.service.Parameter;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// 上传骑行记录
public class UpLoadCycling {

	public String AddCycling(String imsi, String kcal, String km) {
		SoapObject rpc = new SoapObject("http://tempuri.org/", "AddCycling");
		rpc.addProperty("imsi", imsi);
		rpc.addProperty("calorie", kcal);
		rpc.addProperty("km", km);
		rpc.addProperty("key", Parameter.key);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(Parameter.URL);
		try {
			ht.call("http://tempuri.org/AddCycling", envelope);
			return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "上传失败，网络连接错误！";
		}
	}
}
