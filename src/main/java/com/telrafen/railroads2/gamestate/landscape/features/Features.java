/*
 * Holds the ordered list of a map's landscape features and builds each one from its type string,
 * either from the list array of a JSON node or through addFeature. A water flag and a water color
 * are kept beside the list. save writes the same keys that load reads, so a saved list can be
 * rebuilt, and isHole asks each feature in list order.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;

public class Features {
	
	private boolean water;
	private Vector waterColor;
	
	private ArrayObject features;

	public Vector getWaterColor() {
		return waterColor;
	}
	public void setWaterColor(Vector waterColor) {
		this.waterColor = waterColor;
	}

	public boolean hasWater() {
		return water;
	}
	
	public int getFeaturesNb() {
		return features.size();
	}
	
	public Feature getFeature(int i) {
		return (Feature)features.get(i);
	}

	public Features() {
		features = new ArrayObject();
	}
	
	public void clear() {
		features.clear();
		water=false;
	}
	
	/**
	 * Load always empties the list first, so a null tdata leaves no features. The water flag is
	 * reset by clear, so it is true only when a water feature has been added since.
	 */
	public void load(PJson tdata, float hws) {
		clear();
		if(tdata==null) {
			return;
		}
		PJsonArray farr = tdata.getArray("list");
		for(int i=0 ; i<farr.size() ; i++) {
			PJson lnode = farr.getObject(i);
			String type = lnode.getString("type");
			String name = lnode.getString("name");
			String uuid = lnode.getString("uuid");
			Vector wc = lnode.getVector("waterColor");
			String tx = lnode.getString("texture");
			
			addFeature(type, name, uuid, wc, tx, hws);
		}
	} 
	
	/**
	 * Maps a type string to a feature class; seven types (river, lake, innerlake, sea and the
	 * three _tx types) set the water flag. An unknown type adds nothing, and a null type throws
	 * NullPointerException on equals. hws reaches only SeaTx, uuid only Layer, tx only the _tx
	 * types, and wc only lake and innerlake.
	 */
	public void addFeature(String type, String name, String uuid, Vector wc, String tx, float hws) {
		if(type.equals("river")) {
			features.add(new River(name));
			water=true;
		} else if(type.equals("lake")) {
			features.add(new Lake(name, wc));
			water=true;
		} else if(type.equals("innerlake")) {
			features.add(new InnerLake(name, wc));
			water=true;
		} else if(type.equals("sea")){
			features.add(new Sea(name));
			water=true;
		} else if(type.equals("canyon")) {
			features.add(new Canyon(name));
		} else if(type.equals("mountain")){
			features.add(new Mountain(name));
		} else if(type.equals("mesa")){
			features.add(new Mesa(name));
		} else if(type.equals("rock")){
			features.add(new Rock(name));
		} else if(type.equals("trees")){
			features.add(new FeatureTree(name));
		} else if(type.equals("layer")){
			features.add(new Layer(name, uuid));
		} else if(type.equals("river_tx")) {
			features.add(new RiverTx(name, tx));
			water=true;
		} else if(type.equals("sea_tx")){
			features.add(new SeaTx(name, tx, hws));
			water=true;
		} else if(type.equals("innerlake_tx")) {
			features.add(new InnerLakeTx(name, tx));
			water=true;
		}
	}
	
	/**
	 * Disables each feature whose UUID equals the argument; features with a null UUID are skipped,
	 * and a null argument matches none.
	 */
	public void disableFeature(String uuid) {
		for(int i=0 ; i<getFeaturesNb() ; i++) {
			Feature f = getFeature(i);
			if(f.getUUID()!=null && f.getUUID().equals(uuid)) {
				f.disable();
			}
		}
	}

	public void save(PJson oroot) {
		PJsonArray fjar = new PJsonArray();
		for(int i=0 ; i<features.size() ; i++) {
			Feature f = getFeature(i);
			PJson node = new PJson();
			node.putString("type", f.getType());
			node.putString("name", f.getName());
			// texture, uuid and waterColor are written only when non-null, so features lacking
			// them get no such key in their node.
			if(f.getTexture()!=null) {
				node.putString("texture", f.getTexture());
			}
				
			if(f.getUUID()!=null) {
				node.putString("uuid", f.getUUID());
			}
			if(f.getWaterColor()!=null) {
				node.putVector("waterColor", f.getWaterColor());
			}
			
			fjar.addObject(node);
		}
		oroot.putArray("list", fjar);
	}

	/**
	 * Returns true at the first feature that reports a hole; an empty list gives false.
	 */
	public boolean isHole(float x, float y) {
		for(int i=0 ; i<getFeaturesNb() ; i++) {
			Feature f = getFeature(i);
			if(f.isHole(x, y)) {
				return true;
			}
		}
		return false;
	}
}
