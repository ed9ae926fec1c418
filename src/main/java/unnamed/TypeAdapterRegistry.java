/*
 * Keeps two class-keyed maps, typeAdapters and typeAdapterFactories, and pairs every put into one
 * with a removal from the other, so the shown code leaves each class in at most one. The
 * constructor seeds String, Boolean and Date into typeAdapterFactories with shared static
 * adapters; serializeNulls starts false.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;

public final class TypeAdapterRegistry implements TypeAdapterFactory
{
    public static final NumberAdapter defaultAdapter = new NumberAdapter(0);
    public static final PrimitiveAdapter stringAdapter;
    public static final PrimitiveAdapter booleanAdapter;
    public static final DateAdapter dateAdapter;
    public final HashMap typeAdapters;
    public final HashMap typeAdapterFactories;
    public final NumberAdapter defaultNumberAdapter;
    public boolean serializeNulls;

    static {
        stringAdapter = new PrimitiveAdapter(0);
        booleanAdapter = new PrimitiveAdapter(1);
        dateAdapter = new DateAdapter();
    }

    public TypeAdapterRegistry() {
        this.serializeNulls = false;
        this.typeAdapters = new HashMap<Object, Object>();
        (this.typeAdapterFactories = new HashMap()).put(String.class, TypeAdapterRegistry.stringAdapter);
        this.typeAdapters.remove(String.class);
        this.typeAdapterFactories.put(Boolean.class, TypeAdapterRegistry.booleanAdapter);
        this.typeAdapters.remove(Boolean.class);
        this.typeAdapterFactories.put(Date.class, TypeAdapterRegistry.dateAdapter);
        this.typeAdapters.remove(Date.class);
        this.defaultNumberAdapter = TypeAdapterRegistry.defaultAdapter;
    }

    /**
     * Moves clazz into typeAdapters, replacing any earlier adapter, and returns this so calls can
     * be chained.
     */
    public final TypeAdapterFactory registerTypeAdapter(final Class clazz, final Drawable3 drawable3) {
        this.typeAdapters.put(clazz, drawable3);
        this.typeAdapterFactories.remove(clazz);
        return this;
    }
}
