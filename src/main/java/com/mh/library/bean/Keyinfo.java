/*
 * Holds one key record: a code, an expiry time as text, an alias and a numeric id. Unlike the
 * vehicle beans, its getters return fields unchanged, so unset strings come back as null and keyId
 * as 0.
 */
package com.mh.library.bean;

import java.io.Serializable;

public class Keyinfo implements Serializable {

    /**
     * 钥匙代码
     */
    private String keyCode;

    /**
     * 钥匙截止日期
     */
    private String effectiveEndTime;

    /**
     * 钥匙别名
     */
    private String aliasName;

    private int keyId;

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    /**
     * String fields are wrapped in single quotes, so an unset one prints as 'null' and an empty
     * one as '', which keeps the two apart in logs.
     */
    @Override
    public String toString() {
        return "Keyinfo{" +
                "keyCode='" + keyCode + '\'' +
                ", effectiveEndTime='" + effectiveEndTime + '\'' +
                ", aliasName='" + aliasName + '\'' +
                ", keyId=" + keyId +
                '}';
    }
}
