/*
 * Defines a Binder callback through which one process reports an integer progress value to
 * another, with a Stub that receives transactions and a proxy that sends them. A caller holding an
 * IBinder goes through asInterface, which yields either the local object or a proxy. The proxy
 * turns onProgress into a transaction, and the Stub's onTransact unpacks it and calls the
 * implementation.
 */
package com.unionpay.tsmservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITsmProgressCallback extends IInterface {

    /**
     * Binder stub for {@code ITsmProgressCallback}.
     */
    public static abstract class Stub extends Binder implements ITsmProgressCallback {
        private static final String DESCRIPTOR = "com.unionpay.tsmservice.ITsmProgressCallback";

        /**
         * Transaction code for onProgress; the proxy sends it and onTransact matches on it, so
         * both sides must use this same value.
         */
        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Cast an IBinder object into an ITsmProgressCallback interface, generating a
         * proxy if needed.
         */
        public static ITsmProgressCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, the Stub registered itself under DESCRIPTOR
            // in its constructor, so the object is returned directly and nothing is parceled.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ITsmProgressCallback) {
                return (ITsmProgressCallback) iin;
            }
            return new ProgressCallbackProxy(obj);
        }

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onProgress: {
                    // Rejects data whose interface token differs from DESCRIPTOR before reading
                    // the int; arguments are read in the same order the proxy writes them.
                    data.enforceInterface(DESCRIPTOR);
                    onProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** Proxy implementation used when the callback lives in another process. */
        private static final class ProgressCallbackProxy implements ITsmProgressCallback {
            private IBinder remote;

            ProgressCallbackProxy(IBinder local) {
                remote = local;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onProgress(int progress) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(progress);
                    // Flags 0 make this a two-way call that waits for the reply, and readException
                    // then rethrows any exception the remote onProgress wrote.
                    remote.transact(TRANSACTION_onProgress, parcel, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from the shared pool via obtain, so they are recycled in
                    // finally even when transact or readException throws.
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    public void onProgress(int i) throws RemoteException;
}
