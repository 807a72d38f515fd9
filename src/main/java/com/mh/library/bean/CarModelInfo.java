/*
 * Read-only holder for one car model. Each getter passes its field through
 * StringUtils.nullToEmpty, so callers can join year, displacement and name without checking for
 * null.
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

/**
 * 车型（界面把年款、排量和名称连起来显示，所以取值不为 null）
 */
public class CarModelInfo {

    private String modelId;
    private String modelName;
    private String year;
    private String displacement;

    public String getModelId() {
        return StringUtils.nullToEmpty(modelId);
    }

    public String getModelName() {
        return StringUtils.nullToEmpty(modelName);
    }

    public String getYear() {
        return StringUtils.nullToEmpty(year);
    }

    public String getDisplacement() {
        return StringUtils.nullToEmpty(displacement);
    }
}
