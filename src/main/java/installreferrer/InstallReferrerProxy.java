/*
 * Wraps an IBinder for the install referrer service. Callers write a request with
 * newParcelWithToken, then transactAndRead sends it and returns the reply parcel, which the caller
 * must recycle. The request parcel is recycled in every path, so it must not be reused after the
 * call.
 */
package installreferrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Binder proxy for the install referrer service; every call goes through transaction code 1.
public class InstallReferrerProxy implements IInterface {
        private final String descriptor;
        private final IBinder binder;


      @Override
      public final IBinder asBinder()
      {
        return binder;
      }


          /**
       * Obtains a new parcel with the interface token already written.
       */
          protected final Parcel newParcelWithToken() {
              final Parcel parcel = Parcel.obtain();
              // The interface token must come first so the remote side can check that the request
              // is meant for this descriptor.
              parcel.writeInterfaceToken(descriptor);
              return parcel;
          }


          protected final Parcel transactAndRead(Parcel parcel) throws RemoteException {
              final Parcel data = Parcel.obtain();
              try {
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, data, 0);
                // Rethrows on this side an exception the service wrote into the reply.
                data.readException();

              } catch (RuntimeException r) {
                // The reply is recycled before a runtime exception propagates, since no caller
                // will receive it.
                data.recycle();
                throw r;
              } finally {
                parcel.recycle();
              }

              return data;
          }

        /**
         * Protected so that subclasses supply the call-specific methods that build on these
         * helpers.
         */
        protected InstallReferrerProxy(IBinder binder) {
            this.binder = binder;
            this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
        }



}
