/*
 * A callback that is given a newly found device together with a device list when a scan completes.
 */
package com.quadevex.arki.bluetooth.module.interfaces;

import com.quadevex.arki.bluetooth.module.data.DeviceItem;

import java.util.List;

public interface OnDeviceScanCompleteListener {
    public void onScanComplete(DeviceItem newDevice, List<DeviceItem> deviceList);
}
