/*
 * Changes one user profile field on the server through the SOAP operation UpdateUser. Each Change
 * method first clears all nine fields, then sets imsi and the single new value, and calls
 * UpdateUser. UpdateUser sends every field (null for untouched ones) together with Parameter.key.
 * The result is the first property of the reply as text, or a fixed failure message on IO or
 * XML-parse errors. The fields are shared instance state, so two threads must not call one
 * instance at the same time.
 */
package com.elvedor.user;

import com.elvedor.service.Parameter;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 重置用户信息
 * 
 */

public class ChangeUserInfo {

	/**
	 * These public fields only hold the last request. Every Change call overwrites all of them.
	 */
	public String imsi = null;
	public String name = null;
	public String sex = null;
	public String age = null;
	public String nick = null;
	public String userpwd = null;
	public String bitpic = null;
	public String hobbies = null;
	public String say = null;

	/**
	 * Example: ChangeAge("u1", "25") sends imsi "u1" and age "25", with null for the seven other
	 * fields.
	 */
	public String ChangeAge(String user_imsi, String new_age) {
		// 先全部清空
		AllNull();
		// 重置年龄
		age = new_age;
		imsi = user_imsi;
		return UpdateUser();
	}

	public String ChangeSex(String user_imsi, String new_sex) {
		// 先全部清空
		AllNull();
		// 重置性别
		sex = new_sex;
		imsi = user_imsi;
		return UpdateUser();
	}

	public String ChangePic(String user_imsi, String new_pic) {
		// 先全部清空
		AllNull();
		// 重置头像
		bitpic = new_pic;
		imsi = user_imsi;
		return UpdateUser();
	}

	public String ChangeTips(String user_imsi, String new_tips) {
		// 先全部清空
		AllNull();
		// 重置宣言
		say = new_tips;
		imsi = user_imsi;
		return UpdateUser();
	}

	public String Changehobbies(String user_imsi, String new_hobbies) {
		// 先全部清空
		AllNull();
		// 重置爱好
		hobbies = new_hobbies;
		imsi = user_imsi;
		return UpdateUser();
	}

	public String ChangeName(String user_imsi, String new_name) {
		// 先全部清空
		AllNull();
		// 重置账号
		name = new_name;
		imsi = user_imsi;
		return UpdateUser();
	}
	
	public String ChangeNick(String user_imsi,String new_nick) {
		//先全部清空
		AllNull();
		//重置昵称
		nick = new_nick;
		imsi = user_imsi;
		return UpdateUser();
	}
	
	public String ChangePass(String user_imsi, String new_pass) {
		// 先全部清空
		AllNull();
		// 重置密码
		userpwd = new_pass;
		imsi = user_imsi;
		return UpdateUser();
	}

	private String UpdateUser(){
		// The namespace and the SOAPAction used later must both match what the service declares.
		SoapObject rpc = new SoapObject("http://tempuri.org/", "UpdateUser");

		rpc.addProperty("imsi", imsi);
		rpc.addProperty("key", Parameter.key);
		// The mapping is not one-to-one by name: nick goes out as "name", name as "username" and
		// bitpic as "pic".
		rpc.addProperty("name", nick);
		rpc.addProperty("sex", sex);
		rpc.addProperty("age", age);
		rpc.addProperty("username", name);
		rpc.addProperty("userpwd", userpwd);
		rpc.addProperty("pic", bitpic);
		rpc.addProperty("hobbies", hobbies);
		rpc.addProperty("say", say);

		// 生成调用webservice方法的soap请求信息,并指定soap版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		// dotNet switches ksoap2 to the encoding that .NET-style services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(Parameter.URL);
		ht.debug = true;

		try {
			// Blocking network call. On Android it must run off the main thread.
			ht.call("http://tempuri.org/UpdateUser", envelope);
		} catch (IOException e) {
			e.printStackTrace();
			return "修改失败，网络连接错误！";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "修改失败，网络连接错误！";
		}

		SoapObject result = (SoapObject) envelope.bodyIn;
		// The first response property is returned unchanged, so its meaning depends on the server.
		String results = result.getProperty(0).toString();

		return results;
	}

	// 先全部清空
	private void AllNull() {
		imsi = null;
		name = null;
		sex = null;
		age = null;
		nick = null;
		userpwd = null;
		bitpic = null;
		hobbies = null;
		say = null;
	}

}
