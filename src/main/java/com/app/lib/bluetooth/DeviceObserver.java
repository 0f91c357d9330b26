/*
 * Observer callback receiving the connected-device count and the device list.
 */
package com.app.lib.bluetooth;

import java.util.List;

public abstract class DeviceObserver {
	public abstract void onDevicesChanged(int connectionCount, List devices);
}
