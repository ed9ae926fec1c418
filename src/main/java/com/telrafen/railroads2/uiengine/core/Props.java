/*
 * Named property store in which each name maps to one Prop, created on first set. A parallel list
 * keeps creation order, so update refreshes every Prop in that order against the parent props and
 * screen size. Getters never create entries, and a missing name reads as "", 0 or false. Arbitrary
 * objects live in a separate map that update does not touch.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.railroads2.uiengine.UI;

public class Props {

	private MapObject props = new MapObject();
	private ArrayObject propsList = new ArrayObject();
	private MapObject objects = new MapObject();

	public Props() {
		
	}
	
	/**
	 * The new Prop goes into both the map and the list, so update reaches it, and a name is only
	 * ever added once.
	 */
	public Prop getOrCreateProp(String name) {
		Prop prop = (Prop) props.get(name);

		if (prop == null) {
			prop = new Prop();
			props.put(name, prop);
			propsList.add(prop);
		}
		
		return prop;
	}
	
	public void update(Props parentProps, float screenWidth, float screenHeight) {
		for (int i=0;i<propsList.size();i++) {
			((Prop) propsList.get(i)).update(parentProps, screenWidth, screenHeight);
		}
	}
	
	public boolean exists(String name) {
		return props.get(name) != null;
	}
	
	public void setString(String name, String value) {
		getOrCreateProp(name).setString(value);
	}
	
	public String getString(String name) {
		Prop prop = (Prop) props.get(name);
		
		if (prop == null)
			return "";
		
		return prop.getString();
	}
	
	public void setFloat(String name, float value) {
		getOrCreateProp(name).setFloat(value);
	}

	public float getFloat(String name) {
		Prop prop = (Prop) props.get(name);
		
		if (prop == null)
			return 0;
		
		return prop.getFloat();
	}

	public void setBoolean(String name, boolean value) {
		getOrCreateProp(name).setBoolean(value);
	}
	
	public boolean getBoolean(String name) {
		Prop prop = (Prop) props.get(name);
		
		if (prop == null)
			return false;
		
		return prop.getBoolean();
	}
	
	public void setObject(String name, Object object) {
		objects.put(name, object);
	}
	
	public Object getObject(String name) {
		return objects.get(name);
	}
	
	/**
	 * Hands the UI, the parent component and the raw expression to the Prop, which does the
	 * parsing.
	 */
	public void setGeneric(UI ui, Component parent, String name, String expression) {
		getOrCreateProp(name).setGeneric(ui, parent, expression);
	}
	
}
