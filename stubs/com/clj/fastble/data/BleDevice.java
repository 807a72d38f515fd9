package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/** Stand-in for FastBle's BleDevice: a device seen by a scan, with its signal strength. */
public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }

    /** The signal strength. */
    public int getRssi() {
        return rssi;
    }
}
