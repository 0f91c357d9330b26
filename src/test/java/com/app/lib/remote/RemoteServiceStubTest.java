/*
 * Routes calls through a Binder whose onTransact hands each parcel to the stub, so asInterface
 * finds no local interface and returns a RemoteServiceProxy. The test checks that calls arrive in
 * order, that an exception thrown by the service reaches the caller with its message, and that a
 * parcel with a wrong interface token is refused.
 */
package com.app.lib.remote;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceStubTest {
    final List<String> calls = new ArrayList<>();

    /**
     * start and stop record their tag while pause throws, so both the normal reply and the
     * exception path through reply.readException are exercised.
     */
    final RemoteServiceStub service = new RemoteServiceStub() {
        public void start(String tag) { calls.add("start " + tag); }
        public void stop(String tag) { calls.add("stop " + tag); }
        public void pause(String tag) { throw new IllegalStateException("pause " + tag); }
        public IBinder asBinder() { return this; }
    };

    @Test
    public void proxyCallsReachServiceThroughBinder() throws Exception {
        // A binder of another process: no local interface; an exception comes back in the reply.
        IBinder remote = new Binder() {
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        RemoteService proxy = RemoteServiceStub.asInterface(remote);
        assertTrue(proxy instanceof RemoteServiceProxy);
        proxy.start("a");
        proxy.stop("b");
        assertEquals(Arrays.asList("start a", "stop b"), calls);
        // The stub writes the IllegalStateException into the reply, and readException in
        // RemoteServiceProxy.call throws it again with the same message.
        assertEquals("pause c", assertThrows(IllegalStateException.class, () -> proxy.pause("c")).getMessage());

        // A parcel written for another interface is refused before the service is called.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("other.Service");
        data.writeString("d");
        Parcel reply = Parcel.obtain();
        remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        // The interface token does not match the stub's, so a SecurityException comes back in the
        // reply.
        assertThrows(SecurityException.class, reply::readException);
        // Still two calls, which shows the refused parcel never reached start.
        assertEquals(2, calls.size());
    }
}
