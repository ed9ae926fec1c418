/*
 * Routes one callback value by the int tag chosen at construction: tags 0 to 3 cast the target to
 * GameSession and call one of its handlers with false, while any other tag applies the value as a
 * Typeface to a TypefaceTarget. The value is cast to the type each tag expects, so a mismatch
 * throws ClassCastException.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Typeface;

public final class ActionConsumer implements Callback3 {
    public final Object to;

    public final int from;

    public ActionConsumer(int a, Object to) {
        this.from = a;
        this.to = to;
    }

    @Override
    public final void accept(Object value) {
        switch (this.from) {
            case 0: {
                GameSession aa = (GameSession)this.to;
                Configuration d = (Configuration) value;
                aa.handleConfiguration(false);
                break;
            }

            case 1: {
                GameSession aa = (GameSession)this.to;
                int keyCode = ((Integer)value).intValue();
                // Only the integer 80 reaches handleLevel; every other value falls through with no
                // effect.
                if (keyCode == 80)
                    aa.handleLevel(false);
                break;
            }

            case 3: {
                GameSession aa = (GameSession) this.to;
                boolean th = ((FlagChange) value).value;

                aa.handleStateChange(false);
                break;
            }

            case 2: {
                GameSession aa = (GameSession) this.to;
                boolean f0 = ((BooleanWrapper) value).value;

                aa.handleModeChange(false);
                break;
            }

            default: {
                TypefaceTarget.applyTypeface((TypefaceTarget) this.to, (Typeface) value);
                break;
            }
        }

        return;
    }
}
