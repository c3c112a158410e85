/*
 * Holds mutable static width and height, both 0 until some code assigns them.
 */
package com.elvedor.tabhost;

/**
 * 常量管理
 * 
 */

public class Constant {
	
	// 定义宽高
	public static int WIDTH = 0;
	public static int HEIGHT = 0;

}
