package com.clj.fastble.exception;

/** Stand-in for FastBle's BleException: why a Bluetooth step failed. */
public class BleException {
    private final int code;
    private final String description;

    /**
     * This class can be made directly here, unlike FastBle's BleException, which is abstract and
     * used through its subclasses.
     */
    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
