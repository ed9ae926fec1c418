/*
 * Owns a map's biome circles and the name of the leaves set. Creating or loading a biome with type
 * code 0, 2, 3 or 4 sets the matching per-type flag. filterBiomes disables biomes that sit over
 * holes, slopes or features. The shape-based clear overloads disable any biome within reach of a
 * curve, line, path or point, and each of them bumps a version counter. Disabled biomes stay in
 * the list but are left out on save.
 */
package com.telrafen.railroads2.gamestate.biomes;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.tools.Curve;
import com.telrafen.railroads2.tools.Path;

public class Biomes {

	private ArrayObject biomes;
	
	/**
	 * Incremented by every clear overload that takes a shape; the no-argument clear leaves it
	 * unchanged.
	 */
	private int version;
	
	/**
	 * Each flag turns true once a biome of its type is created or loaded, and nothing here resets
	 * it, not even clear().
	 */
	private boolean hasTrees;
	private boolean hasPines;
	private boolean hasRocks;
	private boolean hasJungleTrees;
	
	private Vector refUp;
	private String leaves;
	
	public Biomes() {
		biomes = new ArrayObject();
		version = 0;
		refUp = new Vector(0, 1, 0, 0);
		leaves = "leaves1";
	}
	
	public void clear() {
		biomes.clear();
	}
	
	public void save(PJson data) {
		PJsonArray array = new PJsonArray();
		for (int i=0; i<biomes.size(); i++) {
			PJson d2 = new PJson();
			// Only enabled biomes are written, so disabled ones are gone after the next load.
			if (getBiome(i).isEnable()) {
				getBiome(i).save(d2);
				array.addObject(d2);
			}
		}
		data.putArray("biomes", array);
		
		data.putString("leaves", leaves);
	}
	
	/**
	 * Appends to the current list rather than replacing it, and type codes other than 0, 2, 3 and
	 * 4 set no flag.
	 */
	public void load(PJson data) {
		PJsonArray array = data.getArray("biomes");
		for (int i=0; i<array.size(); i++) {
			Biome b = Biome.load(array.getObject(i));
			biomes.add(b);
			
			if (b.getType() == 0)
				hasTrees = true;
			else if (b.getType() == 2)
				hasPines = true;
			else if (b.getType() == 3)
				hasRocks = true;
			else if (b.getType() == 4)
				hasJungleTrees = true;
		}
		
		// The current leaves name, which defaults to leaves1, is kept when the stored value is
		// null.
		String s = data.getString("leaves");
		if (s != null)
			leaves = s;
	}
	
	public boolean useTrees() {
		return hasTrees;
	}
	
	public boolean useRocks() {
		return hasRocks;
	}
	
	public boolean usePines() {
		return hasPines;
	}
	
	public boolean useJungleTrees() {
		return hasJungleTrees;
	}
	
	public String getLeaves() {
		return leaves;
	}
	
	public void setLeaves(String s) {
		leaves = s;
	}

	public int getBiomesNb() {
		return biomes.size();
	}
	
	public Biome getBiome(int i) {
		return (Biome)biomes.get(i);
	}
	
	public Biome createForestBiome(float px, float pz, float radius) {
		return createBiome(0, px, pz, radius);
	}
	
	public Biome createJungleForestBiome(float px, float pz, float radius) {
		return createBiome(4, px, pz, radius);
	}
	
	public Biome createPineForestBiome(float px, float pz, float radius) {
		return createBiome(2, px, pz, radius);
	}

	public Biome createBiomeRock(float px, float pz, float radius) {
		return createBiome(3, px, pz, radius);
	}

	private Biome createBiome(int biomeType, float px, float pz, float radius) {
		if (biomeType == 0)
			hasTrees = true;
		else if (biomeType == 3)
			hasRocks = true;
		else if (biomeType == 2)
			hasPines = true;
		else if (biomeType == 4)
			hasJungleTrees = true;

		// The group id is drawn at random through the game's Random helper, with bounds 0 and 9.
		Biome f = new Biome(biomeType, px, pz, radius, true, Random.randomInt(0, 9));
		biomes.add(f);
		return f;
		
	}

