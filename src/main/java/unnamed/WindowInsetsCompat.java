/*
 * Wraps platform window insets in a version-specific implementation chosen from the running SDK
 * level. Equality, hashing and conversion back to the platform object are all delegated to that
 * implementation. createForView also links the new wrapper to the view's root insets and root
 * view. subtractInsets shrinks edge insets without letting any edge go below zero.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.util.Objects;

public final class WindowInsetsCompat {
    public static WindowInsetsCompat sDefault;
    public final WindowInsetsImpl mImpl;

    static {
        // The shared default instance comes from the SDK 30 implementation on SDK 30 and newer,
        // and from the base implementation otherwise.
        if(Build.VERSION.SDK_INT >= 30) {
            WindowInsetsCompat.sDefault = WindowInsetsImpl30.DEFAULT_INSTANCE;
        }
        else {
            WindowInsetsCompat.sDefault = WindowInsetsImpl.DEFAULT_INSTANCE;
        }
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        WindowInsetsImpl impl;
        // Picks the newest implementation the SDK level allows; for example, SDK 29 gets the 29
        // implementation, and anything below 28 gets the 21 one.
        if(Build.VERSION.SDK_INT >= 30) {
            impl = new WindowInsetsImpl30(this, windowInsets);
        }
        else if(Build.VERSION.SDK_INT >= 29) {
            impl = new WindowInsetsImpl29(this, windowInsets);
        }
        else if(Build.VERSION.SDK_INT >= 28) {
            impl = new WindowInsetsImpl28(this, windowInsets);
        }
        else {
            impl = new WindowInsetsImpl21(this, windowInsets);
        }

        this.mImpl = impl;
    }

    /**
     * Creates a wrapper backed by the base implementation, built without platform insets.
     */
    public WindowInsetsCompat() {
        this.mImpl = new WindowInsetsImpl(this);
    }

    /**
     * Each edge is reduced on its own and clamped at zero; for example, left 10 minus 15 gives 0,
     * and top 20 minus 5 gives 15.
     */
    public static EdgeInsets subtractInsets(EdgeInsets insets, int left, int top, int right, int bottom) {
        int newLeft = Math.max(0, insets.left - left);
        int newTop = Math.max(0, insets.top - top);
        int newRight = Math.max(0, insets.right - right);
        int newBottom = Math.max(0, insets.bottom - bottom);
        // the results are compared with the original insets, which are reused when nothing changed
        return newLeft == insets.left && newTop == insets.top && newRight == insets.right && newBottom == insets.bottom ? insets : EdgeInsets.of(newLeft, newTop, newRight, newBottom);
    }

    @Override
    public final boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if(!(object instanceof WindowInsetsCompat)) {
            return false;
        }
        return Objects.equals(this.mImpl, ((WindowInsetsCompat)object).mImpl);
    }

    public static WindowInsetsCompat createForView(View view, WindowInsets windowInsets) {
        // A null platform insets object throws NullPointerException here.
        WindowInsetsCompat insetsCompat = new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
        // Root insets and root view are set only for a view attached to a window; otherwise the
        // wrapper is returned without them.
        if(view != null && view.isAttachedToWindow()) {
            Field field = ViewReflection.reflectedField;
            WindowInsetsCompat rootInsets = ViewCompatHelper.getCompatInsets(view);
            WindowInsetsImpl impl = insetsCompat.mImpl;
            impl.setRootWindowInsets(rootInsets);
            impl.setRootView(view.getRootView());
        }

        return insetsCompat;
    }

    @Override
    public final int hashCode() {
        WindowInsetsImpl impl = this.mImpl;
        return impl == null ? 0 : impl.hashCode();
    }

    public final WindowInsets toWindowInsets() {
        WindowInsetsImpl impl = this.mImpl;
        // Any implementation that is not a WindowInsetsImplWrapped yields null instead of a
        // platform object.
        if(impl instanceof WindowInsetsImplWrapped) {
            return ((WindowInsetsImplWrapped)impl).windowInsets;
        }

        return null;
    }
}
