/*
 * Wraps a JsonObject2 map of values with typed accessors for building and reading JSON documents.
 * Getters return a default for a missing key (false, 0, 0f or null) and throw ClassCastException
 * when the stored value has a different type. Nested objects come back as JsonObject wrappers that
 * share the same map, and arrays come back as Assets wrappers. parse replaces the whole map from
 * text, while prettyPrint serializes the map and re-tokenizes it to add line breaks and tab
 * indentation.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

public final class JsonObject {
    public JsonObject2 values = new JsonObject2();

    public final boolean containsKey(String str) {
        return this.values.get(str) != null;
    }

    public final JsonObject getDocument(String str) {
        JsonObject2 jsonObject2 = (JsonObject2) this.values.get(str);
        if (jsonObject2 == null) {
            return null;
        }
        // The wrapper shares the nested map rather than a copy of it, so puts made through it
        // change this document.
        JsonObject jsonObject = new JsonObject();
        jsonObject.values = jsonObject2;
        return jsonObject;
    }

    public final boolean getBoolean(String str) {
        Boolean bool = (Boolean) this.values.get(str);
        return bool == null ? Boolean.FALSE : bool.booleanValue();
    }

    public final float getFloat(String str) {
        // Numeric getters expect the stored value to be a Number. Any other type throws
        // ClassCastException.
        Number bigDecimal = (Number) this.values.get(str);
        if (bigDecimal == null) {
            return 0.0f;
        }
        return bigDecimal.floatValue();
    }

    public final int getInt(String str) {
        Number bigDecimal = (Number) this.values.get(str);
        if (bigDecimal == null) {
            return 0;
        }
        // intValue drops any fraction, e.g. a stored 2.9 gives 2.
        return bigDecimal.intValue();
    }

    /**
     * Arrays are wrapped in an Assets object that holds the same JsonArray; a missing key gives
     * null.
     */
    public final Assets getObject(String str) {
        JsonArray jsonArray = (JsonArray) this.values.get(str);
        if (jsonArray != null) {
            Assets assets = new Assets();
            assets.array = jsonArray;
            return assets;
        }
        return null;
    }

    public final String getString(String str) {
        return (String) this.values.get(str);
    }

    public final Vector4 getVector4(String str) {
        Vector4 vector4;
        JsonObject2 jsonObject2 = (JsonObject2) this.values.get(str);
        // All four members must be present, or the result is null; e.g. an object with only x, y
        // and z returns null.
        if (jsonObject2 == null || jsonObject2.get("x") == null || jsonObject2.get("y") == null || jsonObject2.get("z") == null || jsonObject2.get("w") == null) {
            vector4 = null;
        } else {
            vector4 = new Vector4(((Number) jsonObject2.get("x")).floatValue(), ((Number) jsonObject2.get("y")).floatValue(), ((Number) jsonObject2.get("z")).floatValue(), ((Number) jsonObject2.get("w")).floatValue());
        }
        return vector4;
    }

    /**
     * Only the first value read from the text is used, and it must be an object. On a
     * NullPointerException or JsonException, including the case of a null str, values becomes an
     * empty map, so bad input wipes the previous contents instead of throwing. Any other failure
     * is rethrown and leaves values unchanged.
     */
    public final void parse(String str) {
        JsonObject2 jsonObject2 = new JsonObject2();
        StringReader stringReader = null;
        try {
            stringReader = new StringReader(str);
            jsonObject2 = (JsonObject2) BuildInfo.readAll(stringReader, EnumSet.of(JsonFeature.ALLOW_JSON_OBJECTS)).get(0);
        } catch (NullPointerException | JsonException e) {
            if (stringReader != null) {
                stringReader.close();
            }
            this.values = jsonObject2;
            return;
        } catch (Throwable th) {
            if (stringReader != null) {
                stringReader.close();
            }
            throw th;
        }
        stringReader.close();
        this.values = jsonObject2;
    }

    public final String prettyPrint() {
        int type;
        // Serializes the map first, then walks its tokens, indenting each new line by the current
        // depth i with one tab per level.
        String json = this.values.toJsonString();
        JsonTokenizer jsonTokenizer = new JsonTokenizer(new StringReader(json));
        StringBuilder sb = new StringBuilder();
        try {
            int i = 0;
            do {
                try {
                    BinaryReader token = jsonTokenizer.nextToken();
                    if (token == null) {
                        // A null token is replaced by a type 4 token, which is the type that ends
                        // the loop, so running out of tokens finishes the output.
                        token = new BinaryReader(4, null);
                    }
                    type = token.type;
                    Object obj = token.value;
                    int category = StringUtil.categoryOf(type);
                    // Category 0 writes a colon, category 1 writes the token and then a new line
                    // at the current depth, and category 3 writes nothing.
                    if (category != 0) {
                        if (category != 1) {
                            if (category != 3) {
                                // Categories 4 and 5 write the token and then open a line one tab
                                // deeper; categories 6 and 7 step back one tab on a new line
                                // before writing the token.
                                if (category == 4 || category == 5) {
                                    sb.append(obj);
                                    sb.append("\n");
                                    i++;
                                    for (int i2 = 0; i2 < i; i2++) {
                                        sb.append("\t");
                                    }
                                } else if (category == 6 || category == 7) {
                                    sb.append("\n");
                                    i--;
                                    for (int i3 = 0; i3 < i; i3++) {
                                        sb.append("\t");
                                    }
                                    sb.append(obj);
                                } else if (obj instanceof String) {
                                    sb.append("\"");
                                    sb.append(BuildInfo.escape((String) obj));
                                    sb.append("\"");
                                } else {
                                    sb.append(obj);
                                }
                            }
                        } else {
                            sb.append(obj);
                            sb.append("\n");
                            for (int i4 = 0; i4 < i; i4++) {
                                sb.append("\t");
                            }
                        }
                    } else {
                        sb.append(":");
                    }
                } catch (IOException e) {
                    // Read errors become a JsonException, which the outer catch turns into a null
                    // result.
                    throw new JsonException(-1, 4, e);
                }
            } while (!StringUtil.matches(type, 4));
            return sb.toString();
        } catch (JsonException e) {
            return null;
        }
    }

    public final void putBoolean(String str, boolean z) {
        this.values.put(str, Boolean.valueOf(z));
    }

    public final void putFloat(String str, float f) {
        this.values.put(str, Float.valueOf(f));
    }

    /**
     * Takes the value before the key, unlike the other put methods.
     */
    public final void putInt(int i, String str) {
        this.values.put(str, Integer.valueOf(i));
    }

    public final void putString(String str, String str2) {
        this.values.put(str, str2);
    }

    /**
     * Stores the four components as Float members x, y, z and w, which is the layout getVector4
     * reads back.
     */
    public final void putVector4(String str, Vector4 vector4) {
        JsonObject2 jsonObject2 = new JsonObject2();
        jsonObject2.put("x", Float.valueOf(vector4.components[0]));
        jsonObject2.put("y", Float.valueOf(vector4.components[1]));
        jsonObject2.put("z", Float.valueOf(vector4.components[2]));
        jsonObject2.put("w", Float.valueOf(vector4.components[3]));
        this.values.put(str, jsonObject2);
    }

    /**
     * Copies the keys into a new list in keySet iteration order, so later puts do not change the
     * returned list.
     */
    public final ObjectList keys() {
        Set keySet = this.values.keySet();
        ObjectList objectList = new ObjectList();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            objectList.add((String) it.next());
        }
        return objectList;
    }
}
