/*
 * Holds one report of a vehicle's body and cabin state as text: doors, windows, lights, lock,
 * brakes, engine, tyres, seat belt and similar. Setters store values unchanged, and every getter
 * returns "0" when StringUtils.isEmpty reports the field empty, so code reading through getters
 * never gets empty text. hasStatus and toString read the fields directly, so the "0" fallback
 * plays no part in them. Fields have package access, and the class relies on a JVM-derived
 * serialVersionUID that changes when fields are added or removed.
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

import java.io.Serializable;

// 车况信息值对象
public class CarStatusMessage implements Serializable {

	/**
	 * The vehicle ID also falls back to "0" in its getter, so an empty ID cannot be told apart
	 * from a vehicle whose ID is literally "0".
	 */
	String vehicleId;// 车辆ID
	String leftFrontDoor;// 左前门
	String rightFrontDoor;// 右前门
	String leftBackDoor;// 左后门
	String rightBackDoor;// 右后门
	String footBrake;// 脚刹
	String engine;// 发动机
	String leftLight;// 左尾灯
	String rightLight;// 右尾灯
	String smallLight;// 小灯
	String lock;// 中控锁
	String trunk;// 后备箱
	String hood;// 引擎盖
	String handBrake;// 手刹
	String isInDefend;// 是否设防
	String ignitionSwitch;// 电门
	String wiper;// 雨刮
	String driverSeatBelt;// 主驾驶员安全带
	/**
	 * Report time falls back to "0" rather than empty text, so code that formats it should expect
	 * that value when no time was reported.
	 */
	String reportTime;// 车况上报时间
	/**
	 * The four tyre fields are not tested anywhere in this class; they only pass through their
	 * getters and toString.
	 */
	String leftFrontTyre;// 左前轮胎压
	String leftBackTyre;// 左后轮胎压
	String rightFrontTyre;// 右前轮胎压
	String rightBackTyre;// 右后轮胎压
	String leftFrontWin;// 左前窗
	String leftBackWin;// 左后窗
	String rightFrontWin;// 右前窗
	String rightBackWin;// 右后窗

	/**
	 * The window getters share the "0" fallback. hasStatus checks these same fields for "1", so a
	 * window reported as "1" makes that method return true.
	 */
	public String getLeftFrontWin() {
		return StringUtils.isEmpty(leftFrontWin) ? "0" : leftFrontWin;
	}

	public void setLeftFrontWin(String leftFrontWin) {
		this.leftFrontWin = leftFrontWin;
	}

	public String getLeftBackWin() {
		return StringUtils.isEmpty(leftBackWin) ? "0" : leftBackWin;
	}

	public void setLeftBackWin(String leftBackWin) {
		this.leftBackWin = leftBackWin;
	}

	public String getRightFrontWin() {
		return StringUtils.isEmpty(rightFrontWin) ? "0" : rightFrontWin;
	}

	public void setRightFrontWin(String rightFrontWin) {
		this.rightFrontWin = rightFrontWin;
	}

	public String getRightBackWin() {
		return StringUtils.isEmpty(rightBackWin) ? "0" : rightBackWin;
	}

	public void setRightBackWin(String rightBackWin) {
		this.rightBackWin = rightBackWin;
	}

	public String getLeftFrontTyre() {
		return StringUtils.isEmpty(leftFrontTyre) ? "0" : leftFrontTyre;
	}

	public void setLeftFrontTyre(String leftFrontTyre) {
		this.leftFrontTyre = leftFrontTyre;
	}

	public String getLeftBackTyre() {
		return StringUtils.isEmpty(leftBackTyre) ? "0" : leftBackTyre;
	}

	public void setLeftBackTyre(String leftBackTyre) {
		this.leftBackTyre = leftBackTyre;
	}

	public String getRightFrontTyre() {
		return StringUtils.isEmpty(rightFrontTyre) ? "0" : rightFrontTyre;
	}

	public void setRightFrontTyre(String rightFrontTyre) {
		this.rightFrontTyre = rightFrontTyre;
	}

	public String getRightBackTyre() {
		return StringUtils.isEmpty(rightBackTyre) ? "0" : rightBackTyre;
	}

	public void setRightBackTyre(String rightBackTyre) {
		this.rightBackTyre = rightBackTyre;
	}

	public String getVehicleId() {
		return StringUtils.isEmpty(vehicleId) ? "0" : vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getRightLight() {
		return StringUtils.isEmpty(rightLight) ? "0" : rightLight;
	}

	public void setRightLight(String rightLight) {
		this.rightLight = rightLight;
	}

	/**
	 * hasStatus never checks the brakes, lock, hood, wiper, ignition, seat belt, defend state or
	 * the left and right lights, so a "1" in any of them alone leaves its result false.
	 */
	public String getHandBrake() {
		return StringUtils.isEmpty(handBrake) ? "0" : handBrake;
	}

	public void setHandBrake(String handBrake) {
		this.handBrake = handBrake;
	}

	public String getEngine() {
		return StringUtils.isEmpty(engine) ? "0" : engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getWiper() {
		return StringUtils.isEmpty(wiper) ? "0" : wiper;
	}

	public void setWiper(String wiper) {
		this.wiper = wiper;
	}

	public String getLock() {
		return StringUtils.isEmpty(lock) ? "0" : lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}

	public String getDriverSeatBelt() {
		return StringUtils.isEmpty(driverSeatBelt) ? "0" : driverSeatBelt;
	}

	public void setDriverSeatBelt(String driverSeatBelt) {
		this.driverSeatBelt = driverSeatBelt;
	}

	public String getRightBackDoor() {
		return StringUtils.isEmpty(rightBackDoor) ? "0" : rightBackDoor;
	}

	public void setRightBackDoor(String rightBackDoor) {
		this.rightBackDoor = rightBackDoor;
	}

	public String getReportTime() {
		return StringUtils.isEmpty(reportTime) ? "0" : reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	/**
	 * This field and its "0" fallback mirror the same-named one in CarPositionInfo.
	 */
	public String getIsInDefend() {
		return StringUtils.isEmpty(isInDefend) ? "0" : isInDefend;
	}

	public void setIsInDefend(String isInDefend) {
		this.isInDefend = isInDefend;
	}

	public String getSmallLight() {
		return StringUtils.isEmpty(smallLight) ? "0" : smallLight;
	}

	public void setSmallLight(String smallLight) {
		this.smallLight = smallLight;
	}

	public String getTrunk() {
		return StringUtils.isEmpty(trunk) ? "0" : trunk;
	}

	public void setTrunk(String trunk) {
		this.trunk = trunk;
	}

	public String getRightFrontDoor() {
		return StringUtils.isEmpty(rightFrontDoor) ? "0" : rightFrontDoor;
	}

	public void setRightFrontDoor(String rightFrontDoor) {
		this.rightFrontDoor = rightFrontDoor;
	}

	public String getIgnitionSwitch() {
		return StringUtils.isEmpty(ignitionSwitch) ? "0" : ignitionSwitch;
	}

	public void setIgnitionSwitch(String ignitionSwitch) {
		this.ignitionSwitch = ignitionSwitch;
	}

	public String getFootBrake() {
		return StringUtils.isEmpty(footBrake) ? "0" : footBrake;
	}

	public void setFootBrake(String footBrake) {
		this.footBrake = footBrake;
	}

	public String getLeftBackDoor() {
		return StringUtils.isEmpty(leftBackDoor) ? "0" : leftBackDoor;
	}

	public void setLeftBackDoor(String leftBackDoor) {
		this.leftBackDoor = leftBackDoor;
	}

	public String getLeftFrontDoor() {
		return StringUtils.isEmpty(leftFrontDoor) ? "0" : leftFrontDoor;
	}

	public void setLeftFrontDoor(String leftFrontDoor) {
		this.leftFrontDoor = leftFrontDoor;
	}

	public String getLeftLight() {
		return StringUtils.isEmpty(leftLight) ? "0" : leftLight;
	}

	public void setLeftLight(String leftLight) {
		this.leftLight = leftLight;
	}

	public String getHood() {
		return StringUtils.isEmpty(hood) ? "0" : hood;
	}

	public void setHood(String hood) {
		this.hood = hood;
	}

	// 任一车门、车窗、小灯、发动机或后备箱的状态为"1"时返回true
	public boolean hasStatus() {
		// The eleven fields are read raw, each compared with the constant "1" passed as the first
		// argument of StringUtils.isEqual, and evaluation stops at the first match. For example,
		// rightBackWin set to "1" gives true even when every other checked field is "0", while all
		// eleven at "0" gives false. Extending the check means adding another clause here.
		return StringUtils.isEqual("1", leftFrontDoor)
				|| StringUtils.isEqual("1", leftBackDoor)
				|| StringUtils.isEqual("1", rightFrontDoor)
				|| StringUtils.isEqual("1", rightBackDoor)
				|| StringUtils.isEqual("1", leftFrontWin)
				|| StringUtils.isEqual("1", leftBackWin)
				|| StringUtils.isEqual("1", rightFrontWin)
				|| StringUtils.isEqual("1", rightBackWin)
				|| StringUtils.isEqual("1", smallLight)
				|| StringUtils.isEqual("1", engine)
				|| StringUtils.isEqual("1", trunk);
	}

	/**
	 * Lists all 27 fields raw, in declaration order, so an unset field shows as null here while
	 * its getter would return "0". This helps tell missing data from a reported zero.
	 */
	@Override
	public String toString() {
		return "CarStatusMessage [vehicleId=" + vehicleId + ", leftFrontDoor="
				+ leftFrontDoor + ", rightFrontDoor=" + rightFrontDoor
				+ ", leftBackDoor=" + leftBackDoor + ", rightBackDoor="
				+ rightBackDoor + ", footBrake=" + footBrake + ", engine="
				+ engine + ", leftLight=" + leftLight + ", rightLight="
				+ rightLight + ", smallLight=" + smallLight + ", lock=" + lock
				+ ", trunk=" + trunk + ", hood=" + hood + ", handBrake="
				+ handBrake + ", isInDefend=" + isInDefend
				+ ", ignitionSwitch=" + ignitionSwitch + ", wiper=" + wiper
				+ ", driverSeatBelt=" + driverSeatBelt + ", reportTime="
				+ reportTime + ", leftFrontTyre=" + leftFrontTyre
				+ ", leftBackTyre=" + leftBackTyre + ", rightFrontTyre="
				+ rightFrontTyre + ", rightBackTyre=" + rightBackTyre
				+ ", leftFrontWin=" + leftFrontWin + ", leftBackWin="
				+ leftBackWin + ", rightFrontWin=" + rightFrontWin
				+ ", rightBackWin=" + rightBackWin + "]";
	}

}
