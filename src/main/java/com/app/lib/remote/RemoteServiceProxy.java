package com.app.lib.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of {@link RemoteService} for a binder in another process: each call is sent through
 * the binder under DESCRIPTOR with the code that RemoteServiceStub reads.
 */
class RemoteServiceProxy implements RemoteService {
	private final IBinder remote;

	RemoteServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	private void call(int code, String tag) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(tag);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void start(String tag) throws RemoteException {
		call(IBinder.FIRST_CALL_TRANSACTION, tag);
	}

	@Override
	public void stop(String tag) throws RemoteException {
		call(IBinder.FIRST_CALL_TRANSACTION + 1, tag);
	}

	@Override
	public void pause(String tag) throws RemoteException {
		call(IBinder.FIRST_CALL_TRANSACTION + 2, tag);
	}
}
