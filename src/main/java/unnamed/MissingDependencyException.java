/*
 * Unchecked exception carrying the missing Key; its message is "Missing " followed by the key's
 * string form, or "null".
 */
package unnamed;

public final class MissingDependencyException extends UnsupportedOperationException {
    public final Key dependency;

    public MissingDependencyException(Key dependency) {
        this.dependency = dependency;
    }

    @Override
    public final String getMessage() {
        return "Missing " + String.valueOf(this.dependency);
    }
}
