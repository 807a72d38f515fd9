/*
 * Holds one air-conditioner state: temperature, fan speed and four on/off switches, each paired
 * with a flag marking whether that value changed. fromHexData builds a state from a hex string,
 * taking temperature and speed from the third and fourth bytes and the switches from bits of the
 * first byte. equals compares the receiver with an argument state, looking only at the values the
 * argument flags as changed, so the result depends on which object is the argument. Every field is
 * primitive, so clone yields a fully independent copy.
 */
package com.mh.library.bean;

import android.support.annotation.Nullable;

import com.mh.library.util.HexUtils;

import java.io.Serializable;

public class AirConditioner implements Serializable, Cloneable {

    /**
     * equals never compares this flag and fromHexData never sets it; only the accessors and
     * toString touch it.
     */
    private boolean control;

    private int temperature;
    /**
     * When this flag is set on the argument to equals, temperature must match; when it is clear,
     * any temperature matches. The other Change flags work the same way for their own values.
     */
    private boolean temperatureChange;
    
    private int airSpeed;
    private boolean airSpeedChange;
    
    /**
     * fromHexData fills powderSwitch and acMaxSwitch, but equals compares neither of them,
     * whatever their Change flags say.
     */
    private int powderSwitch;
    private boolean powderSwitchChange;
    
    private int acSwitch;
    private boolean acSwitchChange;
    
    private int acMaxSwitch;
    private boolean acMaxSwitchChange;
    
    private int autoSwitch;
    private boolean autoSwitchChange;

    public boolean isControl() {
		return control;
	}

	public void setControl(boolean control) {
		this.control = control;
	}

	public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public boolean isTemperatureChange() {
        return temperatureChange;
    }

    public void setTemperatureChange(boolean temperatureChange) {
        this.temperatureChange = temperatureChange;
    }

    public int getAirSpeed() {
        return airSpeed;
    }

    public void setAirSpeed(int airSpeed) {
        this.airSpeed = airSpeed;
    }

    public boolean isAirSpeedChange() {
        return airSpeedChange;
    }

    public void setAirSpeedChange(boolean airSpeedChange) {
        this.airSpeedChange = airSpeedChange;
    }

    public int getPowderSwitch() {
        return powderSwitch;
    }

    public void setPowderSwitch(int powderSwitch) {
        this.powderSwitch = powderSwitch;
    }

    public boolean isPowderSwitchChange() {
        return powderSwitchChange;
    }

    public void setPowderSwitchChange(boolean powderSwitchChange) {
        this.powderSwitchChange = powderSwitchChange;
    }

    public int getAcSwitch() {
        return acSwitch;
    }

    public void setAcSwitch(int acSwitch) {
        this.acSwitch = acSwitch;
    }

    public boolean isAcSwitchChange() {
        return acSwitchChange;
    }

    public void setAcSwitchChange(boolean acSwitchChange) {
        this.acSwitchChange = acSwitchChange;
    }

    public int getAcMaxSwitch() {
        return acMaxSwitch;
    }

    public void setAcMaxSwitch(int acMaxSwitch) {
        this.acMaxSwitch = acMaxSwitch;
    }

    public boolean isAcMaxSwitchChange() {
        return acMaxSwitchChange;
    }

    public void setAcMaxSwitchChange(boolean acMaxSwitchChange) {
        this.acMaxSwitchChange = acMaxSwitchChange;
    }

    public int getAutoSwitch() {
        return autoSwitch;
    }

