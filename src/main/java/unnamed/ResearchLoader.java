/*
 * Loads research trees from JSON assets and answers lookups over them. loadResearch reads
 * game/research_<name>.json into a ResearchEntry and builds one ModelPart per block with its
 * attribute pairs. It then links prerequisites from the dependencies list and registers the entry
 * in both researchMap and blocks. findBlock searches all loaded entries by block name, and
 * isUnlocked tests a block name against the names list.
 */
package unnamed;

import java.util.ArrayList;

public final class ResearchLoader {
	public GameWorld context;

	public ChildList names;

	public AttributeMap researchMap;
	public ChildList blocks;

	public int x;

	public int y;

	public int level;

	public int unlockedSize;

	public String name;

	public String parent;

	public float cost;

	public int count;

	public final int getWidth() {
		// Span from x to y, computed as y minus x; it is negative when x exceeds y.
		return this.y - this.x;
	}

	public final ModelPart findBlock(String r) {
		// Scans entries in load order and returns the first non-null part whose name matches, or
		// null. A duplicate name in a later entry is never reached.
		for(int index = 0; index < (this.blocks.items.size()); ++index) {
			ResearchEntry entry = (ResearchEntry)this.blocks.items.get(index);
			for(int i = 0; i < entry.getEntryCount(); ++i) {
				if(!(entry.getEntry(i) == null) && entry.getEntry(i).name.equals(r)) {
					return entry.getEntry(i);
				}
			}
		}
		return null;
	}

	public final ResearchEntry getResearch(String researchName) {
		return (ResearchEntry)this.researchMap.map.get(researchName);
	}

	public final boolean isUnlocked(String block) {
		this.findBlock(block);
		ArrayList<Object> unlocked = this.names.items;
		// An empty names list counts every block as unlocked. Otherwise only an exact,
		// case-sensitive match in the list does.
		if(unlocked.size() != 0) {
			for(int i = 0; i < unlocked.size(); ++i) {
				if(((String)unlocked.get(i)).equals(block)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public final void loadResearch(String modelName) {
		GameWorld model = this.context;
		ResearchEntry research = new ResearchEntry();
		research.name = modelName;
		research.meshes = model;
		research.entries = new ChildList();
		research.entriesByName = new AttributeMap(2);
		// The path is built from modelName; for example, "rail" opens game/research_rail.json.
		String ymlString = "game/research_" + modelName + ".json";
		BinaryReader file = Assets.open(ymlString);
		String source = file.readAll();
		JsonObject object = new JsonObject();
		object.read(source);
		// The whole text is read before parsing, and the reader's stream reference is then
		// dropped.
		file.stream = null;
		research.directory = object.getString("title");
		research.fileName = object.getString("previous");
		Assets blocks = object.getArray("blocks");
		for(int i = 0; i < (((JsonArray)blocks.data).size()); ++i) {
			JsonObject box = blocks.getObject(i);
			ModelPart blockObject = new ModelPart();
			blockObject.context = model;
			blockObject.attributeNames = new ChildList();
			blockObject.attributeValues = new ChildList();
			blockObject.prerequisites = new ChildList();
			blockObject.type = box.getString("type");
			blockObject.name = box.getString("name");
			blockObject.text = box.getString("text");
			blockObject.icon = box.getString("icon");
			blockObject.desc = box.getString("desc");
			blockObject.pkg = box.getString("package");
			blockObject.engineers = box.getInt("engineers");
			blockObject.x = box.getInt("x");
			blockObject.y = box.getInt("y");
			blockObject.next = box.getString("next");
			blockObject.researched = box.getBoolean("researched");
			blockObject.duration = box.getFloat("duration");
			Assets props = box.getArray("attributes");
			if(!(props == null)) {
				// Attributes are stored as name/value pairs.
				for(int dip = 0; dip < (((JsonArray)props.data).size()); dip += 2) {
					blockObject.attributeNames.add(props.getString(dip));
					blockObject.attributeValues.add(props.getString(dip + 1));
				}
			}
			research.entries.add(blockObject);
			research.entriesByName.put(blockObject, blockObject.name);
		}
		// Dependencies are resolved only after every block exists, so a block may depend on one
		// listed later in the file. Both names are expected to be blocks of this same file; block1
		// gains block2 as a prerequisite.
		Assets deps = object.getArray("dependencies");
		for(int index = 0; index < (((JsonArray)deps.data).size()); ++index) {
			JsonObject obj = deps.getObject(index);
			String name = obj.getString("name");
			String dependency = obj.getString("dependsOn");
			ModelPart block1 = research.findEntry(name);
			ModelPart block2 = research.findEntry(dependency);
			block1.prerequisites.add(block2);
		}
		// The entry is registered by modelName and appended to blocks, which findBlock scans in
		// order.
		this.researchMap.put(research, modelName);
		this.blocks.add(research);
	}
}
