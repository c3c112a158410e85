/*
 * A plain holder for one saved row; Name and Address take the name and address columns.
 */
package com.elvedor.SQLite;

// 收藏的站点
public class People_MyLike {
	public String Name;
	public String Address;
}
