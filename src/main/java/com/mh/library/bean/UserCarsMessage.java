/*
 * Holds one vehicle record as strings, plus its key data, behind plain getters and setters. Most
 * getters turn any value that StringUtils.isEmpty reports as empty into "", so callers get no null
 * from them. getOwnerFlag, getPeccancyPrice, getEffectiveEndTime, getKeyinfo and getKeyinfos
 * return the stored value unchanged, and getControlFlag substitutes "1" instead of "". Setters
 * store whatever they receive without checks, so these defaults apply only on read and never
 * change the stored fields.
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are package-private, so code in com.mh.library.bean can read or assign them directly,
 * bypassing both the setters and the getters' empty-value defaults.
 */
public class UserCarsMessage implements Serializable {

    String vehicleId; // 车辆ID
    String vehicleHWId;// 车辆硬件ID
    String styleId;// 车辆型号ID
    String styleName;// 车辆型号名称
    String brandId;// 品牌
    String brandName;// 品牌名称
    String bandDate;// 上牌日期
    String vehicleLogo;// 车辆标志
    String simId;// SIM卡号
    String equipmentId;// 硬件号
    String modelId;// 车系ID
    String modelName;// 车系名称
    String licensePlate;// 车牌号
    String engineNumber;// 引擎号
    String insuranceTime;// 保险期限
    String annualTime;// 年检期限
    String createTime;// 创建时间
    String creator;// 创建人
    String orgCode;// OEM组织
    String vin;// vin 车架号
    String purchaseTime;// 购买日期
    String choseFlag;// 是否是默认车辆
    String ownerFlag;// 车主标识
    /**
     * This field and peccancyPrice are returned as stored, so they are null until set, while
     * licenseConfigId falls back to "" on read.
     */
    String effectiveEndTime;
    String licenseConfigId;
    String peccancyPrice;
    /**
     * Stored raw: only getControlFlag applies the "1" default, so direct field reads and toString
     * still see null or "" when unset.
     */
    String controlFlag;
    /**
     * A single key object kept alongside the keyinfos list; nothing in this class ties the two
     * together or keeps them consistent.
     */
    Keyinfo keyinfo;
    List<Keyinfo> keyinfos;// 钥匙列表

    /**
     * Example: a record whose controlFlag was never set, or was set to "", reports "1" here; a
     * non-empty value such as "0" is returned unchanged.
     */
    public String getControlFlag() {
        return StringUtils.isEmpty(controlFlag) ? "1" : controlFlag;
    }



    public void setControlFlag(String controlFlag) {
        this.controlFlag = controlFlag;
    }

    public String getPeccancyPrice() {
        return peccancyPrice;
    }

