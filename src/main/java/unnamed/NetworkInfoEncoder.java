/*
 * Serialises a network info value as two named fields, networkType and mobileSubtype, through the
 * given value writer. The shared instance and both field names are created once in the static
 * initialiser.
 */
package unnamed;

import java.io.IOException;

public final class NetworkInfoEncoder implements TypeAdapter {
    public static final FieldName MOBILE_SUBTYPE;
    public static final NetworkInfoEncoder INSTANCE;
    public static final FieldName NETWORK_TYPE;

    static {
        INSTANCE = new NetworkInfoEncoder();
        NETWORK_TYPE = FieldName.of("networkType");
        MOBILE_SUBTYPE = FieldName.of("mobileSubtype");
    }

    @Override
    public final void encode(Object value, Object output) throws IOException {
        NetworkInfo info = (NetworkInfo)value;
        ValueWriter writer = (ValueWriter)output;
        // Both casts assume concrete types, so any other NetworkInfo implementation or output type
        // fails with a ClassCastException.
        NetworkType networkType = ((NetworkInfoImpl)info).networkType;
        writer.writeValue(NetworkInfoEncoder.NETWORK_TYPE, networkType);
        MobileSubtype mobileSubtype = ((NetworkInfoImpl)info).mobileSubtype;
        writer.writeValue(NetworkInfoEncoder.MOBILE_SUBTYPE, mobileSubtype);
    }
}
