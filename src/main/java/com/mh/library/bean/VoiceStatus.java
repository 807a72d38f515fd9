/*
 * Describes one voice feedback setting by id, type, subtype, content and flag, filled in through a
 * five-argument constructor.
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

public class VoiceStatus {
	String id;// ID
	String typeId;// 控车类型
	String subType;
	String voiceContent;// 语音反馈
	String voiceFlag;// 语音开关
	
	/**
	 * Declaring this constructor removes Java's implicit no-argument one, so each instance must be
	 * given all five values up front; the setters can change them later.
	 */
	public VoiceStatus(String id, String typeId,String subType,
			String voiceContent, String voiceFlag) {
		super();
		this.id = id;
		this.typeId = typeId;
		this.subType = subType;
		this.voiceContent = voiceContent;
		this.voiceFlag = voiceFlag;
	}

	/**
	 * The only getter without the "" fallback, so it can return null where the others return an
	 * empty string.
	 */
	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getId() {
		return StringUtils.isEmpty(id) ? "" : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeId() {
		return StringUtils.isEmpty(typeId) ? "" : typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getVoiceContent() {
		return StringUtils.isEmpty(voiceContent) ? "" : voiceContent;
	}

	public void setVoiceContent(String voiceContent) {
		this.voiceContent = voiceContent;
	}

	public String getVoiceFlag() {
		return StringUtils.isEmpty(voiceFlag) ? "" : voiceFlag;
	}

	public void setVoiceFlag(String voiceFlag) {
		this.voiceFlag = voiceFlag;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so unset values show as null rather than the "" the getters give.
		return "VoiceStatus [id=" + id + ", typeId=" + typeId + ", subType="
				+ subType + ", voiceContent=" + voiceContent + ", voiceFlag="
				+ voiceFlag + "]";
	}
}
