/*
 * Defines a Binder IPC contract in the AIDL style for the methods declared below, which take and
 * return byte arrays, strings, booleans and a map. Stub runs in the serving process: onTransact
 * checks the interface token, unmarshals the arguments, calls the abstract method, and writes a
 * no-exception marker and then the result. Proxy runs in the caller: it writes the token and
 * arguments, transacts synchronously, rethrows any remote exception and reads the result.
 * asInterface chooses between a local object and a Proxy. Both sides must agree on DESCRIPTOR, on
 * every code and on the order of values in each Parcel.
 */
package cn.gov.gallador.tsm.client.mobile.android.bank.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface BankServiceInterface extends IInterface {

    abstract class Stub extends Binder implements BankServiceInterface {
        /**
         * Sent as the interface token by every Proxy call and checked by enforceInterface in each
         * Stub case, so both processes must use exactly the same string. On a mismatch,
         * enforceInterface throws SecurityException.
         */
        private static final String DESCRIPTOR = "cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank";
        /**
         * Transaction codes start at 1, the value of Binder.FIRST_CALL_TRANSACTION, and must match
         * the peer's numbering. Their order in the switch below does not matter.
         */
        static final int TRANSACTION_encryptData = 1;
        static final int TRANSACTION_decryptData = 2;
        static final int TRANSACTION_processString = 3;
        static final int TRANSACTION_isReady = 4;
        static final int TRANSACTION_isActive = 5;
        static final int TRANSACTION_queryMap = 6;
        static final int TRANSACTION_encryptDataWithKey = 7;
        static final int TRANSACTION_isSupported = 8;
        static final int TRANSACTION_getToken = 9;
        static final int TRANSACTION_getVersion = 10;

        /**
         * Returns null for a null binder. If the binder reports a local interface under DESCRIPTOR
         * that implements this type, calls stay in-process with no marshalling; otherwise every
         * call goes through a new Proxy.
         */
        public static BankServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (iin instanceof BankServiceInterface) {
                return (BankServiceInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR; unlike the other
                // cases, this one does not enforce a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_encryptData: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] result = this.encryptData(data.createByteArray());
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }

                case TRANSACTION_encryptDataWithKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the byte array is read before the
                    // string, in the same order that Proxy's encryptDataWithKey writes them.
                    byte[] result = this.encryptDataWithKey(data.createByteArray(), data.readString());
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }

                case TRANSACTION_decryptData: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] result = this.decryptData(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }

                case TRANSACTION_processString: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.processString(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_isReady: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isReady();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0, and Proxy treats any non-zero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_isActive: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isActive();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_isSupported: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isSupported(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_getToken: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getToken();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_queryMap: {
                    data.enforceInterface(DESCRIPTOR);
                    // aid is read before permission, in the same left-to-right order in which
                    // Proxy writes them.
                    Map result = this.queryMap(data.readString(), data.readString());
                    reply.writeNoException();
                    // writeMap throws at runtime if a key or value has a type that Parcel cannot
                    // write.
                    reply.writeMap(result);
                    return true;
                }
            }
            // Codes not handled here, including unknown ones, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        private static final class Proxy implements BankServiceInterface {
            /**
             * The binder for the serving process; it is set once in the constructor and returned
             * by asBinder.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final String processString(String msgStr) throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws. The return expression is evaluated before
                // finally runs, so no recycled Parcel is read.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgStr);
                    // Flags of 0 make a blocking two-way call that waits for the reply.
                    remote.transact(TRANSACTION_processString, _data, _reply, 0);
                    // Rethrows an exception that the Stub side wrote in place of the no-exception
                    // marker, before any result is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final Map queryMap(String aid, String permission) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(aid);
                    _data.writeString(permission);
                    remote.transact(TRANSACTION_queryMap, _data, _reply, 0);
                    _reply.readException();
                    // readHashMap uses the class loader of Proxy to rebuild any Parcelable values
                    // in the map.
                    return _reply.readHashMap(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isReady, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final byte[] encryptData(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray accepts null and writes a length of -1, and createByteArray
                    // on the other side then returns null, so a null array round-trips as null.
                    _data.writeByteArray(data);
                    remote.transact(TRANSACTION_encryptData, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final byte[] encryptDataWithKey(byte[] data, String keyKMC) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    // The key string follows the array; swapping these two writes would make the
                    // Stub read the wrong values.
                    _data.writeString(keyKMC);
                    remote.transact(TRANSACTION_encryptDataWithKey, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final boolean isActive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isActive, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final boolean isSupported(String aid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This is the only boolean query that sends an argument; the Stub reads it
                    // with readString before it calls isSupported.
                    _data.writeString(aid);
                    remote.transact(TRANSACTION_isSupported, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final byte[] decryptData(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    remote.transact(TRANSACTION_decryptData, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final String getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final String getToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getToken, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final IBinder asBinder() {
                // Returns the remote binder so that it can be passed on or wrapped again by
                // asInterface.
                return remote;
            }
        }
    }

    /**
     * Implemented by a Stub subclass in the serving process and by Proxy in callers. Through
     * Proxy, each method can throw RemoteException when the transaction fails.
     */
    byte[] encryptData(byte[] data) throws RemoteException;

    byte[] encryptDataWithKey(byte[] data, String keyKMC) throws RemoteException;

    byte[] decryptData(byte[] data) throws RemoteException;

    String processString(String msgStr) throws RemoteException;

    /**
     * A raw Map: Stub sends it with writeMap, and Proxy returns the HashMap built by readHashMap.
     */
    Map queryMap(String aid, String permission) throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean isActive() throws RemoteException;

    String getVersion() throws RemoteException;

    String getToken() throws RemoteException;

    /**
     * Takes a single string, which Proxy writes after the token and Stub reads before calling the
     * implementation.
     */
    boolean isSupported(String aid) throws RemoteException;
}
