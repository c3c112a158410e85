/*
 * Loads a user's ride log through the SOAP operation SelectUserLog, keyed by imsi and
 * Parameter.key. Each row's calorie, km and systime strings are appended to three parallel lists.
 * count is set to the number of rows before parsing starts, so it can be larger than the list
 * sizes if a row fails. A network or XML error leaves both the lists and count unchanged.
 */
package com.elvedor.user;

import com.elvedor.service.Parameter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取骑行日志
 * 
 */

public class GetRideLog {

	// list
	public ArrayList<String> kcal = new ArrayList<String>();
	public ArrayList<String> longs = new ArrayList<String>();
	public ArrayList<String> time = new ArrayList<String>();
	/**
	 * Starts at 0 and is replaced on each successful reply, while the lists keep growing across
	 * calls.
	 */
	public int count = 0;

	/**
	 * 获取骑行日志
	 * 
	 * @param imsi
	 */

	public void MyRideLogs(String imsi) {
		// 生成与调用服务器webservice的SoapObject
		SoapObject rpc = new SoapObject("http://tempuri.org/", "SelectUserLog");

		rpc.addProperty("key", Parameter.key);
		rpc.addProperty("imsi", imsi);
		// The "i" property is always sent as "1".
		rpc.addProperty("i", "1");

		// 生成调用webservice方法的soap请求信息,并指定soap版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(Parameter.URL);
		ht.debug = true;

		try {
			ht.call("http://tempuri.org/SelectUserLog", envelope);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return;
		}
		// 利用JSONObject、JSONArray解析
		try {
			SoapObject result = (SoapObject) envelope.bodyIn;

			String results = result.getProperty(0).toString();

			JSONObject jsonObject = new JSONObject(results);
			JSONArray jsonArray = jsonObject.getJSONArray("rows");
			// Set before the loop, so it counts rows received, not rows parsed.
			count = jsonArray.length();

			// Unlike the ranking lists, no row cap is applied here.
			for (int i = 0; i < count; i++) {
				JSONObject jo = (JSONObject) jsonArray.opt(i);

				kcal.add(jo.getString("calorie"));
				longs.add(jo.getString("km"));
				time.add(jo.getString("systime"));
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

}
