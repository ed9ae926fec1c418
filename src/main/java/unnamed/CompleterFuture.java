/*
 * Describes a pending future from the owner reachable through ownerRef. It reports the owner's
 * tag, or a failure warning once that owner has been collected.
 */
package unnamed;

public final class CompleterFuture extends AbstractFutures {
   public final WeakFuture future;

   public CompleterFuture(WeakFuture future) {
      this.future = future;
   }

   @Override
   public final String describeState() {
      FutureOwner owner = (FutureOwner)this.future.ownerRef.get();
      return owner == null?"Completer object has been garbage collected, future will fail soon":StringUtil.concat("tag=[", String.valueOf(owner.tag), "]");
   }
}
