/*
 * Holds the settings of one named sandbox slot and starts a game from it. Each setting key maps to
 * a chosen value string in config, and configValues lists the choices offered for each key. init
 * replaces any random choice with a concrete one, after which getBiome can resolve the biome's
 * asset names. start resumes from the slot's save file when one exists; otherwise it passes a map
 * generator built from these settings to a new map scene.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PLocalFile;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.ArrayString;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.MapString;
import com.telrafen.railroads2.SceneLoading;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.generator.GeneratorSandbox;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.renderer.SceneLoader;

public class Sandbox {
	
	private String name;
	private MapString config;
	private MapObject configValues;
	private MapObject biomes;
	
	/**
	 * reset fills config before the choice lists exist; the order does not matter because reset
	 * only writes config.
	 */
	public Sandbox(String name) {
		this.name = name;
		config = new MapString();
		reset();
		configValues = new MapObject();
		
		ArrayObject sizes = new ArrayObject();
		sizes.add(new SandboxConfigValue("small", "Small", "smallmap"));
		sizes.add(new SandboxConfigValue("medium", "Medium", "mediummap"));
		sizes.add(new SandboxConfigValue("large", "Large", "largemap"));
		sizes.add(new SandboxConfigValue("huge", "Huge", "hugemap"));
		configValues.put("size", sizes);
		
		ArrayObject biomeValues = new ArrayObject();
		biomeValues.add(new SandboxConfigValue("random", "Random", "random"));
		biomeValues.add(new SandboxConfigValue("grassland", "Grassland", "grassland"));
		biomeValues.add(new SandboxConfigValue("forest", "Forest", "forest"));
		biomeValues.add(new SandboxConfigValue("canyon", "Canyon", "canyon"));
		biomeValues.add(new SandboxConfigValue("desert", "Desert", "desert"));
		biomeValues.add(new SandboxConfigValue("savanna", "Savanna", "savanna"));
		biomeValues.add(new SandboxConfigValue("swamp", "Swamp", "swamp"));
		biomeValues.add(new SandboxConfigValue("wasteland", "Wasteland", "wasteland"));
		configValues.put("biome", biomeValues);
		
		ArrayObject terrains = new ArrayObject();
		terrains.add(new SandboxConfigValue("random", "Random", "random"));
		terrains.add(new SandboxConfigValue("flat", "Flat", "flat"));
		terrains.add(new SandboxConfigValue("hills", "Hills", "hills"));
		terrains.add(new SandboxConfigValue("plateaus", "Plateaus", "plateaus"));
		terrains.add(new SandboxConfigValue("mesas", "Mesas", "mesas"));
		terrains.add(new SandboxConfigValue("rifts", "Rifts", "rifts"));
		configValues.put("terrain", terrains);
		
		ArrayObject features = new ArrayObject();
		features.add(new SandboxConfigValue("random", "Random", "random"));
		features.add(new SandboxConfigValue("none", "None", "none"));
		features.add(new SandboxConfigValue("river", "River", "river"));
		features.add(new SandboxConfigValue("lake", "Lake", "lake"));
		features.add(new SandboxConfigValue("sea", "Sea", "sea"));
		configValues.put("features", features);
		
		ArrayObject gamestyles = new ArrayObject();
		gamestyles.add(new SandboxConfigValue("casual", "Casual", "casual"));
		gamestyles.add(new SandboxConfigValue("tycoon", "Tycoon", "tycoon"));
		gamestyles.add(new SandboxConfigValue("sandbox", "Sandbox", "sandbox"));
		configValues.put("gamestyle", gamestyles);
		
		// Keyed by biome value; there is no entry for random, so init must resolve that choice
		// before getBiome is used.
		biomes = new MapObject();
		biomes.put("grassland", new SandboxBiome("grass", "grass6", "rocklayer3", null, "trees", "leaves1"));
		biomes.put("forest", new SandboxBiome("canyon1", "grass6", "rocklayer3", null, "pines", "leaves1"));
		biomes.put("canyon", new SandboxBiome("canyon2", "canyon1", "rocklayer3", null, "trees", "leaves2"));
		biomes.put("desert", new SandboxBiome("sand5", "sand3", "sandLayer", "sand", "rocks", "leaves1"));
		biomes.put("savanna", new SandboxBiome("savana2", "savana1", "rocklayer3", "sand", "jungletrees", "leaves2"));
		biomes.put("swamp", new SandboxBiome("dirt2", "grass8", "rocklayer3", null, "jungletrees", "jungleleaves1"));
		biomes.put("wasteland", new SandboxBiome("grass8", "dirt7", "rocklayer3", null, "trees", "leaves2"));
		
	}
	
	public String getScreenshot() {
		return name + ".jpg";
	}
	
	public ArrayObject getConfigValues(String key) {
		return (ArrayObject)configValues.get(key);
	}
	
	public void setConfig(String key, String value) {
		config.put(key, value);
	}
	
	public String getConfig(String key) {
		return config.get(key);
	}
	
	/**
	 * Finds the choice whose value matches the current setting, so size large gives the Large
	 * entry; returns null when nothing matches. confname must be a key of configValues.
	 */
	public SandboxConfigValue getConfigValue(String confname) {
		String v = config.get(confname);
		ArrayObject a = (ArrayObject)configValues.get(confname);
		for (int i = 0; i < a.size(); i++) {
			SandboxConfigValue val = (SandboxConfigValue)a.get(i);
			if (val.getValue().equals(v)) {
				return val;
			}
		}
		return null;
	}
	
	/**
	 * Copies only the settings, not the name, and replaces every existing setting.
	 */
	public void copy(Sandbox from) {
		config.clear();
		ArrayString keys = from.config.keys();
		for (int i = 0; i < keys.size(); i++) {
			config.put(keys.get(i), from.config.get(keys.get(i)));
		}
	}
	
	/**
	 * For each setting still set to random, picks from its choice list starting at index 1,
	 * skipping the random entry that sits at index 0 in every list offering it.
	 */
	public void init() {
		for (int i = 0; i < config.keys().size(); i++) {
			String key = config.keys().get(i);
			if (getConfig(key).equals("random")) {
				ArrayObject vals = getConfigValues(key);
				setConfig(key, ((SandboxConfigValue)vals.get(Random.randomInt(1, vals.size()-1))).getValue());
			}
		}
	}
	
	/**
	 * Also used by delete, so a removed slot returns to these defaults.
	 */
	public void reset() {
		config.put("size", "large");
		config.put("biome", "random");
		config.put("terrain", "random");
		config.put("features", "random");
		config.put("gamestyle", "casual");
	}
	
	/**
	 * Removes the screenshot, the current save and the .orig save for this slot name.
	 */
	public void delete() {
		reset();
		PLocalFile.delete(getScreenshot());
		PLocalFile.delete("Sandbox_" + name + ".sav");
		PLocalFile.delete("Sandbox_" + name + ".orig.sav");
	}	
	
	public boolean canResume() {
		return PLocalFile.exists("Sandbox_" + name + ".sav");
	}

	/**
	 * Only the name is persisted; the settings keep their defaults or current values.
	 */
	public void load(PJson sandboxes) {
		if (sandboxes != null) {
			String n = sandboxes.getString("name");
			if (n != null) {
				name = n;
			}
		}
	}
	
	public void save(PJson json) {
		json.putString("name", name);
	}
	
	public SandboxBiome getBiome() {
		return (SandboxBiome)biomes.get(config.get("biome"));
	}
	
	/**
	 * Returns false only when a save file exists but reads as null or empty; in that case no scene
	 * is queued and no new map is generated.
	 */
	public boolean start(SceneLoader sl) {
		if (canResume()) {
			String save = PLocalFile.readZip("Sandbox_" + name + ".sav");
			if (save != null && !save.equals("")) {
				sl.setNextScene(new SceneLoading(new SceneMap("Sandbox", name, save, null, false, true)));
				return true;
			} 
		} else {
			GeneratorSandbox g = new GeneratorSandbox(this);
			sl.setNextScene(new SceneLoading(new SceneMap("Sandbox", name, null, g, false, true)));
			return true;
		}	
		return false;
	}

}
