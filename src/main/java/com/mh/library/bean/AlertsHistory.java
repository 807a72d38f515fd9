/*
 * Holds one alert record: its id, type, content, start and end times, a position as text latitude
 * and longitude, and the vehicle it concerns. Each getter returns "" whenever StringUtils.isBlank
 * reports its field blank, and the stored text otherwise. The setters store their values
 * unchanged.
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

public class AlertsHistory {
	String alertId;
	String beginTime;
	String content;
	String endTime;
	String lat;
	String lon;
	String type;
	String vehicleId;
	public String getAlertId() {
		return StringUtils.isBlank(alertId)?"":alertId;
	}
	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}
	public String getBeginTime() {
		return StringUtils.isBlank(beginTime)?"":beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getContent() {
		return StringUtils.isBlank(content)?"":content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEndTime() {
		return StringUtils.isBlank(endTime)?"":endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * Coordinates stay strings and are never parsed here. A blank value comes back as "", so a
	 * caller converting it to a number must handle that case first.
	 */
	public String getLat() {
		return  StringUtils.isBlank(lat)?"":lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return StringUtils.isBlank(lon)?"":lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getType() {
		return StringUtils.isBlank(type)?"":type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVehicleId() {
		return StringUtils.isBlank(vehicleId)?"":vehicleId;
	}
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
	
	/**
	 * Unlike the getters, toString prints the raw fields, so a field that was never set appears as
	 * "null".
	 */
	@Override
	public String toString() {
		return "AlertsHistory [alertId=" + alertId + ", beginTime=" + beginTime + ", content=" + content + ", endTime="
				+ endTime + ", lat=" + lat + ", lon=" + lon + ", type=" + type + ", vehicleId=" + vehicleId + "]";
	}
	
}
