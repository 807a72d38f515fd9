/*
 * Holds one point of a vehicle track (position, rpm, speed, status and time) as text. Setters
 * store values unchanged, and each getter returns "" when StringUtils.isEmpty reports the field
 * empty. toString prints the raw fields, so unset ones appear as null there.
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

import java.io.Serializable;

// 车辆轨迹记录点
public class CarSingleRouteRecord implements Serializable {

	String lat; // 纬度
	String lon; // 经度
	String rpm; // 转速
	/**
	 * Speed is kept under the name sp, so its accessors are getSp/setSp.
	 */
	String sp; // 车速
	String status; // 状态
	String time; // 时间

	public String getLat() {
		return StringUtils.isEmpty(lat) ? "" : lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return StringUtils.isEmpty(lon) ? "" : lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getRpm() {
		return StringUtils.isEmpty(rpm) ? "" : rpm;
	}

	public void setRpm(String rpm) {
		this.rpm = rpm;
	}

	public String getSp() {
		return StringUtils.isEmpty(sp) ? "" : sp;
	}

	public void setSp(String sp) {
		this.sp = sp;
	}

	public String getStatus() {
		return StringUtils.isEmpty(status) ? "" : status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return StringUtils.isEmpty(time) ? "" : time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "CarSingleRouteRecord [lat=" + lat + ", lon=" + lon + ", rpm="
				+ rpm + ", sp=" + sp + ", status=" + status + ", time="
				+ time + "]";
	}
}