    public void setAutoSwitch(int autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public boolean isAutoSwitchChange() {
        return autoSwitchChange;
    }

    public void setAutoSwitchChange(boolean autoSwitchChange) {
        this.autoSwitchChange = autoSwitchChange;
    }

    @Override
    public Object clone() {
        // Object.clone throws CloneNotSupportedException only for classes that do not implement
        // Cloneable, and this class does, so o is never left null in this catch path.
        AirConditioner o = null;
        try {
            o = (AirConditioner) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        return "AirConditioner{" +
                "control=" + control +
                ", temperature=" + temperature +
                ", temperatureChange=" + temperatureChange +
                ", airSpeed=" + airSpeed +
                ", airSpeedChange=" + airSpeedChange +
                ", powderSwitch=" + powderSwitch +
                ", powderSwitchChange=" + powderSwitchChange +
                ", acSwitch=" + acSwitch +
                ", acSwitchChange=" + acSwitchChange +
                ", acMaxSwitch=" + acMaxSwitch +
                ", acMaxSwitchChange=" + acMaxSwitchChange +
                ", autoSwitch=" + autoSwitch +
                ", autoSwitchChange=" + autoSwitchChange +
                '}';
    }

    // 只比较对方标记为已变化的字段；对方关闭空调时只比较空调开关
    @Override
    public boolean equals(@Nullable Object o) {
        // null fails instanceof, so a null or a non-AirConditioner argument gives false.
        if(o instanceof AirConditioner){
            AirConditioner ac = (AirConditioner) o;
            // Example: the receiver has acSwitch 1 and temperature 26, and the argument has
            // acSwitchChange true with acSwitch 0 and temperatureChange true with 20. The result
            // is false from acSwitch alone, and would be true for a receiver acSwitch of 0,
            // whatever the temperatures.
            if(ac.acSwitchChange){
                if(ac.acSwitch==0){
                    return acSwitch==ac.acSwitch;
                }
            }
            // Past this point the argument either turns the unit on or leaves acSwitch unflagged.
            // Each match starts true and turns false only when its flag is set and the values
            // differ. For example, an argument with only airSpeedChange set and airSpeed 2 equals
            // any state whose airSpeed is 2.
            boolean acSwitchMatches=true;
            if(ac.acSwitchChange){
                if(acSwitch!=ac.acSwitch){
                    acSwitchMatches=false;
                }
            }
            boolean autoSwitchMatches=true;
            if(ac.autoSwitchChange){
                if(autoSwitch != ac.autoSwitch){
                    autoSwitchMatches=false;
                }
            }
            boolean airSpeedMatches=true;
            if(ac.airSpeedChange){
                if(airSpeed != ac.airSpeed){
                    airSpeedMatches=false;
                }
            }
            boolean temperatureMatches=true;
            if(ac.temperatureChange){
                if(temperature != ac.temperature){
                    temperatureMatches=false;
                }
            }
            return acSwitchMatches && autoSwitchMatches && airSpeedMatches && temperatureMatches;
        }
        return false;
    }

    public static AirConditioner fromHexData(String data){
        // The new object's Change flags all stay false, so passing it as the argument to equals
        // gives true for any AirConditioner; it compares meaningfully only as the receiver.
        AirConditioner ac = new AirConditioner();
        byte[] bytes = HexUtils.hexToBytes(data);
        // Java bytes are signed, so a byte of 0x80 or above becomes a negative int here. The data
        // must decode to at least four bytes or this index throws.
        ac.setAirSpeed(bytes[3]);
        ac.setTemperature(bytes[2]);
        // 第一个字节的二进制位依次表示各开关状态
        char[] chars = HexUtils.hexToBinary(data.substring(0, 2)).toCharArray();
        // Subtracting 48, the code of '0', turns '0' and '1' into 0 and 1. Index 7 is the eighth
        // character, so the binary string needs at least eight. For an eight-character string such
        // as "00000011", powderSwitch and acSwitch become 1 while acMaxSwitch and autoSwitch
        // become 0.
        ac.setPowderSwitch(chars[7]-48);
        ac.setAcSwitch(chars[6]-48);
        ac.setAcMaxSwitch(chars[5]-48);
        ac.setAutoSwitch(chars[4]-48);
        return ac;
    }

    public static void main(String[] args){
        // Parses a sample frame and prints every field through toString.
        AirConditioner ac = AirConditioner.fromHexData("0a000f01000000");
        System.out.println(ac);
    }
}
