package unnamed;

/**
 * Protocol buffer lite message with two int fields, a list field and a string field.
 */
public final class ProtoMessageLite extends MessageBase {

	private static final ProtoMessageLite DEFAULT_INSTANCE = new ProtoMessageLite();

	private int flags;

	/**
	 * Dispatches method calls from the protobuf runtime for this message type.
	 * @param method The method identifier.
	 * @return The result of the method invocation.
	 */
	@Override
	public final Object invokeMethod(int method) {
		Object object;
		switch (method - 1) {
		case 0:
			object = (byte) 1;
			break;

		case 2:
			Object[] objectArray = { "", "", "", "" };
			ProtoMessageLite defaultInstance = DEFAULT_INSTANCE;
			object = new RawMessageInfo(defaultInstance, "", objectArray);
			break;

		case 3:
			object = new ProtoMessageLite();
			break;

		case 4:
			object = new MessageBuilder(DEFAULT_INSTANCE);
			break;

		case 5:
			object = DEFAULT_INSTANCE;
			break;

		default:
			throw null;
		}

		return object;
	}

	private int count;

	private String label = "";
	static {
		registerDefault(ProtoMessageLite.class, DEFAULT_INSTANCE);
	}
	private RandomAccessList entries = ArrayProtoList.EMPTY;

}
