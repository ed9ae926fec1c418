/*
 * A lite message type with a bit field and two boolean fields that registers one shared
 * DEFAULT_INSTANCE when the class loads. handleMethod answers numbered requests: 1 returns byte 1,
 * 3 message info, 4 a new instance, 5 a builder over the default, 6 the default itself.
 */
package unnamed;

public final class ConfigMessage2 extends LiteMessage {
    private static final ConfigMessage2 DEFAULT_INSTANCE = new ConfigMessage2();
    private int bitField0_;
    private boolean enabled_;
    private boolean verified_;

    static {
        LiteMessage.registerDefault(ConfigMessage2.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object handleMethod(int i) {
        // Cases are matched against i - 1, so case 0 answers i = 1; every other code, including 2,
        // reaches throw null and raises NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ConfigMessage2();
            case 4:
                return new LiteBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

}
