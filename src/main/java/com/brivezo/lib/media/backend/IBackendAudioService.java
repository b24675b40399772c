/*
 * Defines a one-method binder interface, getPlayUri, for the backend audio service, in the layout
 * AIDL generates. Stub is the service-side object: onTransact unpacks each incoming call, runs the
 * local getPlayUri and writes the answer. Proxy is the client side: it packs a call into a Parcel
 * and sends it across the IBinder. asInterface decides which one a caller gets. Both sides must
 * share DESCRIPTOR and the transaction code, and they must write and read the reply in the same
 * order: exception header first, then the string.
 */
package com.brivezo.lib.media.backend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface for backend audio player {@link BackendAudioService}
 *
 *
 */
public interface IBackendAudioService extends IInterface {

    public String getPlayUri() throws RemoteException;

    /**
     * {@link IBackendAudioService} 的 Stub 对象实现
     */
    public static abstract class Stub extends Binder implements IBackendAudioService {

        private static final String DESCRIPTOR = "com.brivezo.lib.media.backend.IBackendAudioService";
        /**
         * The call code both sides agree on; changing it on only one side makes getPlayUri calls
         * fall through to Binder's default handling.
         */
        static final int TRANSACTION_getPlayUri = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IBackendAudioService interface, generating a proxy if needed.
         */
        public static IBackendAudioService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the Stub itself is returned, and calls go straight to getPlayUri
            // without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IBackendAudioService)) {
                return ((IBackendAudioService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's request for the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getPlayUri: {
                    // Checks the token the proxy wrote with writeInterfaceToken; a caller using a
                    // different descriptor is rejected with a SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getPlayUri();
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

       /**
        * Proxy class for {@link IBackendAudioService}
        */
       private static class Proxy implements IBackendAudioService {
           private IBinder mRemote;

           Proxy(IBinder remote) {
               mRemote = remote;
           }

           @Override
           public IBinder asBinder() {
               return mRemote;
           }

           public String getInterfaceDescriptor() {
               return DESCRIPTOR;
           }

           /**
            * @see IBackendAudioService#getPlayUri()
            */
           @Override
           public String getPlayUri() throws RemoteException {
               // Both parcels come from a pool and go back to it in the finally block, even when
               // transact or readException throws.
               Parcel _data = Parcel.obtain();
               Parcel _reply = Parcel.obtain();
               String _result;
               try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   mRemote.transact(Stub.TRANSACTION_getPlayUri, _data, _reply, 0);
                   // Rethrows on the client any exception the service recorded in the reply,
                   // before the string is read.
                   _reply.readException();
                   _result = _reply.readString();
               } finally {
                   _reply.recycle();
                   _data.recycle();
               }
               return _result;
           }
       }
    }
}
