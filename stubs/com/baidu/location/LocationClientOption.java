package com.baidu.location;

/** Stand-in for Baidu's LocationClientOption. */
public class LocationClientOption {
    boolean openGps;
    /**
     * Ignored here; in Baidu's SDK it adds addresses.
     */
    boolean needAddress;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; under 1000 means one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
