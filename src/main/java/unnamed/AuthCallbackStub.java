/*
 * Binder stub whose kind, fixed at construction, selects how incoming transactions are decoded.
 * Every kind first routes codes above 16777215 to Binder.onTransact and checks the interface token
 * on all others. Kind 0 then decodes sign-in callback parcels itself, kind 1 hands unhandled codes
 * to the abstract handleSpecialTransaction, and any other kind defers to handleOtherTransaction.
 * Only the two-argument constructor attaches the descriptor.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class AuthCallbackStub extends Binder implements IInterface {
   public final int kind;

   @Override
   public final IBinder asBinder() {
      switch(this.kind) {
      default:
         return this;
      }
   }

   public AuthCallbackStub() {
      super();
      this.kind = 0;
   }

   public AuthCallbackStub(int kind, String descriptor) {
      super();
      this.kind = kind;
      switch(kind) {
      default:
         this.attachInterface(this, descriptor);
         return;
      }
   }

   /**
    * Default for kinds other than 0 and 1: reports the transaction as not handled unless a
    * subclass overrides it.
    */
   public boolean handleOtherTransaction(int code, Parcel data, Parcel reply) {
      return false;
   }

   public abstract boolean handleSpecialTransaction(Parcel data, int code);

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(this.kind) {
      default:
         // codes above the user range go to the base Binder
         if(code > 16777215) {
            if(super.onTransact(code, data, reply, flags)) {
               return true;
            }
         }
         else {
            // enforceInterface throws SecurityException when the caller's token differs from this
            // descriptor, so mismatched data never reaches the handlers.
            data.enforceInterface(this.getInterfaceDescriptor());
         }

         return this.handleOtherTransaction(code, data, reply);
      case 1: {
         boolean handled = false;
         if (code > 16777215) {
            handled = super.onTransact(code, data, reply, flags);
         }
         else {
            data.enforceInterface(this.getInterfaceDescriptor());
         }
         if(!handled) {
            // Also reached for system codes the base class declined; the reply parcel is not
            // written here, since handleSpecialTransaction gets only data and code.
            return this.handleSpecialTransaction(data, code);
         }
         return true;
      }
      case 0: {
         if(code > 16777215) {
            if(super.onTransact(code, data, reply, flags)) {
               return true;
            }
         }
         else {
            data.enforceInterface(this.getInterfaceDescriptor());
         }

         // Kind 0 instances must therefore be AuthCallbacks subclasses, or this cast throws.
         AuthCallbacks callbacks = (AuthCallbacks)this;
         switch(code) {
         // Codes 3, 4, 6, 7 and 9 only read and discard their parcelables, then call checkEnd on
         // the parcel before the reply is written.
         case 3:
            ParcelUtil.readParcelable(data, Event2.CREATOR);
            ParcelUtil.readParcelable(data, Payload.CREATOR);
            ParcelUtil.checkEnd(data);
            break;
         case 4:
            ParcelUtil.readParcelable(data, Status.CREATOR);
            ParcelUtil.checkEnd(data);
            break;
         case 6:
            ParcelUtil.readParcelable(data, Status.CREATOR);
            ParcelUtil.checkEnd(data);
            break;
         case 7:
            ParcelUtil.readParcelable(data, Status.CREATOR);
            ParcelUtil.readParcelable(data, GoogleSignInAccount.CREATOR);
            ParcelUtil.checkEnd(data);
            break;
         case 8:
            SessionData session = (SessionData)ParcelUtil.readParcelable(data, SessionData.CREATOR);
            ParcelUtil.checkEnd(data);
            // The session is handled later on callbacks.handler, so this binder call returns
            // before the task runs.
            GmsTask task = new GmsTask(callbacks, session, 5, false);
            callbacks.handler.post(task);
            break;
         case 9:
            ParcelUtil.readParcelable(data, ConnectionInfo.CREATOR);
            ParcelUtil.checkEnd(data);
            break;
         default:
            // Unknown codes return false without writing a reply.
            return false;
         }

         // Marks success for the remote caller; reached only for the listed codes.
         reply.writeNoException();
         return true;
      }
      }
   }
}
