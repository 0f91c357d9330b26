package com.app.lib.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every Bluetooth broadcast the proxy registers for makes it report its devices again, on the
 * proxy's handler.
 */
class BluetoothReceiver extends BroadcastReceiver {
	final BluetoothProxy proxy;

	BluetoothReceiver(BluetoothProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		proxy.log("onReceive " + intent.getAction());
		proxy.handler.post(new Runnable() {
			@Override
			public void run() {
				proxy.notifyStateChanged();
			}
		});
	}
}
