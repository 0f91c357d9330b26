/*
 * Callback given the number of connected devices and their list.
 */
package com.app.lib.bluetooth;

import java.util.List;

public interface ConnectionListener {
	void onDevicesChanged(int connectionCount, List devices);
}
