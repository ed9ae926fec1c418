/*
 * Holds a style id and a layout id together with a data object whose type depends on which
 * constructor ran. The XML constructor fills the ids from styled attributes and preloads a
 * referenced layout. The no-argument constructor prepares a FontStore, which load then fills with
 * named transforms read from an asset. toInfo copies both ids into a RequestMessage.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ResourceEntry {
    public Object data;
    public int layoutResId;
    public int styleResId;

    public ResourceEntry(Context context, XmlResourceParser parser) {
        this.data = new ArrayList<>();
        // -1 marks "no layout" until the attribute is found; styleResId keeps its default of 0.
        this.layoutResId = -1;
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(parser), StyleableIds.resourceEntry);

        int count = attributes.getIndexCount();
        for (int i = 0; i < count; ++i) {
            // getIndex walks only the attributes actually present in the XML, so a missing id
            // keeps its default.
            int index = attributes.getIndex(i);
            String typeName;
            if (index == 0) {
                this.styleResId = attributes.getResourceId(index, this.styleResId);
            } else if (index == 1) {
                this.layoutResId = attributes.getResourceId(index, this.layoutResId);
                typeName = context.getResources().getResourceTypeName(this.layoutResId);
                context.getResources().getResourceName(this.layoutResId);
                // Only references whose resource type is layout are preloaded; any other type just
                // keeps the id.
                if ("layout".equals(typeName)) {
                    (new ResourceLoader()).preload(context, this.layoutResId);
                }
            }
        }

        // The framework requires the TypedArray to be recycled once it has been read.
        attributes.recycle();
    }

    public RequestMessage toInfo() {
        RequestMessage info = new RequestMessage();
        info.styleResId = this.styleResId;
        info.layoutResId = this.layoutResId;
        // Requires data to hold a String at this point.
        info.label = (String)this.data;
        return info;
    }

    public void load(String path) {
        // Reads must follow the asset layout exactly: style id, layout id, record count, then for
        // each record a name and six conditions in the order shown.
        BinaryReader reader = Assets.open(path);
        this.styleResId = ((ByteBuffer)reader.buffer).getInt();
        this.layoutResId = ((ByteBuffer)reader.buffer).getInt();
        int count = ((ByteBuffer)reader.buffer).getInt();

        // Precondition: data must be the FontStore created by the no-argument constructor, because
        // each decoded transform is put into it along with its name.
        for (int i = 0; i < count; ++i) {
            String name = reader.readString();
            AnimatedTransform transform = new AnimatedTransform();
            transform.posX = new Condition(0);
            transform.posY = new Condition(0);
            transform.posZ = new Condition(0);
            transform.rotX = new Condition(0);
            transform.rotY = new Condition(0);
            transform.rotZ = new Condition(0);
            transform.translation = new Matrix4();
            transform.rotation = new Matrix4();
            transform.transform = new Matrix4();
            transform.posX.read(reader);
            transform.posY.read(reader);
            transform.posZ.read(reader);
            transform.rotX.read(reader);
            transform.rotY.read(reader);
            transform.rotZ.read(reader);
            ((FontStore) this.data).put(transform, name);
        }

    }

    public ResourceEntry() {
        this.data = new FontStore(2);
    }

    /**
     * Leaves data null and both ids at 0.
     */
    public ResourceEntry(int unused) {}
}
