/*
 * Message holding a repeated elements list, with a default instance registered at class load and a
 * builder factory. addAllElements makes the list mutable if needed, pre-grows its storage, then
 * appends the values. If it meets a null, it undoes its own additions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class ElementListMessage extends MessageBase {
    private RandomAccessList elements_ = ProtobufArrayList.EMPTY;

    /**
     * Adds all values from the given list to the {@code elements} field.
     */
    public static void addAllElements(
            ElementListMessage thisMessage,
            ArrayList values) {
        RandomAccessList list = thisMessage.elements_;
        // A list that is not mutable is replaced in the message by the result of subListFrom,
        // called with twice the current size.
        if (!((AbstractProtobufList) list).isMutable) {
            int size = list.size();
            RandomAccessList newList = list.subListFrom(size + size);

            list = newList;
            thisMessage.elements_ = newList;
        }
        int count = values.size();
        if (list instanceof ArrayList) {
            ((ArrayList) list).ensureCapacity(list.size() + count);
        } else if (list instanceof ProtobufArrayList) {
            ProtobufArrayList arrayList = (ProtobufArrayList) list;
            int required = arrayList.size + count;
            int length = arrayList.array.length;
            if (required > length) {
                if (length != 0) {
                    // grow by half until the required capacity fits
                    for (; length < required; length = Math.max(length * 3 / 2 + 1, 10)) {}
                    arrayList.array = Arrays.copyOf(arrayList.array, length);
                } else {
                    // An empty backing array goes straight to the required size, with a minimum of
                    // 10.
                    arrayList.array = new Object[Math.max(required, 10)];
                }
            }
        }
        int startSize = list.size();
        int valueCount = values.size();
        for (int i = 0; i < valueCount; i++) {
            Object value = values.get(i);
            if (value == null) {
                // The reported index counts the elements added by this call, which equals the
                // null's position in values.
                String message = "Element at index " + (list.size() - startSize) + " is null.";
                // drop the elements added so far
                int index = list.size();
                // Removing from the end back to startSize leaves the list exactly as it was before
                // this call, after which the error is reported.
                while (--index >= startSize) {
                    list.remove(index);
                }
                Log2.nullError(message);
                return;
            }
            list.add(value);
        }
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Method codes are shifted by one. Code 1 gives byte 1, 3 the message info, 4 a new
        // instance, 5 a builder and 6 the default instance. Any other code throws a
        // NullPointerException.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(
                        defaultInstance,

                        "",
                        new Object[]{"", ProtoMessage.class});
            case 3:
                return new ElementListMessage();
            case 4:
                return new ElementListMessageBuilder(defaultInstance);
            case 5:
                return defaultInstance;
        }
        throw null;
    }

    // Singleton instance.
    private static final ElementListMessage defaultInstance;

    static {
        defaultInstance = new ElementListMessage();
        MessageBase.registerDefaultInstance(
                ElementListMessage.class,
                defaultInstance);
    }

    /**
     * Creates a new builder.
     */
    public static ElementListMessageBuilder newBuilder() {
        return (ElementListMessageBuilder) defaultInstance.createBuilder();
    }
}
