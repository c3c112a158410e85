/*
 * Fetches two rankings from the SOAP operation SelectRanking and stores up to ten rows of each in
 * parallel public lists. MyOrderKcal sends memo "1" and fills the 01 lists, while MyOrderLongs
 * sends memo "2" and fills the 02 lists. Each row puts its calorie, km, comname and zcname strings
 * at the same index in its four lists. On any error the method prints the trace and returns with
 * whatever it has already added. The lists are never cleared, so calling a method twice appends a
 * second set of rows.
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
 * 获取用户信息 --- 排行版
 * 
 */

public class GetOrderInfo {

	// 定义list
	public ArrayList<String> kcal01 = new ArrayList<String>();
	public ArrayList<String> longs01 = new ArrayList<String>();
	public ArrayList<String> name01 = new ArrayList<String>();
	public ArrayList<String> nick01 = new ArrayList<String>();

	public ArrayList<String> longs02 = new ArrayList<String>();
	public ArrayList<String> kcal02 = new ArrayList<String>();
	public ArrayList<String> name02 = new ArrayList<String>();
	public ArrayList<String> nick02 = new ArrayList<String>();

	/**
	 * 获取排行数据，最多取前10条
	 * 
	 */
	public void MyOrderLongs() {
		// 生成与调用服务器webservice的SoapObject
		SoapObject rpc = new SoapObject("http://tempuri.org/", "SelectRanking");

		rpc.addProperty("key", Parameter.key);
		// The memo value selects which ranking the server returns. This method sends "2",
		// MyOrderKcal sends "1".
		rpc.addProperty("memo", "2");

		// 生成调用webservice方法的soap请求信息,并指定soap版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(Parameter.URL);
		ht.debug = true;

		try {
			// Blocking call. On an IO or XML error nothing is added to the lists.
			ht.call("http://tempuri.org/SelectRanking", envelope);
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

			// Caps the rows at ten. With 15 rows only indices 0 to 9 are added; with 7 rows all 7
			// are added.
			if (jsonArray.length() > 10) {
				for (int i = 0; i < 10; i++) {
					JSONObject jo = (JSONObject) jsonArray.opt(i);
					// getString throws if a key is absent, which ends the loop. Earlier rows are
					// kept, but a row cut off partway can leave the four lists with different
					// sizes.
					kcal02.add(jo.getString("calorie"));
					longs02.add(jo.getString("km"));
					name02.add(jo.getString("comname"));
					nick02.add(jo.getString("zcname"));
				}
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = (JSONObject) jsonArray.opt(i);

					kcal02.add(jo.getString("calorie"));
					longs02.add(jo.getString("km"));
					name02.add(jo.getString("comname"));
					nick02.add(jo.getString("zcname"));
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Same flow as MyOrderLongs, but sends memo "1" and fills the 01 lists.
	 */
	public void MyOrderKcal() {
		// 生成与调用服务器webservice的SoapObject
		SoapObject rpc = new SoapObject("http://tempuri.org/", "SelectRanking");

		rpc.addProperty("key", Parameter.key);
		rpc.addProperty("memo", "1");

		// 生成调用webservice方法的soap请求信息,并指定soap版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(Parameter.URL);
		ht.debug = true;

		try {
			ht.call("http://tempuri.org/SelectRanking", envelope);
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

			// Same ten-row cap. A reply without "rows" throws before this point, leaving the lists
			// unchanged.
			if (jsonArray.length() > 10) {
				for (int i = 0; i < 10; i++) {
					JSONObject jo = (JSONObject) jsonArray.opt(i);
					kcal01.add(jo.getString("calorie"));
					longs01.add(jo.getString("km"));
					name01.add(jo.getString("comname"));
					nick01.add(jo.getString("zcname"));
				}
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = (JSONObject) jsonArray.opt(i);

					kcal01.add(jo.getString("calorie"));
					longs01.add(jo.getString("km"));
					name01.add(jo.getString("comname"));
					nick01.add(jo.getString("zcname"));
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
