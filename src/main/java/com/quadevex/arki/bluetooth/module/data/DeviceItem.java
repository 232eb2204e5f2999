package com.quadevex.arki.bluetooth.module.data;

/**
 * One device seen by a scan: its name, address and signal strength.
 */
public class DeviceItem {
	private String deviceName;
	private String deviceAddr;
	private int deviceRSSI;

	public DeviceItem(String deviceName, String deviceAddr, int deviceRSSI) {
		this.deviceName = deviceName;
		this.deviceAddr = deviceAddr;
		this.deviceRSSI = deviceRSSI;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}

	public int getDeviceRSSI() {
		return deviceRSSI;
	}
}
