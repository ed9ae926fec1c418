/*
 * Adds water features to sandbox maps using data from game/sandbox.json. load() must run first: it
 * fills the per-size river and sea mesh lists, the lake list with sizes, the texture names, and
 * the JSON that holds the spot lists. Each generate method picks a random mesh and texture, adds
 * the feature to the map, levels the terrain under the mesh's contour file, and then appends that
 * mesh's spots to waterspots (entries with t "i") or portspots (entries with t "p"). The spot
 * lists only grow, so spots from every call on one instance build up together for the getters.
 */
package com.telrafen.railroads2.gamestate.game.generator;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.ArrayInteger;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.ArrayString;
import com.telrafen.pmermaid.ptypes.MapIntegerObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.meshutils.MemoryMesh;
import com.telrafen.railroads2.mermaid.noise.Random;

public class GeneratorSandboxFeatures {

	/**
	 * The "sandbox" object is kept after load() because the generate methods later read its
	 * "waterspots" entries by mesh name.
	 */
	private PJson jsonSandbox;
	
	private ArrayString textures = new ArrayString(); 
	
	/**
	 * These maps are keyed by the JSON "size" value and hold ArrayString mesh names. The generate
	 * methods look them up with the map's height.
	 */
	private MapIntegerObject rivers_meshes, seas_meshes;

	/**
	 * These are parallel lists: index i in lakes_width, lakes_height and lakes_meshes describes
	 * the same lake.
	 */
	private ArrayInteger lakes_width, lakes_height; 
	private ArrayString lakes_meshes; 
	
	public GeneratorSandboxFeatures() {
		rivers_meshes = new MapIntegerObject();
		seas_meshes = new MapIntegerObject();
		lakes_meshes = new ArrayString(); 
		
		waterspots = new ArrayObject(); 
		portspots = new ArrayObject(); 
	}
	
	public void load() {
		PResource original = PResourceManager.getResource("game/sandbox.json"); 
		PJson json = new PJson(); 
		json.fromJson(original.readString());
		original.close();
		
		jsonSandbox = json.getObject("sandbox"); 
		
		PJsonArray rivers = jsonSandbox.getArray("rivers"); 
		for (int i=0; i<rivers.size(); i++) {
			PJson current = rivers.getObject(i); 
			
			int s = current.getInt("size"); 
			PJsonArray list = current.getArray("list"); 
			
			ArrayString names = new ArrayString(); 
			for (int j=0; j<list.size(); j++)
				names.add(list.getString(j)); 
			
			// A later entry with the same size replaces the earlier list of names instead of being
			// merged with it.
			rivers_meshes.put(s, names); 
		}
		
		PJsonArray seas = jsonSandbox.getArray("seas"); 
		for (int i=0; i<seas.size(); i++) {
			PJson current = seas.getObject(i); 
			
			int s = current.getInt("size"); 
			PJsonArray list = current.getArray("list"); 
			
			ArrayString names = new ArrayString(); 
			for (int j=0; j<list.size(); j++)
				names.add(list.getString(j)); 
			
			seas_meshes.put(s, names); 
		}
		
		PJsonArray lakes = jsonSandbox.getArray("lakes"); 
		// The width and height arrays are created at the lake count and filled with set(i). The
		// names are appended with add, which keeps all three lists on the same indices.
		lakes_width = new ArrayInteger(lakes.size()); 
		lakes_height = new ArrayInteger(lakes.size()); 
		for (int i=0; i<lakes.size(); i++) {
			PJson current = lakes.getObject(i); 
			
			int w = current.getInt("width"); 
			int h = current.getInt("height");
			String name = current.getString("name");
			
			lakes_width.set(i, w); 
			lakes_height.set(i, h);
			lakes_meshes.add(name); 
		}
		
		PJsonArray texturesArray = jsonSandbox.getArray("textures"); 
		for (int i=0; i<texturesArray.size(); i++)
			textures.add(texturesArray.getString(i)); 
	}
	
	/**
	 * Only rivers listed for exactly this map height can be chosen. If the height has no entry,
	 * the method returns without adding anything.
	 */
	public void generateRiver(Map lg) {
		ArrayString miniset = (ArrayString)rivers_meshes.get(lg.getHeight()); 
		if (miniset == null) return; 
		int size = miniset.size() -1;

		String river = miniset.get(Random.randomInt(0, size)); 
		
		int texture = Random.randomInt(0, textures.size() - 1); 
		String tex = textures.get(texture); 
		
		lg.getLandscape().getFeatures().addFeature("river_tx", river, Random.randomUUID(), null, tex, lg.getWidth()); 
		
		
		MemoryMesh mm = new MemoryMesh(); 
		mm.load("features/" + river + "/contour.me"); 
		// This flattens the terrain to match the river's contour mesh, so the ground lines up with
		// the feature that was just added.
		lg.getLandscape().getTerrain().levelContour(mm);
		
		// The spots are stored under the same name as the mesh. Their coordinates are used as
		// given, so the river's spots already sit in map space.
		PJsonArray spots = jsonSandbox.getObject("waterspots").getArray(river); 
		for (int i=0; i<spots.size(); i++) {
			PJson o = spots.getObject(i); 
			// Entries whose "t" is neither "i" nor "p" are ignored.
			if (o.getString("t").equals("i"))
				waterspots.add(new BuildingAngleSpot(
						o.getFloat("x"), 
						o.getFloat("y"), 
						o.getFloat("z"), 
						o.getFloat("r"), 
						o.getFloat("a")
				)); 
			else if (o.getString("t").equals("p"))
				portspots.add(new BuildingAngleSpot(
						o.getFloat("x"), 
						o.getFloat("y"), 
						o.getFloat("z"), 
						o.getFloat("r"), 
						o.getFloat("a")
				)); 
		}
	}
	
