/*
 * Adds nothing to BufferView beyond a separate type name.
 */
package unnamed;

public final class LakeImpl extends BufferView {
}
