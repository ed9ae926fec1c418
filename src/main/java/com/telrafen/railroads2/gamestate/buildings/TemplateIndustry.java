/*
 * Description of an industry type, filled once from its JSON config: display name, package
 * ownership, smoke emitters, animation, produced good, sound triggers, power towers, power costs,
 * color and company branding. Name, company name, slogan and logo can later be replaced through
 * setters, while every other value stays as loaded. The indexed getters for trigger sounds and
 * power towers read two parallel lists that share the same index.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.ArrayString;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;

public class TemplateIndustry {
	
	private String type;
	private boolean purchased;
	private boolean noSandbox;
	private boolean noBV;
	private String name;
	private Vector smoke1Position;
	private String smoke1Type;
	private Vector smoke2Position;
	private String smoke2Type;
	private Vector smoke3Position;
	private String smoke3Type;
	private AnimationSet animationSet;
	private String produces;
	private boolean legend;
	
	private String audio;
	private ArrayString triggerAudio;
	private ArrayFloat triggerAudioTS;
	
	private ArrayObject powerTowersPos;
	private ArrayObject powerTowersDir;
	
	private int powerMonthlyCost;
	private int powerType;
	private Vector color;
	
	private String companyName;
	private String slogan;
	private String logo;
	
	public TemplateIndustry(PJson json) {
		type = json.getString("type");
		String pkg = json.getString("pkg");
		// Asks the app's package manager once, at construction, whether the industry's package is
		// owned; the stored flag does not change afterwards.
		purchased = AppState.getAppState().getPackageManager().isPurchased(pkg);
		
		noSandbox = json.getBoolean("noSandbox");
		noBV = json.getBoolean("noBV");
		name = json.getString("name");
		// The same key supplies both the position, read as a vector, and the smoke type, read from
		// it as an object; when the object is absent the type stays null.
		smoke1Position = json.getVector("smoke");
		PJson pv;
		pv = json.getObject("smoke");
		if(pv != null) {
			smoke1Type = pv.getString("type");
		}
		
		smoke2Position = json.getVector("smoke2");
		pv = json.getObject("smoke2");
		if(pv != null) {
			smoke2Type = pv.getString("type");
		}
		
		smoke3Position = json.getVector("smoke3");
		pv = json.getObject("smoke3");
		if(pv != null) {
			smoke3Type = pv.getString("type");
		}
		
		animationSet = new AnimationSet();
		// The animation path comes from the type, so a type named x loads buildings/x.an.
		animationSet.load("buildings/" + type + ".an");

		produces = json.getString("produces");
		
		audio = json.getString("audio");
		
		// Without this key both trigger lists stay null and getTriggerAudioNb reports 0.
		PJsonArray ar = json.getArray("triggeraudio");
		if(ar != null) {
			triggerAudio = new ArrayString(ar.size());
			triggerAudioTS = new ArrayFloat(ar.size());
			
			// Entry i fills index i of both lists, which keeps each sound name paired with its
			// timestamp.
			for(int i = 0 ; i < ar.size() ; i++) {
				pv = ar.getObject(i);
				triggerAudio.set(i, pv.getString("audio"));
				triggerAudioTS.set(i, pv.getFloat("timestamp"));
			}
		}
		
		// Created empty even when there is no powertowers key, so getPowerTowersNb returns 0.
		powerTowersPos = new ArrayObject();
		powerTowersDir = new ArrayObject();
		
		// Each tower adds one position and one direction, so both lists keep the same length.
		if(json.exists("powertowers")) {
			ar = json.getArray("powertowers");
			for(int i = 0 ; i < ar.size() ; i++) {
				pv = ar.getObject(i);
				powerTowersPos.add(pv.getVector("pos"));
				powerTowersDir.add(pv.getVector("dir"));
			}
		}
		
		powerMonthlyCost = json.getInt("powerMonthlyCost");
		powerType = json.getInt("powerType");
		color = json.getVector("color");
		
		// An industry gets a legend when it produces something or has a depends list; otherwise
		// legend stays false.
		if(produces != null || json.getArray("depends") != null) {
			legend = true;
		}
		
		//company
		companyName = json.getString("companyName");
		slogan = json.getString("slogan");
		logo = json.getString("logo");
	}
	
	
	public String getCompanyName() {
		return companyName;
	}
	
	public String getSlogan() {
		return slogan;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public boolean hasLegend() {
		return legend;
	}
	
	public void setName(String s) {
		name = s;
	}
	
	public void setCompanyName(String s) {
		companyName = s;
	}
	
	public void setSlogan(String s) {
		slogan = s;
	}
	
	public void setLogo(String s) {
		logo = s;
	}
	
	public Vector getColor() {
		return color;
	}
	
	public int getPowerType() {
		return powerType;
	}
	
	public int getPowerMonthlyCost() {
		return powerMonthlyCost;
	}
	
	public boolean isPurchased() {
		return purchased;
	}
	
	public boolean isNoSandbox() {
		return noSandbox;
	}
	
	public boolean isNoBV() {
		return noBV;
	}
	
	public String getAudio() {
		return audio;
	}
	
	/**
	 * Handles the null lists left when the config had no triggeraudio key.
	 */
	public int getTriggerAudioNb() {
		if(triggerAudio == null) {
			return 0;
		}
		
		return triggerAudio.size();
	}
	
	public String getTriggerAudio(int i) {
		return triggerAudio.get(i);
	}
	
	public float getTriggerAudioTS(int i) {
		return triggerAudioTS.get(i);
	}
	
	public String getProduces() {
		return produces;
	}
	
	public Vector getSmoke1Position() {
		return smoke1Position;
	}
	
	public String getSmoke1Type() {
		return smoke1Type;
	}
	
	public Vector getSmoke2Position() {
		return smoke2Position;
	}
	
	public String getSmoke2Type() {
		return smoke2Type;
	}
	
	public Vector getSmoke3Position() {
		return smoke3Position;
	}
	
	public String getSmoke3Type() {
		return smoke3Type;
	}
	
	public String getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public AnimationSet getAnimationSet() {
		return animationSet;
	}
	
	public int getPowerTowersNb() {
		return powerTowersPos.size();
	}
	
	public Vector getPowerTowerPos(int i) {
		return (Vector)powerTowersPos.get(i);
	}
	
	public Vector getPowerTowerDir(int i) {
		return (Vector)powerTowersDir.get(i);
	}
	

}
