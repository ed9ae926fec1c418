/*
 * Encodes a client-metrics value into a field writer. A static block builds one FieldName per
 * output field, each tagged with a ProtoField number, and encode hands the four fields of an
 * AutoValue_ClientMetrics to the ValueWriter in tag order. The single shared INSTANCE holds no
 * per-value state of its own, so one object serves every encode call.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class ClientMetricsEncoder
implements TypeAdapter
{
    public static final ClientMetricsEncoder INSTANCE = new ClientMetricsEncoder();
    public static final FieldName appNamespaceDescriptor;
    public static final FieldName globalMetricsDescriptor;
    public static final FieldName logSourceMetricsDescriptor;
    public static final FieldName windowDescriptor;

    /**
     * Each descriptor pairs a field name with an unmodifiable map from ProtoField.class to a
     * ProtobufTag: window is 1, logSourceMetrics 2, globalMetrics 3 and appNamespace 4.
     */
    static
    {
        ProtobufTag localProtobufTag1 = new ProtobufTag(1);
        HashMap localHashMap1 = new HashMap();
        localHashMap1.put(ProtoField.class, localProtobufTag1);
        windowDescriptor = new FieldName("window", Collections.unmodifiableMap(new HashMap(localHashMap1)));
        ProtobufTag localProtobufTag2 = new ProtobufTag(2);
        HashMap localHashMap2 = new HashMap();
        localHashMap2.put(ProtoField.class, localProtobufTag2);
        logSourceMetricsDescriptor = new FieldName("logSourceMetrics", Collections.unmodifiableMap(new HashMap(localHashMap2)));
        ProtobufTag localProtobufTag3 = new ProtobufTag(3);
        HashMap localHashMap3 = new HashMap();
        localHashMap3.put(ProtoField.class, localProtobufTag3);
        globalMetricsDescriptor = new FieldName("globalMetrics", Collections.unmodifiableMap(new HashMap(localHashMap3)));
        ProtobufTag localProtobufTag4 = new ProtobufTag(4);
        HashMap localHashMap4 = new HashMap();
        localHashMap4.put(ProtoField.class, localProtobufTag4);
        appNamespaceDescriptor = new FieldName("appNamespace", Collections.unmodifiableMap(new HashMap(localHashMap4)));
    }

    @Override
    public final void encode(Object paramObject1, Object paramObject2) throws IOException
    {
        // Both arguments are cast without checks, so anything other than an
        // AutoValue_ClientMetrics and a ValueWriter fails with ClassCastException. IOExceptions
        // from the writer pass straight out.
        AutoValue_ClientMetrics localAutoValue_ClientMetrics = (AutoValue_ClientMetrics)paramObject1;
        ValueWriter localValueWriter = (ValueWriter)paramObject2;
        localValueWriter.writeValue(windowDescriptor, localAutoValue_ClientMetrics.windowMetrics);
        localValueWriter.writeValue(logSourceMetricsDescriptor, localAutoValue_ClientMetrics.logSourceMetrics);
        localValueWriter.writeValue(globalMetricsDescriptor, localAutoValue_ClientMetrics.globalMetrics);
        localValueWriter.writeValue(appNamespaceDescriptor, localAutoValue_ClientMetrics.appNamespace);
    }
}
