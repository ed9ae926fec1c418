/*
 * Editable factory that wraps the source in a ReflectiveEditable when the static editableImplClass
 * is set. Otherwise it defers to the platform's default Editable.
 */
package unnamed;

import android.text.Editable;

public final class ReflectiveEditableFactory extends Editable.Factory {

    public static volatile ReflectiveEditableFactory instance = null;
    public static Class editableImplClass;

    @Override
    public final Editable newEditable(CharSequence source) {
        // Reading the static field once keeps the null check and the construction on the same
        // value.
        Class editableImplClass = ReflectiveEditableFactory.editableImplClass;
        if (editableImplClass != null) {
            return new ReflectiveEditable(editableImplClass, source);
        } else {
            return super.newEditable(source);
        }
    }

    public static final Object lock = new Object();

}
