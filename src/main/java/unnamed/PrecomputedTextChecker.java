/*
 * Returns true only for text that is an android PrecomputedText instance; the constructor's int
 * goes to the AppUtils superclass.
 */
package unnamed;

import android.text.PrecomputedText;

public final class PrecomputedTextChecker extends AppUtils {
    @Override
    public final boolean canInterceptText(CharSequence charSequence) {
        boolean isPrecomputed;

        if (!(charSequence instanceof PrecomputedText)) {
            isPrecomputed = false;
        } else {
            isPrecomputed = true;
        }

        return isPrecomputed;
    }

    public PrecomputedTextChecker(int i) {
        super(i);
    }
}
