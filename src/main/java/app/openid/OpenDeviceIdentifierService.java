/*
 * Binder interface with a client-side proxy for a service that answers getOaid and isSupported.
 * Stub.asInterface turns an IBinder into a usable object: it returns the local implementation when
 * one lives in this process, and a Proxy2 otherwise. Each proxy call writes a request into a
 * Parcel, sends it with a fixed transaction code and reads the reply. A static defaultImpl, when
 * set, serves calls that the remote side does not handle.
 */
package app.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdentifierService extends IInterface {
    String getOaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    public static abstract class Stub extends Binder implements OpenDeviceIdentifierService {
        /**
         * A null binder gives null, and a local object that does not implement this interface is
         * still wrapped in a proxy.
         */
        public static OpenDeviceIdentifierService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof OpenDeviceIdentifierService)) {
                return new Proxy2(iBinder);
            }
            return (OpenDeviceIdentifierService) queryLocalInterface;
        }

        public static OpenDeviceIdentifierService getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        public static class Proxy2 implements OpenDeviceIdentifierService {
            public static OpenDeviceIdentifierService defaultImpl;
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // A false result from transact means the remote did not handle code 1; only
                    // then, and only if a defaultImpl is set, is the call delegated. readException
                    // rethrows any exception the remote side wrote before the string is read.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getOaid();
                } finally {
                    // Both parcels came from the pool and go back on every path, including when
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    if (this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The flag arrives as an int, so any nonzero value means true.
                        return reply.readInt() != 0;
                    }
                    return Stub.getDefaultImpl().isSupported();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
