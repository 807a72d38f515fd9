/*
 * Holds six string attributes of a terminal switch. Each getter passes its field through
 * StringUtils.isEmpty and returns an empty string when that check succeeds, otherwise the field
 * itself, while the setters store values unchanged.
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

/**
 * 获取终端状态的实体类
 */
public class TerminalStatus {

	String switchOn;
	String id;
	String switchName;
	String type;
	String switchOff;
	String switchFlag;

	/**
	 * The substitution happens on each read, and the stored field keeps whatever the setter was
	 * given.
	 */
	public String getSwitchOn() {
		return StringUtils.isEmpty(switchOn) ? "" : switchOn;
	}

	public void setSwitchOn(String switchOn) {
		this.switchOn = switchOn;
	}

	public String getId() {
		return StringUtils.isEmpty(id) ? "" : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSwitchName() {
		return StringUtils.isEmpty(switchName) ? "" : switchName;
	}

	public void setSwitchName(String switchName) {
		this.switchName = switchName;
	}

	public String getType() {
		return StringUtils.isEmpty(type) ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSwitchOff() {
		return StringUtils.isEmpty(switchOff) ? "" : switchOff;
	}

	public void setSwitchOff(String switchOff) {
		this.switchOff = switchOff;
	}

	public String getSwitchFlag() {
		return StringUtils.isEmpty(switchFlag) ? "" : switchFlag;
	}

	public void setSwitchFlag(String switchFlag) {
		this.switchFlag = switchFlag;
	}

	/**
	 * Prints the raw fields rather than the getters' substituted values, so its output can differ
	 * from what the getters return.
	 */
	@Override
	public String toString() {
		return "TerminalStatus [switchOn=" + switchOn + ", id=" + id + ", switchName=" + switchName + ", type=" + type
				+ ", switchOff=" + switchOff + ", switchFlag=" + switchFlag + "]";
	}
}
