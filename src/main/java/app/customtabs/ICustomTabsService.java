/*
 * Defines a binder interface with two calls, warmup and newSession, and a Stub whose asInterface
 * returns either an in-process implementation or a Proxy. The Proxy marshals each call into a
 * Parcel headed by the interface token and sends it with transact under a fixed code. It then
 * rethrows any exception from the remote side and turns the int in the reply into the boolean
 * result. Callers get the interface from an IBinder through asInterface and then call the methods
 * on what it returns.
 */
package app.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsService extends IInterface {
    boolean warmup(long value) throws RemoteException;
    boolean newSession(android.support.customtabs.ICustomTabsCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ICustomTabsService {
        // Returns the local implementation when there is one, else a proxy to the remote binder.
        public static ICustomTabsService asInterface(IBinder binder) {
            IInterface localInterface;
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process
            // under this descriptor, so local callers skip parceling entirely.
            localInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (localInterface != null && (localInterface instanceof ICustomTabsService)) {
                return (ICustomTabsService) localInterface;
            }
            // In every other case each call goes through transact on the raw binder.
            return new Proxy(binder);
        }

        public static class Proxy implements ICustomTabsService {
            /**
             * The binder that every transaction is sent to, and also what asBinder hands back.
             */
            public IBinder remote;

            public Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean warmup(long value) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The receiving side checks this token against its own descriptor before it
                    // reads the arguments.
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(value);
                    // Code 2 selects warmup on the remote side, and flags 0 make the call block
                    // until the reply arrives.
                    remote.transact(2, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply, before any
                    // result is read.
                    reply.readException();
                    // Any non-zero int counts as true: a reply of 1 gives true and 0 gives false.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean newSession(android.support.customtabs.ICustomTabsCallback callback) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // Passing the callback as a strong binder lets the remote process call back
                    // into this one.
                    data.writeStrongBinder(callback.asBinder());
                    // Code 3 selects newSession; the reply is read the same way as for warmup.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
