package com.telrafen.pmermaid.filesystem;

import com.github.cliftonlabs.json_simple.JsonArray;
import com.github.cliftonlabs.json_simple.JsonObject;

/**
 * Array of json objects.
 */
public class PJsonArray {

	/**
	 * Wraps one json-simple array; wrappers from getArray share it with the parent PJson.
	 */
	private JsonArray jsonArray = new JsonArray();
	
	
	/**
	 * Set internal json array. Internal use.
	 * @param jsonArray json array
	 */
	protected void _setJsonArray(JsonArray jsonArray) {
		this.jsonArray = jsonArray;
	}
	
	
	/**
	 * Number of items
	 * @return number of items
	 */
	public int size() {
		return jsonArray.size();
	}
	
	
	/**
	 * Add a json object.
	 * @param object object to add.
	 */
	public void addObject(PJson object) {
		// Adds the object itself, so later edits to the argument appear in the array.
		jsonArray.add(object._getJsonObject());
	}
	
	
	/**
	 * Add a string.
	 * @param value string
	 */
	public void addString(String value) {
		jsonArray.add(value);
	}
	
	
	/**
	 * Add float
	 * @param value float
	 */
	public void addFloat(float value) {
		jsonArray.add(value);
	}
	
	
	/**
	 * Add integer value.
	 * @param value int
	 */
	public void addInteger(int value) {
		jsonArray.add(value);
	}
	
	
	
	/**
	 * Get json object from array.
	 * @param index object index.
	 * @return json object.
	 */
	public PJson getObject(int index) {
		PJson o = new PJson();
		// A wrapper is always returned, even if the element is null; an element that is not an
		// object throws ClassCastException.
		o._setJsonObject((JsonObject)jsonArray.get(index));
		return o;
	}
	
	
	/**
	 * Get string from array.
	 * @param index position.
	 * @return string
	 */
	public String getString(int index) {
		return jsonArray.getString(index);
	}
	
	
	
	/**
	 * Get float value from array.
	 * @param index float position
	 * @return float value
	 */
	public float getFloat(int index) {
		// Reads use json-simple typed getters, which convert numbers whether they were stored or
		// parsed.
		return jsonArray.getFloat(index);
	}
	
	
	/**
	 * Get int from array.
	 * @param index position
	 * @return int value
	 */
	public int getInteger(int index) {
		return jsonArray.getInteger(index);
	}
	
	
	/**
	 * Get json array. Internal use.
	 * @return json array.
	 */
	protected JsonArray _getJSonArray() {
		return jsonArray;
	}
}
