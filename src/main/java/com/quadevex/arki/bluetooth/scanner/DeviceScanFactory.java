/*
 * Chooses the scanner by platform level: the android.bluetooth.le scanner on Lollipop and above,
 * otherwise the adapter's LE-scan callback. The address overloads pass a target address whose
 * sighting ends the scan early.
 */
package com.quadevex.arki.bluetooth.scanner;

import com.quadevex.arki.bluetooth.module.interfaces.OnDeviceScanCompleteListener;
import com.quadevex.arki.util.COMMONUTIL;

public class DeviceScanFactory {

    public static AbsDeviceScanTask getDeviceScanner(OnDeviceScanCompleteListener listener){
        return COMMONUTIL.isLollipopAbove() ?
                new DeviceScanTaskLollipop(listener) :
                new DeviceScanTaskJB(listener);
    }

    public static AbsDeviceScanTask getDeviceScanner(OnDeviceScanCompleteListener listener, String address){
        return COMMONUTIL.isLollipopAbove() ?
                new DeviceScanTaskLollipop(listener, address) :
                new DeviceScanTaskJB(listener, address);
    }
}
