/*
 * Holds one secondary user bound to a vehicle. Every field is read-only except controlFlag, so a
 * change of control permission can be reflected on the same object without rebuilding it.
 */
package com.mh.library.bean;

/**
 * 车辆的副用户
 */
public class CarBindingUserInfo {

    private String id;
    private String userName;
    private String createTime;
    /** 控车权限："1" 允许，"0" 不允许 */
    private String controlFlag;
    /** 能否从车辆上删除 */
    private boolean canRemove;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getControlFlag() {
        return controlFlag;
    }

    public void setControlFlag(String controlFlag) {
        this.controlFlag = controlFlag;
    }

    public boolean isCanRemove() {
        return canRemove;
    }
}
