package com.telrafen.pmermaid.filesystem;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.github.cliftonlabs.json_simple.JsonArray;
import com.github.cliftonlabs.json_simple.JsonObject;
import com.github.cliftonlabs.json_simple.Jsoner;

import java.util.Set;

/**
 * Json object or sub-object.
 */
public class PJson {

	/**
	 * Each wrapper owns one json-simple object, but getObject/getArray wrap the same instance, so
	 * writes through a returned wrapper change this object too.
	 */
	private JsonObject jsonObject = new JsonObject();


	/**
	 * Set root json object. Internal use.
	 * @param jsonObject
	 */
	protected void _setJsonObject(JsonObject jsonObject) {
		this.jsonObject = jsonObject;
	}
	

	/**
	 * Add json object.
	 * @param key key name
	 * @param object json object
	 */
	public void putObject(String key, PJson object) {
		// Stores the wrapped object itself, not a copy; later changes to the argument show up
		// under this key.
		jsonObject.put(key, object._getJsonObject());
	}


	/**
	 * Add json array.
	 * @param key key name
	 * @param array json array.
	 */
	public void putArray(String key, PJsonArray array) {
		jsonObject.put(key, array._getJSonArray());
	}


	/**
	 * Put float 
	 * @param key key name
	 * @param value float value
	 */
	public void putFloat(String key, float value) {
		// Values are stored as boxed Java types, but after fromJson numbers come back as
		// BigDecimal, so the getters below read any Number.
		jsonObject.put(key, value);
	}


	/**
	 * Put string
	 * @param key key name
	 * @param value string value
	 */
	public void putString(String key, String value) {
		jsonObject.put(key, value);
	}

	
	/**
	 * Put vector
	 * @param key key name
	 * @param value vector value
	 */
	public void putVector(String key, Vector value) {
		// Written as an object with x, y, z and w members so getVector can read it back.
		JsonObject vobj = new JsonObject();
		vobj.put("x", value.x());
		vobj.put("y", value.y());
		vobj.put("z", value.z());
		vobj.put("w", value.w());
		jsonObject.put(key, vobj);
	}



	/**
	 * Put boolean.
	 * @param key key name
	 * @param value boolean value.
	 */
	public void putBoolean(String key, boolean value) {
		jsonObject.put(key, value);
	}


	/**
	 * Put int
	 * @param key key name
	 * @param value int value
	 */
	public void putInt(String key, int value) {
		jsonObject.put(key, value);
	}

	
	/**
	 * Put long
	 * @param key key name
	 * @param value long value
	 */
	public void putLong(String key, long value) {
		jsonObject.put(key, value);
	}


	/**
	 * Read a sub-object.
	 * @param key key name
	 * @return requested json object (can be null)
	 */
	public PJson getObject(String key) {
		// A value of another type under this key throws ClassCastException here; only a missing
		// key gives null.
		JsonObject obj = (JsonObject)jsonObject.get(key);
		if (obj == null) {
			return null;
		}
		PJson o = new PJson();
		o._setJsonObject(obj);
		return o;
	}
	
	
	
	/**
	 * Read string value
	 * @param key key name
	 * @return string (can be null)
	 */
	public String getString(String key) {
		return (String)jsonObject.get(key);
	}
	
	
	
	/**
	 * Read json array
	 * @param key key name
	 * @return json array, can be null
	 */
	public PJsonArray getArray(String key) {
		JsonArray array = (JsonArray)jsonObject.get(key);
		if (array != null) {
			PJsonArray a = new PJsonArray();
			a._setJsonArray(array);
			return a;
		}
		return null;
	}
	
	
	
	/**
	 * Read vector value.
	 * @param key key name
	 * @return vector value, can be null.
	 */
	public Vector getVector(String key) {
		JsonObject vobj = (JsonObject)jsonObject.get(key);
		if (vobj == null) {
			return null;
		}
		// Any missing component makes the whole vector null rather than defaulting it to zero.
		if (vobj.get("x") == null) {
			return null;
		}
		if (vobj.get("y") == null) {
			return null;
		}
		if (vobj.get("z") == null) {
			return null;
		}
		if (vobj.get("w") == null) {
			return null;
		}
		// Components may be BigDecimal from parsed json or Float from putVector; both are Number.
		return new Vector(((Number)vobj.get("x")).floatValue(), ((Number)vobj.get("y")).floatValue(), ((Number)vobj.get("z")).floatValue(), ((Number)vobj.get("w")).floatValue());
	}
	
	
	/**
	 * Read a float value.
	 * @param key key name
	 * @return float value
	 */
	public float getFloat(String key) {
		// A missing key reads as 0, so absence cannot be told from a stored zero; use exists to
		// tell them apart.
		Object o = jsonObject.get(key);
		if (o == null) {
			return 0f;
		}
		return ((Number)o).floatValue();
	}
	
	
	/**
	 * Read an int value.
	 * @param key key name
	 * @return int value
	 */
	public int getInt(String key) {
		Object o = jsonObject.get(key);
		if (o == null) {
			return 0;
		}
		// Fractions are truncated toward zero, for example 2.9 reads as 2.
		return ((Number)o).intValue();
	}
	
	
	/**
	 * Read a long value.
	 * @param key key name
	 * @return long value
	 */
	public long getLong(String key) {
		Object o = jsonObject.get(key);
		if (o == null) {
			return 0;
		}
		return ((Number)o).longValue();
	}
	
	
	/**
	 * Read a boolean value.
	 * @param key key name
	 * @return boolean value.
	 */
	public boolean getBoolean(String key) {
		Object o = jsonObject.get(key);
		if (o == null) {
			// A missing key reads as false, the same as a stored false.
			return false;
		}
		return (Boolean)o;
	}
	

	/**
	 * Test if a key exists.
	 * @param key key name
	 * @return true if the key exists.
	 */
	public boolean exists(String key) {
		// A key stored with a null value counts as absent.
		return jsonObject.get(key) != null;
	}
	
	
	/**
	 * Export json (compact form)
	 * @return string containing the json string.
	 */	
	public String toJson() {
		return jsonObject.toJson();
	}
	
	
	/**
	 * Export json (pretty form)
	 * @return string containing the json string.
	 */
	public String toPrettyJson() {
		return Jsoner.prettyPrint(jsonObject.toJson());
	}
	

	/**
	 * Get json-simple object. Internal use
	 * @return underlying json-simple object
	 */
	protected JsonObject _getJsonObject() {
		return jsonObject;
	}
	
	
	/**
	 * Populate json from string. Empty existing json
	 * @param json json string
	 */
	public void fromJson(String json) {
		// Replaces the object outright instead of merging into it; wrappers obtained earlier keep
		// pointing at the old tree.
		jsonObject = Jsoner.deserialize(json, new JsonObject());
	}
	
	
	/**
	 * Get keys.
	 * @return Array of String containing all keys names.
	 */
	public ArrayObject getKeys() {
		// Key order follows the underlying map and is not guaranteed.
		Set<String> keys = jsonObject.keySet();
		ArrayObject res = new ArrayObject();
		for (String k:keys) {
			res.add(k);
		}
		return res;
	}
	


}
