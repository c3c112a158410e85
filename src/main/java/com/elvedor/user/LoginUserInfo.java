/*
 * Logs in by calling the SOAP operation SelectUser with imsi sent under "name", plus the key and
 * pwd. Each returned row appends nine profile strings to info, in the same order as the first nine
 * that GetUserInfo collects. If info is empty afterwards, the server returned no rows or an error
 * occurred. The caller cannot tell these cases apart.
 */
package com.elvedor.user;

import android.content.Context;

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
 * 登录并获取用户信息
 * 
 */

public class LoginUserInfo {

	// 用户信息list
	public ArrayList<String> info = new ArrayList<String>();

	/**
	 * 登录并获取用户信息
	 * 
	 * @param context
	 * @param imsi
	 * @param key
	 * @param pwd
	 */

	public void MyLogin(Context context, String imsi, String key, String pwd) {
		// 生成与调用服务器webservice的SoapObject
		SoapObject rpc = new SoapObject("http://tempuri.org/", "SelectUser");

		// The imsi argument is sent under the property name "name".
		rpc.addProperty("name", imsi);
		rpc.addProperty("key", key);
		rpc.addProperty("pwd", pwd);

		// 生成调用webservice方法的soap请求信息,并指定soap版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(Parameter.URL);
		ht.debug = true;

		try {
			// Blocking call. It must run off the Android main thread.
			ht.call("http://tempuri.org/SelectUser", envelope);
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

			// With zero rows, info stays as it was (empty on a new instance).
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = (JSONObject) jsonArray.opt(i);

				// Position 0 is "昵称" and position 8 is "宣言". Callers index info by these
				// positions.
				info.add(jo.getString("昵称"));
				info.add(jo.getString("性别"));
				info.add(jo.getString("年龄"));
				info.add(jo.getString("串号"));
				info.add(jo.getString("密码"));
				info.add(jo.getString("账号"));
				info.add(jo.getString("头像"));
				info.add(jo.getString("爱好"));
				info.add(jo.getString("宣言"));
			}

		} catch (JSONException e1) {
			// A missing key stops parsing partway through, so info can end with an incomplete row.
			e1.printStackTrace();
		}

	}

}
