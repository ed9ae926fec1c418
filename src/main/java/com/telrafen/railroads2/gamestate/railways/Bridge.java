/*
 * Stores a bridge as an ordered list of track segments plus a list of support pilars, and writes
 * it to and reads it from JSON. Segments are kept by reference but saved only as their UUIDs.
 * Loading therefore resolves them through the Railways object, which must already hold those
 * segments. The bridge is created by rr.makeBridge before its segments and pilars are added. Its
 * center point and direction are taken from the middle entry of the segment list.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;

public class Bridge implements SegmentGroup {

	private String uuid;
	private String type;
	
	/**
	 * Segment objects in the order they were added; getSegment casts entries back to Segment.
	 */
	private ArrayObject segments;
	/**
	 * Pilar objects built by addPilar, read back through getPilar.
	 */
	private ArrayObject pilars;
	
	public Bridge(String uuid, String type) {
		this.uuid = uuid;
		this.type = type;
		
		segments = new ArrayObject();
		pilars = new ArrayObject();
	}
	
	public String getType() {
		return type;
	}
	
	public void addSegment(Segment s) {
		segments.add(s);
	}
	
	public void addPilar(Vector pos, Vector dir, float radius, boolean watercrossing) {
		Pilar p = new Pilar(pos,dir,radius,watercrossing);
		pilars.add(p);
	}
	
	public int getPilarsNb() {
		return pilars.size();
	}
	
	public Pilar getPilar(int i) {
		return (Pilar) pilars.get(i);
	}
	
	@Override
	public String getUUID() {
		return uuid;
	}

	@Override
	public int getSegmentsNb() {
		return segments.size();
	}

	@Override
	public Segment getSegment(int i) {
		return (Segment) segments.get(i);
	}

	@Override
	public Segment getCenterSegment() {
		// Integer division picks the middle index: with 5 segments it is index 2, and with 4 it is
		// also index 2, the later of the two middles. At least one segment must be present.
		return getSegment(getSegmentsNb()/2);
	}
	
	public void save(PJsonArray out) {
		PJson bridge = new PJson();
		bridge.putString("uuid", getUUID());
		bridge.putString("type", getType());
		
		// Segments are written as UUID strings only, so geometry is not duplicated in the save.
		PJsonArray segments = new PJsonArray();
		for(int i = 0; i < getSegmentsNb(); i++) {
			segments.addString(getSegment(i).getUUID());
		}
		bridge.putArray("segments", segments);
		
		PJsonArray pilars = new PJsonArray();
		for(int i = 0; i < getPilarsNb(); i++) {
			Pilar p = getPilar(i);
			PJson pilar = new PJson();
			pilar.putVector("pos", p.getPos());
			pilar.putVector("dir", p.getDir());
			pilar.putFloat("radius", p.getRadius());
			pilar.putBoolean("watercrossing", p.getWatercrossing());
			pilars.addObject(pilar);
		}
		bridge.putArray("pilars", pilars);
		
		out.addObject(bridge);
	}
	
	/**
	 * Each saved UUID is looked up in rr, so the segments must be loaded into rr before any bridge
	 * that refers to them.
	 */
	public static void load(PJson bridge, Railways rr) {		
		String uuid = bridge.getString("uuid");
		String type = bridge.getString("type");
		PJsonArray segments = bridge.getArray("segments");

		// The bridge is obtained from rr.makeBridge rather than the constructor, then filled in
		// the saved order.
		Bridge b = rr.makeBridge(uuid, type);

		for(int i = 0; i < segments.size(); i++) {
			Segment s = rr.getSegmentByUUID(segments.getString(i));
			b.addSegment(s);
		}

		PJsonArray pilars = bridge.getArray("pilars");
		for(int i = 0; i < pilars.size(); i++) {
			PJson pilar = pilars.getObject(i);
			Vector pos = pilar.getVector("pos");
			Vector dir = pilar.getVector("dir");
			float radius = pilar.getFloat("radius");
			boolean watercrossing = pilar.getBoolean("watercrossing");

			b.addPilar(pos, dir, radius, watercrossing);
		}
	}

	@Override
	public Vector getCenter() {
		return getCenterSegment().getCenter();
	}

	@Override
	public Vector getCenterDir() {
		return getCenterSegment().getCenterDir();
	}

	@Override
	public boolean isGrouped() {
		// Always reports false for a bridge.
		return false;
	}

}
