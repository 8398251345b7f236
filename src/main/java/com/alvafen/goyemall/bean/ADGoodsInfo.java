/*
 * Mutable holder of a single image link string, with its getter and setter.
 */
package com.alvafen.goyemall.bean;

/**
 * 首页对应商品广告
 */

public class ADGoodsInfo {

	String img_link;

	public String getImg_link() {
		return img_link;
	}

	public void setImg_link(String img_link) {
		this.img_link = img_link;
	}
}
