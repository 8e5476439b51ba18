/*
 * Binder plumbing for one remote call that returns a Bundle of extra parameters. Stub is the
 * receiving side: its onTransact answers the interface-descriptor query and sends transaction 1 to
 * getExtraParams. Proxy is the calling side: it sends transaction 1 through its remote binder and
 * rebuilds the Bundle from the reply. Both sides must use the same descriptor string and reply
 * layout.
 */
package com.qihoo360.replugin.sdk.device;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IExtraParams extends IInterface {

    public Bundle getExtraParams() throws RemoteException;

    abstract class Stub extends Binder implements IExtraParams {
        public Stub() {
            // Registers this object under the descriptor, so a queryLocalInterface lookup with
            // that string in the same process returns it directly.
            attachInterface(this, "com.qihoo360.replugin.sdk.device.IExtraParams");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.qihoo360.replugin.sdk.device.IExtraParams");
                    return true;
                }
                case 1: {
                    // Rejects requests that do not start with the same interface token the Proxy
                    // writes.
                    data.enforceInterface("com.qihoo360.replugin.sdk.device.IExtraParams");
                    Bundle _result = this.getExtraParams();
                    reply.writeNoException();
                    // The reply layout is the no-exception header, then a 1/0 presence flag, then
                    // the Bundle only when it is present; this flag is how a null result crosses
                    // the process boundary.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IExtraParams {
            private IBinder remote;

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getExtraParams() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qihoo360.replugin.sdk.device.IExtraParams");
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the Stub recorded before the flag and Bundle are
                    // read, in the same order the Stub wrote them.
                    _reply.readException();
                    return _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    // Both parcels come from the shared pool and go back to it even when the call
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
}
