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

	public String imsi = null;
	public String name = null;
	public String sex = null;
	public String age = null;
	public String nick = null;
	public String userpwd = null;
	public String bitpic = null;
	public String hobbies = null;
	public String say = null;

	public String ChangeAge(String old_imsi, String old_age) {
		// 先全部清空
		AllNull();
		// 重置年龄
		age = old_age;
		imsi = old_imsi;
		return ChangeThread();
	}

	public String ChangeSex(String old_imsi, String old_sex) {
		// 先全部清空
		AllNull();
		// 重置性别
		sex = old_sex;
		imsi = old_imsi;
		return ChangeThread();
	}

	public String ChangePic(String old_imsi, String old_pic) {
		// 先全部清空
		AllNull();
		// 重置头像
		bitpic = old_pic;
		imsi = old_imsi;
		return ChangeThread();
	}

	public String ChangeTips(String old_imsi, String old_tips) {
		// 先全部清空
		AllNull();
		// 重置宣言
		say = old_tips;
		imsi = old_imsi;
		return ChangeThread();
	}

	public String Changehobbies(String old_imsi, String old_hobbies) {
		// 先全部清空
		AllNull();
		// 重置爱好
		hobbies = old_hobbies;
		imsi = old_imsi;
		return ChangeThread();
	}

	public String ChangeName(String old_imsi, String old_name) {
		// 先全部清空
		AllNull();
		// 重置账号
		name = old_name;
		imsi = old_imsi;
		return ChangeThread();
	}
	
	public String ChangeNick(String old_imsi,String old_nick) {
		//先全部清空
		AllNull();
		//重置昵称
		nick = old_nick;
		imsi = old_imsi;
		return ChangeThread();
	}
	
	public String ChangePass(String old_imsi, String old_pass) {
		// 先全部清空
		AllNull();
		// 重置密码
		userpwd = old_pass;
		imsi = old_imsi;
		return ChangeThread();
	}

	private String ChangeThread(){
		SoapObject rpc = new SoapObject("http://tempuri.org/", "UpdateUser");

		rpc.addProperty("imsi", imsi);
		rpc.addProperty("key", Parameter.key);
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
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(Parameter.URL);
		ht.debug = true;

		try {
			ht.call("http://tempuri.org/UpdateUser", envelope);
		} catch (IOException e) {
			e.printStackTrace();
			return "修改失败，网络连接错误！";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "修改失败，网络连接错误！";
		}

		SoapObject result = (SoapObject) envelope.bodyIn;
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
