/*
 * Holds string details of one plate entry (id, name, plate, icon URL, info) plus a canRemove flag
 * that starts true.
 */
package com.mh.library.bean;

/**
 * 用户绑定车牌
 */
public class UserBandCarInfo {

	/**
	 * All fields are private and reachable only through the accessors, and none of them is
	 * validated.
	 */
	private String id;
	private String car_card_name;
	private String car_card;
	private String car_card_icon_url;
	private String car_card_info;


	public String getCar_card_info() {
		return car_card_info;
	}

	public void setCar_card_info(String car_card_info) {
		this.car_card_info = car_card_info;
	}

	/**
	 * Defaults to true, so objects from the no-argument constructor stay removable until
	 * setCanRemove(false) is called.
	 */
	private boolean canRemove = true;

	public UserBandCarInfo() {
	}

	/**
	 * Sets only the name and the flag, so id, car_card, the icon URL and the info stay null.
	 */
	public UserBandCarInfo(String car_card_name, boolean canRemove) {
		this.car_card_name = car_card_name;
		this.canRemove = canRemove;
	}

	public boolean isCanRemove() {
		return canRemove;
	}

	public void setCanRemove(boolean canRemove) {
		this.canRemove = canRemove;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCar_card_name() {
		return car_card_name;
	}

	public void setCar_card_name(String car_card_name) {
		this.car_card_name = car_card_name;
	}

	public String getCar_card() {
		return car_card;
	}

	public void setCar_card(String car_card) {
		this.car_card = car_card;
	}

	public String getCar_card_icon_url() {
		return car_card_icon_url;
	}

	public void setCar_card_icon_url(String car_card_icon_url) {
		this.car_card_icon_url = car_card_icon_url;
	}
}
