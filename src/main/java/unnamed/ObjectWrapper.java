/*
 * Stores any object, passing 2 and the IObjectWrapper descriptor string to the AuthCallbackStub
 * constructor.
 */
package unnamed;

public final class ObjectWrapper extends AuthCallbackStub {
    public final Object wrappedObject;

    public ObjectWrapper(Object wrappedObject) {
        super(2, "com.google.android.gms.dynamic.IObjectWrapper");
        this.wrappedObject = wrappedObject;
    }
}
