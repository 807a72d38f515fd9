/*
 * Describes one named switch with on and off values, a flag, a numeric type and a description.
 * Fields are public and the accessors return them with no fallback, so unset strings come back as
 * null. toString builds its text by reflection over the public fields instead of naming them.
 */
package com.mh.library.bean;

import java.lang.reflect.Field;

public class DialCodeSwitch {
	public int id;
	public String switchOff;
	public String switchFlag;
	public String switchOn;
	public String switchName;
	public int type;
	public String switchDesc;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setSwitchOff(String switchOff) {
		this.switchOff = switchOff;
	}

	public String getSwitchOff() {
		return switchOff;
	}

	public void setSwitchFlag(String switchFlag) {
		this.switchFlag = switchFlag;
	}

	public String getSwitchFlag() {
		return switchFlag;
	}

	public void setSwitchOn(String switchOn) {
		this.switchOn = switchOn;
	}

	public String getSwitchOn() {
		return switchOn;
	}

	public void setSwitchName(String switchName) {
		this.switchName = switchName;
	}

	public String getSwitchName() {
		return switchName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setSwitchDesc(String switchDesc) {
		this.switchDesc = switchDesc;
	}

	public String getSwitchDesc() {
		return switchDesc;
	}

	@Override
	public String toString() {
		// getFields returns only public fields, inherited ones included, in an order reflection
		// does not fix. A subclass's public fields are included too, under the subclass's simple
		// name.
		Field[] fields = this.getClass().getFields();
		String msg = "";
		for (Field f : fields) {
			try {
				// Each entry ends with "\n,", and a field whose read throws is silently left out.
				msg += (f.getName() + "=" + f.get(this) + "\n,");
			} catch (Exception e) {
			}
		}
		// Only the last comma is dropped, so the final newline stays: fields id=3 and type=1 alone
		// would give "DialCodeSwitch[id=3\n,type=1\n]". With no public fields msg is empty and
		// substring is skipped, which avoids a negative end index.
		return this.getClass().getSimpleName()
				+ "["
				+ (fields.length == 0 ? msg : msg.substring(0,
						msg.length() - 1)) + "]";
	}

}
