/*
 * Chooses which city building block to place from the game month, the player and city counts, and
 * a variant number. loadConfig must run first to register blocks by their type string, because
 * every pick is looked up by a fixed name such as house1 or high2. getBlockLevel turns its inputs
 * into a size level from 0 to 3. getBuildingBlock then cycles through that level's variants with a
 * modulo.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;

public class TemplateCity {
	
	private MapObject templateBuildingBlocks;
	
	private AnimationSet animationSet1;
	private AnimationSet animationSet2;
	
	/**
	 * Variant counts for each level, used as the modulo divisor for numType.
	 */
	private int houseMax;
	private int smallMax;
	private int mediumMax;
	private int highMax;
	
	public TemplateCity() {
		templateBuildingBlocks = new MapObject();
		houseMax = 3;
		smallMax = 2;
		mediumMax = 3;
		highMax = 2;
		
		// Both city animation sets are loaded once here from fixed paths.
		animationSet1 = new AnimationSet();
		animationSet1.load("buildings/city_animation1.an");
		animationSet2 = new AnimationSet();
		animationSet2.load("buildings/city_animation2.an");
	}
	
	public AnimationSet getAnimationSet1() {
		return animationSet1;
	}
	
	public AnimationSet getAnimationSet2() {
		return animationSet2;
	}
	
	public void loadConfig(PJsonArray array) {
		PJson json;
		String type;
		
		for(int i = 0 ; i < array.size() ; i++) {
			json = array.getObject(i);
			type = json.getString("type");
			templateBuildingBlocks.put(type, new TemplateBuildingBlock(type));
		}
	}
	
	public TemplateBuildingBlock getBlockByName(String name) {
		return (TemplateBuildingBlock)templateBuildingBlocks.get(name);
	}
	
	/**
	 * Starts near the capped peak and eases toward players/cities as the curve rises. For 2
	 * players and 1 city, month 0 gives 3.1, capped to 3; month 6 gives 2.55, which is level 2;
	 * month 12 gives 2.
	 */
	private int getBlockLevel(int month, int players, int cities) {
		float ratio = (float)players * 1f / (float)cities;
		
		float maxRatio = (float)players * 3.1f / (float)cities;
		
		float realMonth = (float)month / 12f;
		float factor_in_out = 1f;
		
		// ease-in-out curve over the year
		if(realMonth < 0.5f) {
			factor_in_out = 2f * realMonth * realMonth;
		} else {
			factor_in_out = (4f - 2f * realMonth) * realMonth - 1f;
		}
		
		float b = ratio;
		float maxRatioDelta = maxRatio;
		if(maxRatioDelta > 3.1f) {
			maxRatioDelta = 3.1f;
		}
		// blends from the capped maximum ratio down to the base ratio as the curve rises
		float x = b + (1f - factor_in_out) * (maxRatioDelta - b);
		
		if(x > 3f) {
			x = 3f;
		}
		
		return (int) PMath.floor(x);
	}
	
	public TemplateBuildingBlock getBuildingBlock(int month, int players, int cities, int numType) {
		int level = getBlockLevel(month, players, cities);
		int r;
		
		// Any non-negative numType returns inside its own case, because every remainder has a
		// branch; a negative numType gives a negative remainder, matches nothing and falls into
		// the next case.
		switch(level) {
			case 0:
				r = numType % houseMax;
				if(r == 0) return getBlockByName("house1");
				if(r == 1) return getBlockByName("house2");
				if(r == 2) return getBlockByName("house3");
				//fall through
			case 1:
				r = numType % smallMax;
				if(r == 0) return getBlockByName("small1");
				if(r == 1) return getBlockByName("small2");
				if(r == 2) return getBlockByName("small3");
				//fall through
			case 2:
				r = numType % mediumMax;
				if(r == 0) return getBlockByName("medium1");
				if(r == 1) return getBlockByName("medium2");
				if(r == 2) return getBlockByName("medium3");
				//fall through
			
			case 3:
				r = numType % highMax;
				if(r == 0) return getBlockByName("high1");
				if(r == 1) return getBlockByName("high2");
				if(r == 2) return getBlockByName("high3");
		}
		
		// Fallback when no case has returned a block.
		return getBlockByName("house1");
	}

}
