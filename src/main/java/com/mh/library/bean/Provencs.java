/*
 * Describes one province as ten string fields with plain accessors. compareTo orders provinces by
 * name, so lists of them can be sorted with Collections.sort or kept in sorted collections. The
 * length-like fields are stored as text, so the caller must parse them before any numeric use.
 */
package com.mh.library.bean;

/**
 * 省份信息
 *
 */
public class Provencs implements Comparable<Provencs>{
	
	private String ID;
	private String ProvencId; 
	private String ProvenceName;
	/**
	 * Held as a String, so comparing two such values as text ranks "10" before "9"; parse them
	 * before comparing sizes.
	 */
	private String CarNumberLen; 
	private String CarCodeLen;
	private String CarDriveLen;
	private String CarOwnerLen;
	private String DrivingLicense;
	private String MajorViolation;
	private String OwnerCardLen;
	
	public void setID(String ID) {
		 this.ID = ID;
	 }
	 public String getID() {
		 return ID;
	 }

	public void setProvencId(String ProvencId) {
		 this.ProvencId = ProvencId;
	 }
	 public String getProvencId() {
		 return ProvencId;
	 }

	public void setProvenceName(String ProvenceName) {
		 this.ProvenceName = ProvenceName;
	 }
	 public String getProvenceName() {
		 return ProvenceName;
	 }

	public void setCarNumberLen(String CarNumberLen) {
		 this.CarNumberLen = CarNumberLen;
	 }
	 public String getCarNumberLen() {
		 return CarNumberLen;
	 }

	public void setCarCodeLen(String CarCodeLen) {
		 this.CarCodeLen = CarCodeLen;
	 }
	 public String getCarCodeLen() {
		 return CarCodeLen;
	 }

	public void setCarDriveLen(String CarDriveLen) {
		 this.CarDriveLen = CarDriveLen;
	 }
	 public String getCarDriveLen() {
		 return CarDriveLen;
	 }

	public void setCarOwnerLen(String CarOwnerLen) {
		 this.CarOwnerLen = CarOwnerLen;
	 }
	 public String getCarOwnerLen() {
		 return CarOwnerLen;
	 }

	public void setDrivingLicense(String DrivingLicense) {
		 this.DrivingLicense = DrivingLicense;
	 }
	 public String getDrivingLicense() {
		 return DrivingLicense;
	 }

	public void setMajorViolation(String MajorViolation) {
		 this.MajorViolation = MajorViolation;
	 }
	 public String getMajorViolation() {
		 return MajorViolation;
	 }

	public void setOwnerCardLen(String OwnerCardLen) {
		 this.OwnerCardLen = OwnerCardLen;
	 }
	 public String getOwnerCardLen() {
		 return OwnerCardLen;
	 }

	@Override
	public String toString() {
		return "Provencs [ID=" + ID + ", ProvencId=" + ProvencId
				+ ", ProvenceName=" + ProvenceName + ", CarNumberLen="
				+ CarNumberLen + ", CarCodeLen=" + CarCodeLen
				+ ", CarDriveLen=" + CarDriveLen + ", CarOwnerLen="
				+ CarOwnerLen + ", DrivingLicense=" + DrivingLicense
				+ ", MajorViolation=" + MajorViolation + ", OwnerCardLen="
				+ OwnerCardLen + "]";
	}
	
	@Override
	public int compareTo(Provencs another) {
		// Orders by String.compareTo on ProvenceName, which compares UTF-16 code unit values, not
		// locale-aware collation; for example, names "A" and "B" give -1. A null name on either
		// side throws NullPointerException. Because equals is not overridden, a TreeSet or TreeMap
		// treats two different objects with the same name as a single entry.
		return this.getProvenceName().compareTo(another.getProvenceName());
	}
}
