/*
 * Shows Bluetooth LE scan results in a ListView, one row per device with its name and MAC address.
 * The context and the item list come from the AbstractListAdapter superclass. Items are cast to
 * BleDevice, so the list must hold only BleDevice objects.
 */
package com.rendania.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.rendania.jvdian.R;

import java.util.List;

/**
 * 扫描结果界面的ListView Adapter
 */
public class ScanResultAdapter extends AbstractListAdapter {

    public ScanResultAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ScanResultViewHolder holder;
        if (convertView != null) {
            // Recycled rows carry their holder in the tag, and new rows get one attached right
            // after inflation.
            holder = (ScanResultViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.adapter_scan_result, null);
            holder = new ScanResultViewHolder();
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
            holder.macView = (TextView) convertView.findViewById(R.id.txt_mac);
        }

        BleDevice bleDevice = (BleDevice) items.get(position);
        BluetoothDevice device = bleDevice.getDevice();
        // Name and address come from the BluetoothDevice wrapped by the scan result.
        String name = device.getName();
        String mac = device.getAddress();
        bleDevice.getRssi();

        holder.nameView.setText(name);
        holder.macView.setText(mac);

        return convertView;
    }

    class ScanResultViewHolder {
        TextView nameView;
        TextView macView;
    }
}
