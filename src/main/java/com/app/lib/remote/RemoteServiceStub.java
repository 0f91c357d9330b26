package com.app.lib.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for {@link RemoteService}; subclasses implement the service methods.
 */
public abstract class RemoteServiceStub extends Binder implements RemoteService {

	/**
	 * Converts a binder to a RemoteService: returns the local interface when the binder
	 * provides one, otherwise a proxy that forwards the calls through the binder.
	 */
	public static RemoteService asInterface(IBinder obj) {

		if (obj == null) {
			return null;
		}
		// A non-null result means the binder lives in this process, so calls skip parcel
		// marshalling.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof RemoteService) {
			return (RemoteService) iin;
		}
		return new RemoteServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
			// Lets clients ask which interface this binder implements.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_start:
				// Rejects a parcel written for a different descriptor before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				this.start(data.readString());
				reply.writeNoException();
				return true;

			case TRANSACTION_stop:
				data.enforceInterface(DESCRIPTOR);
				this.stop(data.readString());
				reply.writeNoException();
				return true;

			case TRANSACTION_pause:
				data.enforceInterface(DESCRIPTOR);
				this.pause(data.readString());
				reply.writeNoException();
				return true;

		}
		// Unknown codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Transaction codes of the interface methods.
	 */
	private static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION;
	/**
	 * Codes must match what the proxy sends: start, stop and pause are consecutive from
	 * FIRST_CALL_TRANSACTION.
	 */
	private static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 1;
	private static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 2;

}
