/*
 * Describes one scheduled start, holding its id, start time, repeat pattern, type, switch flag, a
 * millisecond value and creation time, all as strings. The getters return "" when
 * StringUtils.isEmpty reports a field empty. getStartTime also pads the hour and minute to two
 * digits each, so stored values like "9:5" display as "09:05".
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

import java.io.Serializable;

public class BespokeFiring implements Serializable{

    // ID
    String id;
    // 定时好开始时间
    String startTime;
    // 重复模式
    String weeks;
    String type;
    // 定时好开关标志
    String switchFlag;
    String milliSecond;
    // 创建时间
    String createTime;

    /**
     * All seven parameters are Strings taken by position, so swapping two of them still compiles.
     * The order must follow the declaration.
     */
    public BespokeFiring(String id, String startTime, String weeks, String type, String switchFlag, String milliSecond, String createTime) {
        this.id = id;
        this.startTime = startTime;
        this.weeks = weeks;
        this.type = type;
        this.switchFlag = switchFlag;
        this.milliSecond = milliSecond;
        this.createTime = createTime;
    }

    public String getId() {
        return StringUtils.isEmpty(id) ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // 把 "H:M" 补零成 "HH:MM"
    public String getStartTime() {
        if(StringUtils.isEmpty(startTime)){return "";}
        // A value longer than one character must contain a colon, because split[1] is read next.
        // For example, "9:5" yields "09:05" and "12:30" is returned unchanged. A one-character
        // value such as "7" skips the split and is returned as it is.
        if(startTime.length()>1) {
            String[] split = startTime.split(":");
            if (split[0].length() > 1) {
            } else {
                split[0] = "0" + split[0];
            }
            if (split[1].length() > 1) {
            } else {
                split[1] = "0" + split[1];
            }
            return split[0] + ":" + split[1];
        }else {
            return StringUtils.isEmpty(startTime)?"":startTime;
        }
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getWeeks() {
        return StringUtils.isEmpty(weeks) ? "" : weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getType() {
        return StringUtils.isEmpty(type) ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSwitchFlag() {
        return StringUtils.isEmpty(switchFlag) ? "" : switchFlag;
    }

    public void setSwitchFlag(String switchFlag) {
        this.switchFlag = switchFlag;
    }

    public String getMilliSecond() {
        return StringUtils.isEmpty(milliSecond) ? "" : milliSecond;
    }

    public void setMilliSecond(String milliSecond) {
        this.milliSecond = milliSecond;
    }

    public String getCreateTime() {
        return StringUtils.isEmpty(createTime) ? "" : createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The raw fields are printed here, so startTime appears as stored, without the padding that
     * getStartTime adds.
     */
    @Override
    public String toString() {
        return "BespokeFiring{" +
                "id='" + id + '\'' +
                ", startTime='" + startTime + '\'' +
                ", weeks='" + weeks + '\'' +
                ", type='" + type + '\'' +
                ", switchFlag='" + switchFlag + '\'' +
                ", milliSecond='" + milliSecond + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
