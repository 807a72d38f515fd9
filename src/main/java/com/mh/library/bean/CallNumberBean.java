/*
 * Holds a configuration name and its content. The getters return the stored values unchanged,
 * which is null when unset, and toString wraps both values in single quotes.
 */
package com.mh.library.bean;

public class CallNumberBean {
    private String configName;
    private String configContent;

    public String getConfigName() {
        return configName;
    }

    public String getConfigContent() {
        return configContent;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigContent(String configContent) {
        this.configContent = configContent;
    }

    @Override
    public String toString() {
        return "CallNumberBean{" +
                "configName='" + configName + '\'' +
                ", configContent='" + configContent + '\'' +
                '}';
    }
}
