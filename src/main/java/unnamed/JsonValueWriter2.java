/*
 * Serializes Java values to JSON through android.util.JsonWriter. encodeValue picks a form by
 * runtime type and recurses into arrays, collections and maps. writeNamed writes a member name and
 * then calls encodeValue. Adapters looked up by exact class receive this writer and call back into
 * it for nested members. skipNulls decides whether null members are skipped or written as JSON
 * null.
 */
package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON implementation of {@link ValueWriter} that uses {@code JsonWriter} and handles
 * {@code byte[]} as strings using {@link Base64} encoding.
 */
public final class JsonValueWriter2 implements ValueWriter, FluentWriter {

    public final boolean active;
    public final JsonWriter writer;
    /**
     * Keyed by exact runtime class. Output from these adapters is wrapped in a JSON object.
     */
    public final Map typeAdapters;
    /**
     * Also keyed by exact class, and consulted only when typeAdapters has no entry. These adapters
     * write the whole value themselves, with no object wrapper.
     */
    public final Map classAdapters;
    /**
     * Handles any remaining non-enum value, inside a JSON object.
     */
    public final Drawable3 fallbackAdapter;
    public final boolean skipNulls;

    public JsonValueWriter2(
            BufferedWriter output,
            HashMap typeAdapters,
            HashMap classAdapters,
            FallbackEncoder fallbackAdapter,
            boolean skipNulls) {

        this.active = true;
        this.writer = new JsonWriter(output);

        this.typeAdapters = typeAdapters;
        this.classAdapters = classAdapters;
        this.fallbackAdapter = fallbackAdapter;
        this.skipNulls = skipNulls;
    }

    public final void checkActive() {
        if (!active) {
            Log2.stateError(
                    "Parent context used since this context was created. "
                            + "Cannot use this context anymore.");
        }
    }

    @Override
    public ValueWriter writeValue(FieldName name, Object value) throws IOException {
        // Delegates to writeNamed, taking the name from the FieldName.
        return writeNamed(value, name.name);
    }

    @Override
    public FluentWriter setTag(String value) throws IOException {
        checkActive();
        // Writes a bare value with no name, so it is valid only where JsonWriter accepts a value,
        // such as after a name or inside an array.
        writer.value(value);
        return this;
    }

    @Override
    public FluentWriter setEnabled(boolean value) throws IOException {
        checkActive();
        writer.value(value);
        return this;
    }

    @Override
    public ValueWriter writeNumber(FieldName name, long value) throws IOException {
        checkActive();
        writer.name(name.name);
        checkActive();
        writer.value(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public final JsonValueWriter2 encodeValue(Object value) throws IOException {
        // The order of checks matters. Arrays, collections and maps are matched before any adapter
        // lookup, so adapters never see them. An Enum is written by name only when neither adapter
        // map has its class.
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof Number) {
            Number data = (Number) value;
            writer.value(data);
        } else if (value.getClass().isArray()) {
            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                checkActive();
                // A byte array becomes one Base64 string with no line breaks rather than a number
                // array; bytes 1, 2, 3 give "AQID".
                String base64Bytes = Base64.encodeToString(bytes, BASE64_FLAGS);
                writer.value(base64Bytes);
            } else {
                writer.beginArray();

                if (value instanceof int[]) {
                    for (int val : (int[]) value) {
                        writer.value(val);
                    }
                } else if (value instanceof long[]) {
                    for (long val : (long[]) value) {
                        checkActive();
                        writer.value(val);
                    }
                } else if (value instanceof double[]) {
                    for (double val : (double[]) value) {
                        writer.value(val);
                    }
                } else if (value instanceof boolean[]) {
                    for (boolean val : (boolean[]) value) {
                        writer.value(val);
                    }
                } else if (value instanceof Number[]) {
                    // Boxed elements go back through encodeValue, so null entries become JSON
                    // null.
                    for (Number number : (Number[]) value) {
                        encodeValue(number);
                    }
                } else {
                    for (Object object : (Object[]) value) {
                        encodeValue(object);
                    }
                }

                writer.endArray();
            }
        } else if (value instanceof Collection) {
            Collection<?> data = (Collection<?>) value;
            writer.beginArray();

            for (Object element : data) {
                encodeValue(element);
            }

            writer.endArray();
        } else if (value instanceof Map) {
            Map<?, ?> data = (Map<?, ?>) value;
            writer.beginObject();

            for (Map.Entry<?, ?> entry : data.entrySet()) {
                Object key = entry.getKey();

                try {
                    // Keys are cast to String. A non-String key makes the cast fail, and the
                    // failure is rethrown as an EncodingException naming the key and its class.
                    writeNamed(entry.getValue(), (String) key);
                } catch (ClassCastException e) {
                    String errorMessage =
                            String.format(
                                    "Only String keys are currently supported in maps, got %s of "
                                            + "type %s instead.",
                                    key, key.getClass());
                    throw new EncodingException(errorMessage, e);
                }
            }

            writer.endObject();
        } else {
            Encoder typeAdapter = (Drawable3) typeAdapters.get(value.getClass());

            if (typeAdapter != null) {
                writer.beginObject();
                // The adapter writes its members into the already open object through this writer.
                typeAdapter.encode(value, this);
                writer.endObject();
            } else {
                Class<?> valueClass = value.getClass();
                Encoder classAdapter = (ValueWriter2) classAdapters.get(valueClass);

                if (classAdapter != null) {
                    classAdapter.encode(value, this);
                    // Returns at once because the class adapter has produced the complete value.
                    return this;
                }

                if (value instanceof Enum) {
                    String enumValue = ((Enum<?>) value).name();
                    checkActive();
                    writer.value(enumValue);
                } else {
                    writer.beginObject();
                    fallbackAdapter.encode(value, this);
                    writer.endObject();
                }
            }
        }

        return this;
    }

    @SuppressWarnings("unchecked")
    public final JsonValueWriter2 writeNamed(Object element, String name) throws IOException {
        // With skipNulls set, a null element writes neither name nor value; otherwise the name is
        // followed by JSON null.
        if (skipNulls) {
            if (element == null) {
                return this;
            }

            checkActive();
            writer.name(name);
            return encodeValue(element);
        } else {
            checkActive();
            writer.name(name);

            if (element == null) {
                writer.nullValue();
            } else {
                encodeValue(element);
            }

            return this;
        }
    }

    /**
     * Base64 flags used for byte arrays.
     */
    private static final int BASE64_FLAGS = Base64.NO_WRAP;

}
