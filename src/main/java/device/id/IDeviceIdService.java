/*
 * Binder interface with one call that returns a device identifier string. asInterface returns the
 * in-process implementation when the binder has one registered under the interface descriptor.
 * Otherwise it wraps the binder in Proxy2, which sends getDeviceId as transaction code 1 and reads
 * back an exception marker and a string. A static defaultImpl on Proxy2 is the fallback when the
 * remote side does not handle the transaction.
 */
package device.id;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
    public abstract String getDeviceId() throws RemoteException;

    public static abstract class Stub extends Binder implements IDeviceIdService {

        public static class Proxy2 implements IDeviceIdService {
            /**
             * Stays null until it is assigned; while null, an unhandled transaction falls through
             * to reading the reply.
             */
            public static IDeviceIdService defaultImpl;
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // transact returns false when the remote side did not handle code 1. Only
                    // then, and only with a default implementation set, is the call handed to that
                    // implementation. In every other case the reply is read.
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDeviceId();
                    }
                    // readException rethrows any exception the remote side wrote ahead of the
                    // result string.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // The finally block recycles both parcels on every path, including the early
                    // delegated return.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IDeviceIdService getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        public static IDeviceIdService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            // A null local interface means no implementation for this descriptor lives in this
            // process, so calls must go through the proxy.
            if (localInterface == null || !(localInterface instanceof IDeviceIdService)) {
                return new Proxy2(iBinder);
            }
            return (IDeviceIdService) localInterface;
        }
    }
}
