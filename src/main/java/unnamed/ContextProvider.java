/*
 * Supplies either a package name or a TransportContext, chosen by kind, from a Context fetched
 * from the wrapped supplier on every get call.
 */
package unnamed;

import android.content.Context;

public final class ContextProvider implements ValueSupplier {
    public final int kind;
    public final ValueSupplier contextSource;

    public ContextProvider(ValueSupplier contextSource, int kind) {
        this.kind = kind;
        this.contextSource = contextSource;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                String packageName = ((Context)contextSource.get()).getPackageName();
                if (packageName == null)
                {
                    // A null package name is only logged, and null is still returned.
                    Log2.warn("Cannot return null from a non-@Nullable @Provides method");
                }

                return packageName;
            }

            // Any kind other than 0 lands here and builds a new TransportContext on each call.
            default: {
                Context context = (Context)contextSource.get();
                int version = Integer.valueOf(TransportContext.DEFAULT_VERSION);
                return new TransportContext(version, context, "com.google.android.datatransport.events");
            }
        }
    }
}
