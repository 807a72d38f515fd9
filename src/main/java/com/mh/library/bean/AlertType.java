/*
 * Holds an alert type's id and name. Each getter returns "" whenever StringUtils.isEmpty reports
 * its field empty, while toString prints the raw fields, so a null field shows as "null".
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

public class AlertType {
	String alertTypeId;
	String alertTypeName;
	public String getAlertTypeId() {
		return StringUtils.isEmpty(alertTypeId)?"":alertTypeId;
	}
	public void setAlertTypeId(String alertTypeId) {
		this.alertTypeId = alertTypeId;
	}
	public String getAlertTypeName() {
		return StringUtils.isEmpty(alertTypeName)?"":alertTypeName;
	}
	public void setAlertTypeName(String alertTypeName) {
		this.alertTypeName = alertTypeName;
	}
	@Override
	public String toString() {
		return "AlertTypes [alertTypeId=" + alertTypeId + ", alertTypeName=" + alertTypeName + "]";
	}

}
