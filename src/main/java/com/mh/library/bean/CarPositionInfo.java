/*
 * Holds one vehicle position and condition snapshot as text fields that are filled through setters
 * and read back through getters. Setters store the value unchanged. Each getter asks
 * StringUtils.isEmpty whether the stored text counts as empty and returns "0" in that case, so
 * callers see "0" both for a reported zero and for a value that never arrived. toString skips the
 * getters and reads the fields directly. The class declares no serialVersionUID, so Java derives
 * one from the class shape, and adding, removing or renaming fields changes the serialized form.
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

import java.io.Serializable;

//车况信息值对象
public class CarPositionInfo implements Serializable {

    /**
     * Every reading, numeric ones such as coordinates and mileage included, is kept as a string. A
     * caller that parses a value through its getter gets "0" when the field is empty, and "0"
     * parses cleanly as a number.
     */
    private String al; // 高度
    private String enduranceMile; // 续航里程
    /**
     * This is the only field not in camel case. Its accessor pair is getFcph/setFcph and toString
     * labels it fcph, so renaming it means keeping those places in step.
     */
    private String FCPH; // 油耗
    private String gpsSpeed; // gps时速
    private String gpsState; // gps状态
    private String hd; // 航向
    private String isInDefend; // 是否设防
    private String lat; // 纬度
    private String lon; // 经度
    private String onlineState; // 在线状态
    /**
     * This getter falls back to "0" like every other getter here, so a missing report time comes
     * back as "0" rather than as empty text.
     */
    private String reportTime; // 上报时间
    private String residualOil; // 剩余油量
    private String rpm; // 转速
    private String speed; // 车速
    private String temperature; // 温度
    private String totalMileage; // 总里程
    private String vehicleId; // 车辆ID
    private String voltage; // 电压

    /**
     * Prints raw field values, so an unset field shows as null here even though its getter returns
     * "0". That difference helps tell a missing value from a reported zero while debugging.
     */
    @Override
    public String toString() {
        return "CarPositionInfo [al=" + al + ", enduranceMile=" + enduranceMile + ", fcph=" + FCPH
                + ", gpsSpeed=" + gpsSpeed + ", gpsState=" + gpsState + ", hd=" + hd + ", isInDefend=" + isInDefend
                + ", lat=" + lat + ", lon=" + lon + ", onlineState=" + onlineState + ", reportTime=" + reportTime
                + ", residualOil=" + residualOil + ", rpm=" + rpm + ", speed=" + speed + ", temperature=" + temperature
                + ", totalMileage=" + totalMileage + ", vehicleId=" + vehicleId + ", voltage=" + voltage + "]";
    }

    /**
     * Every getter in this class follows this shape: when isEmpty reports the field empty the
     * result is "0", otherwise the stored text. For example, with al set to "35" the result is
     * "35".
     */
    public String getAl() {
        return StringUtils.isEmpty(al) ? "0" : al;
    }

    public void setAl(String al) {
        this.al = al;
    }

    public String getEnduranceMile() {
        return StringUtils.isEmpty(enduranceMile) ? "0" : enduranceMile;
    }

    public void setEnduranceMile(String enduranceMile) {
        this.enduranceMile = enduranceMile;
    }

    public String getFcph() {
        return StringUtils.isEmpty(FCPH) ? "0" : FCPH;
    }

    /**
     * The setter does not normalise its argument: whatever is passed, empty text included, is
     * stored and only replaced by "0" when read.
     */
    public void setFcph(String fcph) {
        FCPH = fcph;
    }

    public String getGpsSpeed() {
        return StringUtils.isEmpty(gpsSpeed) ? "0" : gpsSpeed;
    }

    public void setGpsSpeed(String gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public String getGpsState() {
        return StringUtils.isEmpty(gpsState) ? "0" : gpsState;
    }

    public void setGpsState(String gpsState) {
        this.gpsState = gpsState;
    }

    public String getHd() {
        return StringUtils.isEmpty(hd) ? "0" : hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getIsInDefend() {
        return StringUtils.isEmpty(isInDefend) ? "0" : isInDefend;
    }

    public void setIsInDefend(String isInDefend) {
        this.isInDefend = isInDefend;
    }

    public String getLat() {
        return StringUtils.isEmpty(lat) ? "0" : lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return StringUtils.isEmpty(lon) ? "0" : lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getOnlineState() {
        return StringUtils.isEmpty(onlineState) ? "0" : onlineState;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    public String getReportTime() {
        return StringUtils.isEmpty(reportTime) ? "0" : reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getResidualOil() {
        return StringUtils.isEmpty(residualOil) ? "0" : residualOil;
    }

    public void setResidualOil(String residualOil) {
        this.residualOil = residualOil;
    }

    public String getRpm() {
        return StringUtils.isEmpty(rpm) ? "0" : rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getSpeed() {
        return StringUtils.isEmpty(speed) ? "0" : speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getTemperature() {
        return StringUtils.isEmpty(temperature) ? "0" : temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTotalMileage() {
        return StringUtils.isEmpty(totalMileage) ? "0" : totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getVehicleId() {
        return StringUtils.isEmpty(vehicleId) ? "0" : vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVoltage() {
        return StringUtils.isEmpty(voltage) ? "0" : voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }
}
