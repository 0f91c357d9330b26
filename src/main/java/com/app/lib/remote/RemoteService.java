/*
 * Binder interface with three calls that each take a tag string; DESCRIPTOR identifies the
 * interface in transactions.
 */
package com.app.lib.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteService extends IInterface {
	public static final String DESCRIPTOR = "com.join.mgps.aidl.AIDLService";

	public void start(String tag) throws RemoteException;

	public void stop(String tag) throws RemoteException;

	public void pause(String tag) throws RemoteException;
}
