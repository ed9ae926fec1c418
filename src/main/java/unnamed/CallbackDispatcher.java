/*
 * Routes each accepted value by kind. Kind 0 hands a Result to a BuildingRegistry and substitutes
 * a Result built from -3 when the value is null. Kind 1 takes every callback queued under the
 * target key and passes them the result. Any other kind wraps a RequestMessage for a
 * BillingListener.
 */
package unnamed;

import java.util.ArrayList;

public final class CallbackDispatcher implements Callback {
   public final Object target;
   public final int kind;

   public CallbackDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void accept(Object value) {
      switch(this.kind) {
         case 0:
            Result result = (Result)value;
            Result outcome = result == null?new Result(-3):result;
            ((BuildingRegistry)this.target).onTypefaceResult(outcome);
            break;
         case 1:
            Result pendingResult = (Result)value;
            ArrayList callbacks;
            int index;
            // The list is removed from the shared map while holding the lock, so each queued
            // callback runs once. The callbacks themselves are invoked after the lock is released.
            // An absent key means nothing is waiting, and the method returns early.
            synchronized(PendingRequests.lock) {
               PendingMap pending = PendingRequests.pending;
               callbacks = (ArrayList)pending.get((String)this.target);
               if(callbacks == null) {
                  return;
               }

               pending.remove((String)this.target);
               index = 0;
            }

            while(index < callbacks.size()) {
               ((Callback)callbacks.get(index)).accept(pendingResult);
               ++index;
            }
            break;
         default:
            RequestMessage message = (RequestMessage)value;
            ArrayList list = new ArrayList<>();
            new ArrayList<>();
            Holder holder = new Holder(27, list);
            ((BillingListener)this.target).handle(message, holder);
      }

   }
}
