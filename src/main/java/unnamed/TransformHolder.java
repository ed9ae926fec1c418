/*
 * Mutable wrapper around a single Vector4 transform, with no behaviour.
 */
package unnamed;

public final class TransformHolder {
   public Vector4 transform;
}
