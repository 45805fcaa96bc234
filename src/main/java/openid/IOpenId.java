/*
 * Client side of a binder interface with a single call that sends a package name, a key and a
 * third string to a service and returns a string. asInterface returns the local object when the
 * binder belongs to this process; otherwise it wraps the binder in Proxy, which marshals the call
 * into parcels.
 */
package openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenId extends IInterface {

    String getOpenId(String pkgName, String key, String reversed) throws RemoteException;

    public static abstract class Stub extends Binder implements IOpenId {

        private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";

        public static IOpenId asInterface(IBinder ibinder) {
            if (ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof IOpenId) {
                return (IOpenId) iinterface;
            } else {
                return new Proxy(ibinder);
            }
        }

        public static IOpenId getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IOpenId {
            public IBinder mRemote;

            public static IOpenId sDefaultImpl;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public String getOpenId(String pkgName, String key, String reversed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(key);
                    data.writeString(reversed);
                    // Transaction code 1 is the only call. If transact returns false and
                    // Proxy.sDefaultImpl has been set, the call goes there instead of reading the
                    // reply.
                    if (!mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getOpenId(pkgName, key, reversed);
                        return result;
                    }

                    // readException rethrows an exception written by the remote side before the
                    // string result is read; the finally block recycles both parcels on every
                    // path.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
