/*
 * Message type whose dynamicMethod dispatches on an operation code to message info, an init flag,
 * a new instance, a builder or the shared default instance set up in the static block.
 */
package unnamed;

/**
 * Generated protobuf message.
 */
public final class ProtoMessage extends MessageBase {
    private int flags;
    private ProtoValue primary;
    private ProtoValue secondary;
    private int count;

    private static final ProtoMessage DEFAULT_INSTANCE;

    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    public final Object dynamicMethod(final int method) {
        // Codes are offset by one: method 1 gives byte 1, 3 the RawMessageInfo, 4 a new message, 5
        // a builder and 6 the default.
        switch (method - 1) {
            case 2:
                return new RawMessageInfo(ProtoMessage.DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ProtoSyntax.DEFAULT_SYNTAX});
            case 0:
                return (byte) 1;
            case 3:
                return new ProtoMessage();
            case 4:
                return new GenericBuilder(ProtoMessage.DEFAULT_INSTANCE);
            case 5:
                return ProtoMessage.DEFAULT_INSTANCE;
        }

        // throw null raises NullPointerException for any other code, including 2.
        throw null;
    }

    static {
        // The default is created before registerDefault so a non-null instance is registered.
        DEFAULT_INSTANCE = new ProtoMessage();
        registerDefault(ProtoMessage.class, ProtoMessage.DEFAULT_INSTANCE);
    }
}
