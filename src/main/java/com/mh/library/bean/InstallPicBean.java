/*
 * Read-only holder pairing a brand, series and model with a list of picture addresses. getPicData
 * returns the stored list itself, which is null if it was never set.
 */
package com.mh.library.bean;

import java.util.List;

/**
 * 安装图：品牌、车系、车型及其图片地址
 */
public class InstallPicBean {

    private String brand;
    private String style;
    private String model;
    private List<String> picData;

    public String getBrand() {
        return brand;
    }

    public String getStyle() {
        return style;
    }

    public String getModel() {
        return model;
    }

    public List<String> getPicData() {
        return picData;
    }
}
