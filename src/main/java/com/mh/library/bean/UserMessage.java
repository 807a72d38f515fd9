/*
 * Carries one user's basic details as a Serializable bean whose getters and setters store and
 * return values unchanged.
 */
package com.mh.library.bean;

import java.io.Serializable;

public class UserMessage implements Serializable {

	/**
	 * The fields are public, so callers may set them directly; id is 0 and the strings are null
	 * until assigned.
	 */
	public int id;
	public String createTime;
	public String smsCode;
	public String userName;
	public String mobile;
	public String creator;
	public String headUri;

	public String getHeadUri() {
		return headUri;
	}

	public void setHeadUri(String headUri) {
		this.headUri = headUri;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreator() {
		return creator;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	@Override
	public String toString() {
		// Includes every field, smsCode and mobile among them, so logging this string writes those
		// values out.
		return "UserMessage [id=" + id + ", createTime=" + createTime
				+ ", smsCode=" + smsCode + ", userName=" + userName
				+ ", mobile=" + mobile + ", creator=" + creator + ", headUri="
				+ headUri + "]";
	}
}
