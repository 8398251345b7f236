/*
 * Plain public-field holder for a name, a banner link and an int id.
 */
package com.alvafen.goyemall.bean;

public class RcategoryItem {

	public String name;
	public String bannerUrl;
	/**
	 * 推荐tab你每个项目的分类id
	 */
	public int id;

}
