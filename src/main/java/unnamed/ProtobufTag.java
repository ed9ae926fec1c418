/*
 * Implements the Protobuf annotation as a plain object for a given tag, always reporting the
 * default integer encoding. It follows the annotation rules for equality, hashing and
 * annotationType, so it compares equal to any Protobuf with the same tag and encoding.
 */
package unnamed;

import java.lang.annotation.Annotation;

public final class ProtobufTag implements Protobuf {
    public final int tag;

    public ProtobufTag(int tag) {
        this.tag = tag;
    }

    @Override
    public final int tag() {
        return this.tag;
    }

    @Override
    public final IntEncoding intEncoding() {
        return IntEncoding.DEFAULT;
    }

    @Override
    public final Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Protobuf) {
            Protobuf other = (Protobuf) o;
            if (this.tag == other.tag() && IntEncoding.DEFAULT.equals(other.intEncoding())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each member's hash is XORed with a fixed constant and the two results are added. Only
        // the tag varies, so instances with equal tags hash equally.
        return (this.tag ^ 0xde0d66) + (IntEncoding.DEFAULT.hashCode() ^ 0x79ad669e);
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + IntEncoding.DEFAULT + ")";
    }
}
