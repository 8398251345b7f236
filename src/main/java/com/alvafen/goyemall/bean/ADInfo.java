/*
 * Mutable holder for one advert record: an id, a name, an image link, a target, a jump link and a
 * jump-link JSON string. Each is a String with a plain getter and setter.
 */
package com.alvafen.goyemall.bean;

/**
 * 广告信息bean
 */

public class ADInfo {
	
	String ad_info_id;
	String info_name;
	String img_link;
	String target;
	String jump_link;
	/**
	 * Stored as raw text, and this class does not parse any JSON it holds.
	 */
	String jump_link_json;
	
	public String getAd_info_id() {
		return ad_info_id;
	}
	public void setAd_info_id(String ad_info_id) {
		this.ad_info_id = ad_info_id;
	}
	public String getInfo_name() {
		return info_name;
	}
	public void setInfo_name(String info_name) {
		this.info_name = info_name;
	}

	public String getImg_link() {
		return img_link;
	}
	public void setImg_link(String img_link) {
		this.img_link = img_link;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getJump_link() {
		return jump_link;
	}
	public void setJump_link(String jump_link) {
		this.jump_link = jump_link;
	}
	public String getJump_link_json() {
		return jump_link_json;
	}
	public void setJump_link_json(String jump_link_json) {
		this.jump_link_json = jump_link_json;
	}
	
	

}
