/*
 * Wraps an Animatable as a RenderObject whose onStart and onStop forward to it, with kind choosing
 * whether the call goes to it directly or through an AnimatedDrawable cast.
 */
package unnamed;

import android.graphics.drawable.Animatable;

public final class AnimatableController extends RenderObject {
    /**
     * Zero calls the Animatable's own start and stop; any other value casts to AnimatedDrawable
     * first, which throws ClassCastException if the object is not one.
     */
    public final int kind;
    public final Animatable animatable;

    public AnimatableController(Animatable animatable, int i) {
        super(0);
        this.kind = i;
        this.animatable = animatable;
    }

    @Override
    public final void onStart() {
        switch (this.kind) {
            case 0:
                this.animatable.start();
                return;
            default:
                ((AnimatedDrawable) this.animatable).start();
        }
    }

    @Override
    public final void onStop() {
        switch (this.kind) {
            case 0:
                this.animatable.stop();
                break;
            default:
                AnimatedDrawable animatedDrawable = (AnimatedDrawable) this.animatable;
                animatedDrawable.stop();
        }
    }
}
