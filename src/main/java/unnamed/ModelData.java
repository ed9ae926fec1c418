/*
 * Indexes a model's parts two ways: by position through entries, read by getEntry and
 * getEntryCount, and by name through entriesByName, read by findEntry. Both lookups cast the
 * stored item to ModelPart.
 */
package unnamed;

public final class ModelData {
    public String fileName;
    public String name;
    public String directory;
    public ObjectList entries;
    public FontStore entriesByName;
    public GameWorld meshes;

    public final ModelPart getEntry(int index) {
        return (ModelPart) this.entries.items.get(index);
    }

    public final ModelPart findEntry(String name) {
        return (ModelPart) this.entriesByName.map.get(name);
    }

    public final int getEntryCount() {
        return this.entries.items.size();
    }
}