	/**
	 * The test radius comes from getRadius, which is 3 more than the stored radius. A biome whose
	 * centre lies on a hole is disabled without any ring sampling.
	 */
	public void filterBiomes(Map map) {
		int i=0;

		while (i < getBiomesNb()) {
			Biome b = getBiome(i);

			if (map.getLandscape().isHole(b.getPx(), b.getPz())) {
				b.disable();
			} else {

				if (! validateFlatnessAndFeatures(map, b.getPx(), b.getPz(), b.getRadius())) {
					b.disable();
				}

			}

			i++;
		}
	}
	
	// Samples rings around the center, twelve angles per ring
	public boolean validateFlatnessAndFeatures(Map map, float px, float pz, float radius) {
		// Rings start at 0.5 and step by 1, so a radius of 3 samples rings at 0.5, 1.5 and 2.5, at
		// angle steps of pi/6. The method fails at the first bedrock normal whose up component is
		// below 0.995, or at the first point inside any feature hole.
		for (float r = 0.5f; r < radius; r += 1.0f) {
			for (float a = 0; a < 6.2831855f; a += 0.5235988f) {
				
				float ox = PMath.cos(a)*r;
				float oz = PMath.sin(a)*r;
				
				float x = px + ox;
				float z = pz + oz;
				
				float slope = Math.abs(Vector.dot(map.getLandscape().getTerrain().getBedRockGrid().getNormal(x, z), refUp));
				if (slope<0.995f)
					return false;
				
				for (int i=0; i<map.getLandscape().getFeatures().getFeaturesNb(); i++) {
					if (map.getLandscape().getFeatures().getFeature(i).isHole(x, z))
						return false;
				}
			}
		}		
		return true;
	}
	
	/**
	 * Uses the same rings, but samples the ground grid, takes the threshold from the caller and
	 * runs no feature check. A threshold of 0.99, for example, rejects any normal tilted more than
	 * about 8 degrees.
	 */
	public boolean validateFlatnessGround(Map map, float px, float pz, float radius, float minimumNormalUp) {
		for (float r = 0.5f; r < radius; r += 1.0f) {
			for (float a = 0; a < 6.2831855f; a += 0.5235988f) {
				
				float ox = PMath.cos(a)*r;
				float oz = PMath.sin(a)*r;
				
				float x = px + ox;
				float z = pz + oz;

				float slope = Math.abs(Vector.dot(map.getLandscape().getTerrain().getGroundGrid().getNormal(x, z), refUp));
				if (slope < minimumNormalUp)
					return false;
			}
		}		
		return true;
	}
	
	public void clear(Curve curve) {
		version++;
		
		Vector position = new Vector();
		
		// Samples run every 2 units from the curve's start, and each sample disables biomes that
		// come within 4 units of it.
		for (float s = 0; s < curve.getLength(); s += 2) {
			curve.get(position, null, s);
			for (int i=0; i<biomes.size(); i++) {
				Biome b = (Biome)biomes.get(i);
				if (b.checkIntersection(position.x(), position.z(), 4)) {
					b.disable();
				}
			}
		}
	}
	
	public void clearLine(Vector p1, Vector p2) {
		version++;
		
		Vector p = new Vector();
		Vector dir = new Vector();
		
		// Normalizing makes s advance in world units. When p1 equals p2 the length is 0 and the
		// loop never runs.
		dir.substract(p2, p1);
		float length = dir.length();
		dir.normalize();
		
		for (float s = 0; s < length; s += 2) {
			p.addMulti2(p1, dir, s);
			
			for (int i=0; i<biomes.size(); i++) {
				Biome b = (Biome)biomes.get(i);
				if (b.checkIntersection(p.x(), p.z(), 4)) {
					b.disable();
				}
			}
		}		
	}
	
	public void clear(Path path, float distance) {
		version++;
		
		// Only the path's points are tested, not the stretches between them, using the caller's
		// distance.
		for (int i=0; i<path.getPointsNb(); i++) {
			Vector position = path.getPoint(i);
			
			for (int k=0; k<biomes.size(); k++) {
				Biome b = (Biome)biomes.get(k);
				if (b.checkIntersection(position.x(), position.z(), distance)) {
					b.disable();
				}
			}
		}
	}

	public void clear(Vector position, float distance) {
		version++;
		
		for (int i=0; i<biomes.size(); i++) {
			Biome b = (Biome)biomes.get(i);
			if (b.checkIntersection(position.x(), position.z(), distance)) {
				b.disable();
			}
		}
		
	}
	
	
	public int getVersion() {
		return version;
	}
}
