/*
 * Message with two int fields whose presence is tracked by bits in bitField0, plus a value_ slot
 * whose case number says which message it holds. The static setters write the fields directly, and
 * getDetails reads one case of the slot back.
 */
package unnamed;

public final class Envelope extends MessageBase {
    private int bitField0;
    private int kind_;

    private int priority_;
    private int valueCase_ = 0;

    private Object value_;

    /**
     * Sets the {@code kind} field.
     */
    public static void setKind(
            Envelope thisMessage, int value) {
        // Stores one less than the argument, and bit 1 marks kind as set.
        thisMessage.kind_ = value - 1;
        thisMessage.bitField0 |= 1;
    }

    /**
     * Creates a new {@link Envelope} builder.
     */
    public static EnvelopeBuilder newBuilder() {
        return (EnvelopeBuilder) defaultInstance.createBuilder();
    }

    /**
     * Sets the {@code priority} field.
     */
    public static void setPriority(
            Envelope thisMessage, Priority value) {
        // Stores the enum's number; bit 2 marks priority as set.
        thisMessage.priority_ = value.number;
        thisMessage.bitField0 |= 2;
    }

    /**
     * Sets the {@code details} field.
     */
    public static void setDetails(
            Envelope thisMessage, ConfigMessage value) {
        // Cases 4 and 3 share value_, so setting details discards any payload, and vice versa.
        thisMessage.value_ = value;
        thisMessage.valueCase_ = 4;
    }

    /**
     * Sets the {@code payload} field.
     */
    public static void setPayload(
            Envelope thisMessage, PayloadMessage value) {
        thisMessage.value_ = value;
        thisMessage.valueCase_ = 3;
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Uses the same shifted codes as the other messages: 1 byte 1, 3 info, 4 new instance, 5
        // builder, 6 default. Other codes throw.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(
                        defaultInstance,

                        "",
                        new Object[]{
                                "",
                                "",
                                "",
                                "",
                                EnumVerifiers.KIND_VERIFIER,
                                ValueMessage.class,
                                PayloadMessage.class,
                                ConfigMessage.class,
                                "",
                                EnumVerifiers.PRIORITY_VERIFIER});
            case 3:
                return new Envelope();
            case 4:
                return new EnvelopeBuilder(defaultInstance);
            case 5:
                return defaultInstance;
        }
        throw null;
    }

    // Singleton instance.
    private static final Envelope defaultInstance;

    static {
        defaultInstance = new Envelope();
        MessageBase.registerDefaultInstance(
                Envelope.class,
                defaultInstance);
    }

    /**
     * Returns the {@code details} field of the {@link Envelope}.
     */
    public final ConfigMessage getDetails() {
        // Any case other than 4, including 0 when nothing is set, yields the default ConfigMessage
        // instead of null.
        if (valueCase_ == 4) {
            return (ConfigMessage) value_;
        }
        return ConfigMessage.getDefaultInstance();
    }
}
