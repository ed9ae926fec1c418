/*
 * Builds WindowInsetsCompat values on a platform WindowInsets.Builder. The builder starts empty or
 * from existing insets, falling back to empty when the platform insets are null. addDependency
 * sets system insets and removeDependency sets stable insets, each converted from EdgeInsets.
 * getNode calls reset, builds, wraps the result without a view and clears its root view.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsBuilderImpl extends LayoutAdapter {
    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderImpl() {
        builder = WindowInsetsHelper.createBuilder();
    }

    public WindowInsetsBuilderImpl(WindowInsetsCompat insets) {
        super(insets);
        final WindowInsets platformInsets = insets.toWindowInsets();
        this.builder = platformInsets != null
                ? WindowInsetsHelper.createBuilderFrom(platformInsets)
                : WindowInsetsHelper.createBuilder();
    }

    @Override
    public WindowInsetsCompat getNode() {
        this.reset();
        final WindowInsets built = this.builder.build();
        final WindowInsetsCompat insets = WindowInsetsCompat.createForView(null, built);
        final WindowInsetsImpl mImpl = insets.mImpl;
        ((WindowInsetsImpl)  mImpl).setRootView(null);
        return insets;
    }

    @Override
    public void addDependency(EdgeInsets edge) {
        final android.graphics.Insets insets = edge.toInsets();
        WindowInsetsHelper.setSystemInsets(this.builder, insets);
    }

    @Override
    public void removeDependency(EdgeInsets edge) {
        final android.graphics.Insets insets = edge.toInsets();
        WindowInsetsHelper.setStableInsets(this.builder, insets);
    }
}
