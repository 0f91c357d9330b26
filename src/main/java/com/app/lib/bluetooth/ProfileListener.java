/*
 * Receives the adapter's profile-proxy callbacks and writes the result into the owning
 * BluetoothProxy's fields.
 */
package com.app.lib.bluetooth;

import android.bluetooth.BluetoothProfile;

class ProfileListener implements BluetoothProfile.ServiceListener {

	final BluetoothProxy bluetoothProxy;

	ProfileListener(BluetoothProxy bluetoothProxy) {
		this.bluetoothProxy = bluetoothProxy;
	}

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		this.bluetoothProxy.log("onServiceConnected");
		// Both fields are set before notifyStateChanged, which reports nothing while profileProxy
		// is null.
		this.bluetoothProxy.proxyEstablished = true;
		this.bluetoothProxy.profileProxy = proxy;
		this.bluetoothProxy.notifyStateChanged();
	}

	@Override
	public void onServiceDisconnected(int profile) {
		this.bluetoothProxy.log("onServiceDisconnected");
		this.bluetoothProxy.proxyEstablished = false;
		this.bluetoothProxy.profileProxy = null;
	}
}
