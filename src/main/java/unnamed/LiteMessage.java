/*
 * Message type with a single default instance, which the static block creates and registers with
 * MessageBase; dynamicMethod answers numbered requests.
 */
package unnamed;

public final class LiteMessage extends MessageBase {
    private static final LiteMessage DEFAULT_INSTANCE;
    private int count_;
    private int flags_;
    private String text_ = "";

    static {
        LiteMessage defaultInstance = new LiteMessage();
        DEFAULT_INSTANCE = defaultInstance;
        MessageBase.registerDefault(LiteMessage.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Codes are shifted by one: 1 yields the byte 1, 3 schema info, 4 a new instance, 5 a
        // builder and 6 the default instance. A code of 2, or any other code, throws
        // NullPointerException through throw null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                Object[] objects = {"", "", FieldValidator.INSTANCE, ""};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new LiteMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
