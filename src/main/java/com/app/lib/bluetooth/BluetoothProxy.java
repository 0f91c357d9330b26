/*
 * Keeps one Bluetooth profile proxy and reports its connected devices. establish drops any earlier
 * proxy and receiver, asks the adapter for a profile proxy, which arrives asynchronously, and
 * registers a broadcast receiver for adapter and device actions. The adapter answers through
 * ProfileListener, which sets the package-private proxyEstablished and profileProxy fields and
 * calls notifyStateChanged. That method reads the connected devices and hands their count and list
 * to the single listener, then to each observer. close releases both the proxy and the receiver.
 */
package com.app.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.app.lib.util.Log2;

import java.util.ArrayList;
import java.util.List;

public class BluetoothProxy{
	
	/**
	 * Null where the device has no Bluetooth; ensureAdapter retries the lookup whenever it is
	 * null.
	 */
	private BluetoothAdapter adapter=null;
	/**
	 * Written by ProfileListener on connect and disconnect, so left package-private.
	 */
	boolean proxyEstablished=false;
	BluetoothProfile profileProxy=null;
	Handler handler=new Handler();
	private Context context;
	private int profileType;
	private boolean receiverRegistered=false;
	private int connectedCount=0;
	private ConnectionListener listener;
	private List observers;
	
	public BluetoothProxy(){
		adapter=BluetoothAdapter.getDefaultAdapter();
	}
	
	void log(final String message){
		Log2.log(message);
	}
	
	private BluetoothProfile.ServiceListener serviceListener=new ProfileListener(this);

	private void closeProfile(){
		log("closeProfile");
		// Does nothing until a proxy has arrived; clearing adapter makes the next ensureAdapter
		// fetch it again.
		if(adapter!=null&&profileProxy!=null){
			adapter.closeProfileProxy(profileType,profileProxy);
			adapter=null;
			profileProxy=null;
			proxyEstablished=false;
		}
	}
	
	/**
	 * With a null context, only the previous proxy and receiver are torn down.
	 */
	public void establish(final Context c, final int profileType){
		log("establish");
		if(ensureAdapter()){
			if(isEstablished()){
				closeProfile();
			}
			if(this.receiverRegistered){
				unregisterReceiver();
			}
			if(c!=null){
				this.profileType=profileType;
				this.context=c;
				try{
					// Needed again because closeProfile above may have cleared adapter.
					if(ensureAdapter()){
						// A disabled adapter gets no proxy request, yet the receiver is still
						// registered.
						if(adapter.isEnabled()){
							if(!isEstablished()){
								adapter.getProfileProxy(this.context,serviceListener,profileType);
							}
						}
						registerReceiver();
					}
				}catch(Exception e){
				}
			}
		}
	}
	
	public void setListener(ConnectionListener listener){
		this.listener=listener;
	}
	
	public void addObserver(DeviceObserver observer){
		log("addBtObserver");
		// Created on the first add; the same observer added twice is notified twice.
		if(this.observers==null){
			this.observers=new ArrayList();
		}
		this.observers.add(observer);
	}
	
	public boolean isEstablished(){
		log("isEstablishProxy");
		return this.proxyEstablished;
	}
	
	public boolean ensureAdapter(){
		if(adapter==null){
			adapter=BluetoothAdapter.getDefaultAdapter();
		}
		return adapter!=null;
	}
	
	public void unregisterReceiver(){
		log("unregisterBtReceiver");
		if(this.receiverRegistered){
			this.context.unregisterReceiver(this.receiver);
			this.receiverRegistered=false;
		}
	}
	
	/**
	 * Uses the context stored by establish, so establish must run first.
	 */
	public void registerReceiver(){
		log("registerBtReceiver");
		IntentFilter f=new IntentFilter();
			f.addAction("android.bluetooth.device.action.ACL_CONNECTED");
			f.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
			f.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
			f.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
			f.addAction("android.bluetooth.device.action.CLASS_CHANGED");
			f.addAction("android.bluetooth.device.action.FOUND");
			f.addAction("android.bluetooth.device.action.NAME_CHANGED");
			f.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
			f.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
			f.addAction("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED");
			f.addAction("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
			f.addAction("android.bluetooth.adapter.action.REQUEST_ENABLE");
			f.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
			f.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		this.context.registerReceiver(this.receiver, f);
		this.receiverRegistered=true;
	}
	
	private BroadcastReceiver receiver=new BluetoothReceiver(this);
	
	public void close(){
		log("close");
		closeProfile();
		unregisterReceiver();
	}
	
	public void notifyStateChanged(){
		log("notifyBtStateChanged");
		// Skipped until onServiceConnected has stored a proxy. With two connected devices, the
		// listener and then every observer, in add order, receive 2 and that list.
		if(this.profileProxy!=null){
			List list=this.profileProxy.getConnectedDevices();
			this.connectedCount=list.size();
			if(this.listener!=null){
				this.listener.onDevicesChanged(this.connectedCount,list);
			}
			int i=0;
			while((this.observers!=null)&&(i<this.observers.size())){
				DeviceObserver o=(DeviceObserver)this.observers.get(i);
				o.onDevicesChanged(this.connectedCount,list);
				i++;
			}
		}
	}
}
