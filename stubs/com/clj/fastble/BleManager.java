package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ble.BleBox;

/**
 * Stand-in for FastBle's BleManager: scans, connections, notifications and writes reach the
 * stand-in boxes of {@link BleBox} (the boxes in range); every callback comes on the main thread,
 * as FastBle's do.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private final Object scanToken = new Object();
    private final Map<String, Link> links = new LinkedHashMap<>();
    private Context context;
    private Handler handler;
    private long scanTimeOut = 10000;
    private BleScanCallback scanCallback;
    private List<BleDevice> scanResults;

    /** A connection to a box. */
    private static class Link {
        BleBox box;
        BleDevice device;
        BluetoothGatt gatt;
        BleGattCallback callback;
        BleNotifyCallback notify;
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
        links.clear();
        scanCallback = null;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanTimeOut = config.getScanTimeOut();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Reports each box in range, then finishes after the scan rule's time. */
    public void scan(final BleScanCallback callback) {
        if (!isBlueEnable() || scanCallback != null) {
            callback.onScanStarted(false);
            return;
        }
        scanCallback = callback;
        scanResults = new ArrayList<>();
        final List<BleDevice> results = scanResults;
        post(scanToken, 0, () -> callback.onScanStarted(true));
        for (final BleBox box : new ArrayList<>(BleBox.nearby)) {
            post(scanToken, 0, () -> {
                // The signal strength is always -60 here, whereas FastBle reports the strength
                // measured for each device the radio hears.
                BleDevice device = new BleDevice(box.device(), -60);
                results.add(device);
                callback.onScanning(device);
            });
        }
        post(scanToken, scanTimeOut, this::cancelScan);
    }

    /** The scan finishes now with what it found. */
    public void cancelScan() {
        if (scanCallback == null) {
            return;
        }
        final BleScanCallback callback = scanCallback;
        final List<BleDevice> results = scanResults;
        scanCallback = null;
        main().removeCallbacksAndMessages(scanToken);
        post(null, 0, () -> callback.onScanFinished(results));
    }

    public BluetoothGatt connect(final BleDevice device, final BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(device, new BleException(102, "Bluetooth not enable!"));
            return null;
        }
        callback.onStartConnect();
        BleBox box = BleBox.find(device.getMac());
        if (box == null) {
            post(null, 0, () -> callback.onConnectFail(device, new BleException(100, "Timeout Exception Occurred!")));
            return null;
        }
        final Link link = new Link();
        link.box = box;
        link.device = device;
        link.callback = callback;
        link.gatt = device.getDevice().connectGatt(context, false, callback);
        box.connected(link.gatt);
        links.put(device.getMac(), link);
        // Success is posted at once, with no wait for the device, whereas FastBle calls
        // onConnectSuccess only after the link is up and its services have been discovered.
        post(null, 0, () -> callback.onConnectSuccess(device, link.gatt, BluetoothGatt.GATT_SUCCESS));
        return link.gatt;
    }

    public void notify(BleDevice device, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        Link link = links.get(device.getMac());
        if (link == null || !link.box.offers(uuidService, uuidNotify, 1)) {
            post(null, 0, () -> callback.onNotifyFailure(new BleException(101, "this characteristic not support notify!")));
            return;
        }
        link.notify = callback;
        post(null, 0, callback::onNotifySuccess);
    }

    /** Writes a frame; the box's answers come as notifications. */
    public void write(BleDevice device, String uuidService, String uuidWrite, final byte[] data,
                      final BleWriteCallback callback) {
        final Link link = links.get(device.getMac());
        if (link == null || !link.box.offers(uuidService, uuidWrite, 2)) {
            post(null, 0, () -> callback.onWriteFailure(new BleException(101, "this characteristic not support write!")));
            return;
        }
        // Always one call with current and total of 1 for the whole frame, whereas FastBle splits
        // data longer than 20 bytes into pieces by default and calls onWriteSuccess once per
        // piece.
        post(null, 0, () -> callback.onWriteSuccess(1, 1, data));
        for (final byte[] answer : link.box.answer(data)) {
            post(null, 0, () -> {
                if (link.notify != null && links.get(link.device.getMac()) == link) {
                    link.notify.onCharacteristicChanged(answer);
                }
            });
        }
    }

    /** Each connection ends, told to its callback as an active disconnect. */
    public void disconnectAllDevice() {
        for (final Link link : links.values()) {
            post(null, 0, () -> link.callback.onDisConnected(true, link.device, link.gatt, 0));
        }
        links.clear();
    }

    private void post(Object token, long delay, Runnable task) {
        main().postAtTime(task, token, SystemClock.uptimeMillis() + delay);
    }

    private Handler main() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
