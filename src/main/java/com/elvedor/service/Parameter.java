/*
 * Shared mutable static settings used across the app: the SOAP endpoint and the key sent with each
 * call, the station page prefix, the update version fields, eight news page links, and the station
 * list JSON. WelcomeActivity writes the station list and the map screens read it.
 */
package com.elvedor.service;

// 全局参数（服务地址、密钥、版本信息、图片链接、站点数据）
public class Parameter {
	public static String URL = "http://webservice.example/BikeService.asmx";
	public static String I_URL = "http://webservice.example/bike/station.aspx?id=";
	public static String key = "mybike";
	/**
	 * UpdateManager parses this as an int, so it must stay numeric.
	 */
	public static String banben_id = "0";
	public static String banben_name = "";
	public static String banben_url = "";
	public static String img_url01 = "http://bike.example/news/1.html";
	public static String img_url02 = "http://bike.example/news/2.html";
	public static String img_url03 = "http://bike.example/news/3.html";
	public static String img_url04 = "http://bike.example/news/4.html";
	public static String img_url05 = "http://bike.example/news/5.html";
	public static String img_url06 = "http://bike.example/news/6.html";
	public static String img_url07 = "http://bike.example/news/7.html";
	public static String img_url08 = "http://bike.example/news/8.html";
	/**
	 * Starts as an empty JSON array, so parsing it before any load yields no stations.
	 */
	public static String message = "[]";
}