	public void generateSea(Map lg) {
		ArrayString miniset = (ArrayString)seas_meshes.get(lg.getHeight()); 
		if (miniset == null) return; 
		int size = miniset.size() -1;

		String sea = miniset.get(Random.randomInt(0, size)); 
		
		int texture = Random.randomInt(0, textures.size() - 1); 
		String tex = textures.get(texture); 
		
		lg.getLandscape().getFeatures().addFeature("sea_tx", sea, Random.randomUUID(), null, tex, lg.getWidth()); 
		
		MemoryMesh mm = new MemoryMesh(); 
		mm.load("features/" + sea + "/contour.me"); 
		
		// shift the contour to the map's horizontal center
		for (int i=0; i<mm.getVerticesNb(); i++) {
			Vector av = mm.getVertex(i).getVector();
			av.x(av.x() + lg.getWidth()/2); 
		}
		
		lg.getLandscape().getTerrain().levelContour(mm);
		
		PJsonArray spots = jsonSandbox.getObject("waterspots").getArray(sea); 
		for (int i=0; i<spots.size(); i++) {
			PJson o = spots.getObject(i); 
			if (o.getString("t").equals("i"))
				waterspots.add(new BuildingAngleSpot(
						o.getFloat("x") + lg.getWidth()/2, 
						o.getFloat("y"), 
						o.getFloat("z"), 
						o.getFloat("r"), 
						o.getFloat("a")
				)); 
			else if (o.getString("t").equals("p"))
				portspots.add(new BuildingAngleSpot(
						o.getFloat("x") + lg.getWidth()/2, 
						o.getFloat("y"), 
						o.getFloat("z"), 
						o.getFloat("r"), 
						o.getFloat("a")
				)); 
		}
	}
	
	/**
	 * Lakes are filtered by size instead of being looked up by an exact key. A lake qualifies only
	 * if it fits inside the map in both directions; for example, a lake 40 wide and 30 high is
	 * skipped on a map 32 wide, because 40 > 32.
	 */
	public void generateLake(Map lg) {
		ArrayString randomSet = new ArrayString(); 
		for (int i=0; i<lakes_meshes.size(); i++) {
			int w = lakes_width.get(i); 
			int h = lakes_height.get(i); 
			if (w > lg.getWidth()) continue; 
			if (h > lg.getHeight()) continue; 
			randomSet.add(lakes_meshes.get(i)); 
		}
		
		// When no lake fits the map, nothing is added and the terrain and spot lists stay
		// unchanged.
		if (randomSet.size() > 0) {
			String lake = randomSet.get(Random.randomInt(0, randomSet.size() - 1)); 
			
			int texture = Random.randomInt(0, textures.size() - 1); 
			String name = textures.get(texture); 
			
			lg.getLandscape().getFeatures().addFeature("innerlake_tx", lake, Random.randomUUID(), null, name, lg.getWidth()); 
			
			
			MemoryMesh mm = new MemoryMesh(); 
			mm.load("features/" + lake + "/contour.me"); 
			
			lg.getLandscape().getTerrain().levelContour(mm);
			
			PJsonArray spots = jsonSandbox.getObject("waterspots").getArray(lake); 
			for (int i=0; i<spots.size(); i++) {
				PJson o = spots.getObject(i); 
				if (o.getString("t").equals("i"))
					waterspots.add(new BuildingAngleSpot(
							o.getFloat("x"), 
							o.getFloat("y"), 
							o.getFloat("z"), 
							o.getFloat("r"), 
							o.getFloat("a")
					)); 
				else if (o.getString("t").equals("p"))
					portspots.add(new BuildingAngleSpot(
							o.getFloat("x"), 
							o.getFloat("y"), 
							o.getFloat("z"), 
							o.getFloat("r"), 
							o.getFloat("a")
					)); 
			}
		}
	}
	
	/**
	 * These lists are shared by all three generate methods and are never cleared, so the indices
	 * passed to the getters cover every spot added so far.
	 */
	private ArrayObject waterspots, portspots; 
	
	public int getWaterspotsNb() {
		return waterspots.size(); 
	}
	
	public BuildingAngleSpot getWaterspot(int i) {
		return (BuildingAngleSpot)waterspots.get(i); 
	}
	
	public int getPortspotsNb() {
		return portspots.size(); 
	}
	
	public BuildingAngleSpot getPortspot(int i) {
		return (BuildingAngleSpot)portspots.get(i); 
	}
	
}
