/*
 * Describes one recorded trip as text: start and end positions and times, event counters, mileage,
 * emissions and a score. Each getter returns an empty string when StringUtils.isEmpty reports the
 * field empty, unlike the position and status beans in this package, which fall back to "0".
 * Fields have package access, so other classes in com.mh.library.bean can read them directly and
 * bypass that fallback. Unlike its neighbours, the class does not implement Serializable.
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

public class CarRoute {

	/**
	 * Counters such as rapidBrakeCount are strings. A caller that parses them must handle the ""
	 * fallback, which Integer.parseInt rejects with a NumberFormatException.
	 */
	String endLat;// 结束行程时车辆的纬度
	String endLon;// 结束行程时车辆的经度
	String endTime;// 行程结束时间
	String avgSpeed;// 平均速度
	String rapidBrakeCount;// 急刹车次数
	String turnUnlightCount;// 转弯不打灯次数
	String rapidAccelerationCount;// 急加速次数
	String tripId;// 行程ID
	String sharpTurnCount;// 急转弯次数
	String expNum;// 老司机指数
	String speedingCount;// 超速次数
	String totalMileage;// 总里程
	String unbeltCount;// 未系安全带次数
	String carbonEmission;// 碳排放
	/**
	 * fcph, startLon and startLat have no inline description but follow the same rule as the other
	 * fields: stored as passed, returned as "" when empty.
	 */
	String fcph;
	String startLon;
	String startLat;
	String startTime;// 行程开始时间

	/**
	 * Every getter here has one shape: empty per isEmpty gives "", otherwise the stored value.
	 * Setters store their argument without checks.
	 */
	public String getCarbonEmission() {
		return StringUtils.isEmpty(carbonEmission) ? "" : carbonEmission;
	}

	public void setCarbonEmission(String carbonEmission) {
		this.carbonEmission = carbonEmission;
	}

	public String getEndLat() {
		return StringUtils.isEmpty(endLat) ? "" : endLat;
	}

	public void setEndLat(String endLat) {
		this.endLat = endLat;
	}

	public String getEndLon() {
		return StringUtils.isEmpty(endLon) ? "" : endLon;
	}

	public void setEndLon(String endLon) {
		this.endLon = endLon;
	}

	public String getFcph() {
		return StringUtils.isEmpty(fcph) ? "" : fcph;
	}

	public void setFcph(String fcph) {
		this.fcph = fcph;
	}

	public String getStartLat() {
		return StringUtils.isEmpty(startLat) ? "" : startLat;
	}

	public void setStartLat(String startLat) {
		this.startLat = startLat;
	}

	public String getStartLon() {
		return StringUtils.isEmpty(startLon) ? "" : startLon;
	}

	public void setStartLon(String startLon) {
		this.startLon = startLon;
	}

	public String getStartTime() {
		return StringUtils.isEmpty(startTime) ? "" : startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return StringUtils.isEmpty(endTime) ? "" : endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRapidBrakeCount() {
		return StringUtils.isEmpty(rapidBrakeCount) ? "" : rapidBrakeCount;
	}

	public void setRapidBrakeCount(String rapidBrakeCount) {
		this.rapidBrakeCount = rapidBrakeCount;
	}

	public String getAvgSpeed() {
		return StringUtils.isEmpty(avgSpeed) ? "" : avgSpeed;
	}

	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public String getTurnUnlightCount() {
		return StringUtils.isEmpty(turnUnlightCount) ? "" : turnUnlightCount;
	}

	public void setTurnUnlightCount(String turnUnlightCount) {
		this.turnUnlightCount = turnUnlightCount;
	}

	public String getRapidAccelerationCount() {
		return StringUtils.isEmpty(rapidAccelerationCount) ? ""
				: rapidAccelerationCount;
	}

	public void setRapidAccelerationCount(String rapidAccelerationCount) {
		this.rapidAccelerationCount = rapidAccelerationCount;
	}

	public String getTripId() {
		return StringUtils.isEmpty(tripId) ? "" : tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getSharpTurnCount() {
		return StringUtils.isEmpty(sharpTurnCount) ? "" : sharpTurnCount;
	}

	public void setSharpTurnCount(String sharpTurnCount) {
		this.sharpTurnCount = sharpTurnCount;
	}

	public String getExpNum() {
		return StringUtils.isEmpty(expNum) ? "" : expNum;
	}

	public void setExpNum(String expNum) {
		this.expNum = expNum;
	}

	public String getSpeedingCount() {
		return StringUtils.isEmpty(speedingCount) ? "" : speedingCount;
	}

	public void setSpeedingCount(String speedingCount) {
		this.speedingCount = speedingCount;
	}

	public String getTotalMileage() {
		return StringUtils.isEmpty(totalMileage) ? "" : totalMileage;
	}

	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}

	public String getUnbeltCount() {
		return StringUtils.isEmpty(unbeltCount) ? "" : unbeltCount;
	}

	public void setUnbeltCount(String unbeltCount) {
		this.unbeltCount = unbeltCount;
	}

	/**
	 * Prints raw fields, so unset ones show as null. It lists the times, average speed, counters,
	 * tripId, expNum and totalMileage. It leaves out the coordinates, fcph and carbonEmission, so
	 * those must be read through their getters when debugging.
	 */
	@Override
	public String toString() {
		return "CarRoute [startTime=" + startTime + ", endTime=" + endTime
				+ ", rapidBrakeCount=" + rapidBrakeCount + ", avgSpeed="
				+ avgSpeed + ", turnUnlightCount=" + turnUnlightCount
				+ ", rapidAccelerationCount=" + rapidAccelerationCount
				+ ", tripId=" + tripId + ", sharpTurnCount=" + sharpTurnCount
				+ ", expNum=" + expNum + ", speedingCount=" + speedingCount
				+ ", totalMileage=" + totalMileage + ", unbeltCount="
				+ unbeltCount + "]";
	}

}