    public void setPeccancyPrice(String peccancyPrice) {
        this.peccancyPrice = peccancyPrice;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public String getLicenseConfigId() {
        return StringUtils.isEmpty(licenseConfigId) ? "" : licenseConfigId;
    }

    public void setLicenseConfigId(String licenseConfigId) {
        this.licenseConfigId = licenseConfigId;
    }

    /**
     * Returned without the empty-to-"" fallback, so callers must handle null.
     */
    public String getOwnerFlag() {
        return ownerFlag;
    }

    public void setOwnerFlag(String ownerFlag) {
        this.ownerFlag = ownerFlag;
    }

    /**
     * Example: after setVehicleId(null) this returns "", so comparisons on the result need no null
     * check.
     */
    public String getVehicleId() {
        return StringUtils.isEmpty(vehicleId) ? "" : vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleHWId() {
        return StringUtils.isEmpty(vehicleHWId) ? "" : vehicleHWId;
    }

    public void setVehicleHWId(String vehicleHWId) {
        this.vehicleHWId = vehicleHWId;
    }

    public String getStyleId() {
        return StringUtils.isEmpty(styleId) ? "" : styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getStyleName() {
        return StringUtils.isEmpty(styleName) ? "" : styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getBrandId() {
        return StringUtils.isEmpty(brandId) ? "" : brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return StringUtils.isEmpty(brandName) ? "" : brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBandDate() {
        return StringUtils.isEmpty(bandDate) ? "" : bandDate;
    }

    public void setBandDate(String bandDate) {
        this.bandDate = bandDate;
    }

    public String getVehicleLogo() {
        return StringUtils.isEmpty(vehicleLogo) ? "" : vehicleLogo;
    }

    public void setVehicleLogo(String vehicleLogo) {
        this.vehicleLogo = vehicleLogo;
    }

    public String getSimId() {
        return StringUtils.isEmpty(simId) ? "" : simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getEquipmentId() {
        return StringUtils.isEmpty(equipmentId) ? "" : equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getModelId() {
        return StringUtils.isEmpty(modelId) ? "" : modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return StringUtils.isEmpty(modelName) ? "" : modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getLicensePlate() {
        return StringUtils.isEmpty(licensePlate) ? "" : licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getEngineNumber() {
        return StringUtils.isEmpty(engineNumber) ? "" : engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getInsuranceTime() {
        return StringUtils.isEmpty(insuranceTime) ? "" : insuranceTime;
    }

    public void setInsuranceTime(String insuranceTime) {
        this.insuranceTime = insuranceTime;
    }

    public String getAnnualTime() {
        return StringUtils.isEmpty(annualTime) ? "" : annualTime;
    }

    public void setAnnualTime(String annualTime) {
        this.annualTime = annualTime;
    }

    public String getCreateTime() {
        return StringUtils.isEmpty(createTime) ? "" : createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreator() {
        return StringUtils.isEmpty(creator) ? "" : creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getOrgCode() {
        return StringUtils.isEmpty(orgCode) ? "" : orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getVin() {
        return StringUtils.isEmpty(vin) ? "" : vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPurchaseTime() {
        return StringUtils.isEmpty(purchaseTime) ? "" : purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getChoseFlag() {
        return StringUtils.isEmpty(choseFlag) ? "" : choseFlag;
    }

    public void setChoseFlag(String choseFlag) {
        this.choseFlag = choseFlag;
    }

    /**
     * Stores the reference passed in, so later changes to that Keyinfo object show through
     * getKeyinfo.
     */
    public void setKeyinfo(Keyinfo keyinfo) {
        this.keyinfo = keyinfo;
    }
    public Keyinfo getKeyinfo() {
        return keyinfo;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from it changes
     * this record; it is null until set.
     */
    public List<Keyinfo> getKeyinfos() {
        return keyinfos;
    }

    public void setKeyinfos(List<Keyinfo> keyinfos) {
        this.keyinfos = keyinfos;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getters' results, so unset values appear as null
        // here even where a getter would give "" or "1"; keyinfo and keyinfos are printed by their
        // own toString.
        return "UserCarsMessage{" +
                "vehicleId='" + vehicleId + '\'' +
                ", vehicleHWId='" + vehicleHWId + '\'' +
                ", styleId='" + styleId + '\'' +
                ", styleName='" + styleName + '\'' +
                ", brandId='" + brandId + '\'' +
                ", brandName='" + brandName + '\'' +
                ", bandDate='" + bandDate + '\'' +
                ", vehicleLogo='" + vehicleLogo + '\'' +
                ", simId='" + simId + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", modelId='" + modelId + '\'' +
                ", modelName='" + modelName + '\'' +
                ", licensePlate='" + licensePlate + '\'' +
                ", engineNumber='" + engineNumber + '\'' +
                ", insuranceTime='" + insuranceTime + '\'' +
                ", annualTime='" + annualTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", creator='" + creator + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", vin='" + vin + '\'' +
                ", purchaseTime='" + purchaseTime + '\'' +
                ", choseFlag='" + choseFlag + '\'' +
                ", ownerFlag='" + ownerFlag + '\'' +
                ", effectiveEndTime='" + effectiveEndTime + '\'' +
                ", licenseConfigId='" + licenseConfigId + '\'' +
                ", peccancyPrice='" + peccancyPrice + '\'' +
                ", controlFlag='" + controlFlag + '\'' +
                ", keyinfo=" + keyinfo +
                ", keyinfos=" + keyinfos +
                '}';
    }
}
