/*
 * A track piece between two switches, built from end points and directions into a curve plus
 * precomputed matrices for drawing. The constructor derives the curve, its midpoint, two
 * directional views, rail bone matrices and, if electrified, overhead wire pieces and pillar
 * positions. Power networks spread from segment to segment through switch neighbours, keeping the
 * nearest source within 200 units. Loading takes two steps: load creates the segment with null
 * switches, and loadDependencies must run once all switches and segments exist to attach switches
 * and joined segments. As a SegmentGroup it is a group of one.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.SetObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.landscape.terrain.Grid;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.tools.Curve;

public class Segment implements SegmentGroup{
	
	public final static float SEGMENT_RADIUS = 0.7f;
	public final static float SEGMENT_OFFSET = 0.35f;
	
	public final static int SEGMENT_TYPE_LOW = 0;
	public final static int SEGMENT_TYPE_HIGH = 1;
	public final static int SEGMENT_TYPE_UNPASSABLE = 2;
	
	private SignalBlock block;
	private int price;
	private int segmentType;
	private Switch startSwitch, endSwitch;
	private String uuid;
	private BuildingStation station;
	private Curve curve;
	private DirectionalSegment directSegment;
	private DirectionalSegment indirectSegment;
	private float maxSpeed;
	private Vector center;
	private Vector centerDir;
	private String name;
	private SetObject joinedSegments;
	private String supportType;
	
	private MatrixArray bones;
	private int bonesNb;
	private MatrixArray bonesTotal;
	private boolean electrified;
	
	private MatrixArray overheadBones;
	private int overheadBonesNb;
	
	private ArrayObject overheadPilarsPos;
	private ArrayObject overheadPilarsDir;
	
	private boolean isGrouped;
	
	private Vector start, startDir, end, endDir;
	
	private int powerNetworkVersion;
	private PowerNetwork powerNetwork;
	private float powerNetworkDistance;
	
	
	public Segment(String name, String uuid, int segmentType, String supportType, float maxSpeed,
			Switch startSw, Vector start, Vector startDir, Switch endSw, Vector end, Vector endDir,
			BuildingStation station, int price, Grid grid, boolean electrified){
		
		this.electrified = electrified;
		this.price = price;
		this.segmentType = segmentType;
		// Both high and unpassable types count as grouped; setSegmentType applies the same rule.
		isGrouped = (segmentType != SEGMENT_TYPE_LOW);
		startSwitch = startSw;
		this.start = new Vector(start);
		this.startDir = new Vector(startDir);
		endSwitch = endSw;
		this.end = new Vector(end);
		this.endDir = new Vector(endDir);
		this.uuid = uuid;
		this.name = name;
		this.supportType = supportType;
		this.maxSpeed = maxSpeed;
		this.station = station;
		
		Vector tmp = new Vector();
		tmp.substract(end, start);
		
		// Tangent scale: 1.2 while the end directions point the same way or are perpendicular (dot
		// >= 0), rising to 1.7 when they are opposite (dot = -1), which gives U-turns a wider
		// bend.
		float p = 1.2f + 0.5f * MathUtils.max(0f,  - Vector.dot(startDir, endDir));
		Vector tmpStart = new Vector(startDir);
		// Both tangents are the end directions scaled by chord length times p, e.g. chord 10 and p
		// 1.2 give a factor of 12.
		tmpStart .multiply(tmp.length() * p);
		Vector tmpEnd = new Vector(endDir);
		tmpEnd.multiply(tmp.length() * p);

		// The cast applies before the division, so the sample count is (int) chord / 2 + 4, e.g.
		// chord 10.9 gives 10 / 2 + 4 = 9.
		curve = new Curve(start, tmpStart, end, tmpEnd, (int) tmp.length() / 2 + 4, grid, true);
		
		center = new Vector();
		centerDir = new Vector();

		// center and centerDir are the point and direction at half the arc length, returned by
		// getCenter and getCenterDir.
		curve.get(center, centerDir, curve.getLength() / 2);
		
		// The direct view runs start switch to end switch and the indirect view runs the reverse;
		// loadDependencies rebinds them in the same order.
		directSegment = new DirectionalSegment(name + "dir", this, true, startSw, endSw);
		indirectSegment = new DirectionalSegment(name + "ind", this, false, endSw, startSw);
		
		joinedSegments = new SetObject();
		
		float length = getCurve().getLength();
		// Bone count by arc length, e.g. 5 gives 7, 10 gives 10, 15 gives 15, 20 gives 22;
		// createOverheads uses the same thresholds.
		if(length < 7.2f){
			bonesNb = 7;
		}else if(length < 11.2f){
			bonesNb = 10;
		}else if (length < 16.8f){
			bonesNb = 15;
		}else{
			bonesNb = 22;
		}
		
		Vector tmppos = new Vector();
		Vector tmpdir = new Vector();
		Vector tmpup = new Vector();
		
		Matrix targetlookAt = new Matrix();
		Matrix targetTranslate = new Matrix();
		
		Matrix targetTranslate2 = new Matrix();
		Matrix targetTranslate2Inv = new Matrix();
		Matrix mat1 = new Matrix();
		Matrix mat2 = new Matrix();

		float len = curve.getLength();

		// bonesTotal always holds 22 bones, spaced length / 21 apart.
		bonesTotal = new MatrixArray(22);
		
		// With 22 bones, bones shares the bonesTotal array and is filled by the loop below.
		if(bonesNb < 22){
			bones = new MatrixArray(bonesNb);
			
			for(int i = 0; i < bonesNb; i++){
				float offset = 0;
				
				// bones
				float del = (float) i;
			
				// Bones are evenly spaced from arc distance 0 to the full length, e.g. length 10
				// with 10 bones gives a step of 10 / 9.
				curve.get(tmppos, tmpdir, offset + (del * len) / (float) (bonesNb - 1));
				tmpup.set(0f, 1f, 0f, 1f);
				// side = up x tangent, so the bone frame is tangent, horizontal side, world up.
				tmp.cross(tmpup, tmpdir);
				tmp.normalize();
				
				targetlookAt.setLookAt(tmpdir, tmp, tmpup);
				// The three translations make a pivot: the matrix is T(pos - i on z) * T(i on z) *
				// R * T(-i on z), so a vertex resting at z = i goes to the origin, is rotated, and
				// lands on the curve point. Bone i therefore expects mesh vertices at z = i.
				targetTranslate.setTranslate(tmppos.x(), tmppos.y(), tmppos.z() - del);
				targetTranslate2.setTranslate(0f, 0f, del);
				targetTranslate2Inv.invert(targetTranslate2);
				
				// Order matters: translate, then rotate, then the inverse offset is applied first
				// to each vertex.
				mat1.multiplyMM(targetTranslate, targetTranslate2);
				mat2.multiplyMM(mat1, targetlookAt);
				mat1.multiplyMM(mat2, targetTranslate2Inv);

				bones.loadMatrix(i, mat1);
			}
		}else{
			bones = bonesTotal;
		}

		
		// Runs for every segment, whether bones shares this array or not.
		for(int i = 0; i < 22; i++){
			float offset = 0;
			
			float del = (float) i;
			
			curve.get(tmppos, tmpdir, offset + (del * len) / (float) (21));
			tmpup.set(0f, 1f, 0f, 1f);
			tmp.cross(tmpup, tmpdir);
			tmp.normalize();
			
			targetlookAt.setLookAt(tmpdir, tmp, tmpup);
			targetTranslate.setTranslate(tmppos.x(), tmppos.y(), tmppos.z() - del);
			targetTranslate2.setTranslate(0f, 0f, del);
			targetTranslate2Inv.invert(targetTranslate2);
			
			mat1.multiplyMM(targetTranslate, targetTranslate2);
			mat2.multiplyMM(mat1, targetlookAt);
			mat1.multiplyMM(mat2, targetTranslate2Inv);
			
			bonesTotal.loadMatrix(i, mat1);
		}
		
		if(electrified)
			createOverheads();
	}
	
	
	/**
	 * Spreads net outward over neighbouring segments with distance accumulated from the source.
	 * Recursion ends because a segment forwards only when it takes the network, and each hop adds
	 * its curve length, so revisits arrive farther away and are rejected.
	 */
	public void propagatePowerNetwork(PowerNetwork net, float dist){
		if(!electrified)
			return;
		if(dist > 200)
			return;
		
		// Already on this network at an equal or shorter distance, so there is nothing to improve.
		if(powerNetwork == net && powerNetworkDistance <= dist)
			return;
		
		// A negative version marks a discarded network, which is dropped so any source can claim
		// this segment.
		if(powerNetwork != null && powerNetwork.getVersion() < 0)
			powerNetwork = null;
		
		// Another network wins only when strictly closer, e.g. held at 50 and offered at 30 gives
		// the new one. The version is recorded so getPowerNetwork can detect later changes.
		if(powerNetwork == null || dist < powerNetworkDistance){
			powerNetwork = net;
			powerNetworkVersion = net.getVersion();
			powerNetworkDistance = dist;
			
			for(int i = 0; i < getStartSwitch().getNeighborsNb(); i++)
				getStartSwitch().getNeighbor(i).propagatePowerNetwork(net, getCurve().getLength() + dist);
			for(int i = 0; i < getEndSwitch().getNeighborsNb(); i++)
				getEndSwitch().getNeighbor(i).propagatePowerNetwork(net, getCurve().getLength() + dist);
		}
	}
	
	/**
	 * Returns null and forgets the network once its version differs from the one recorded when it
	 * was assigned.
	 */
	public PowerNetwork getPowerNetwork(){
		if(powerNetwork != null && powerNetwork.getVersion() != powerNetworkVersion)
			powerNetwork = null;
		return powerNetwork;
	}
	
	/**
	 * Platform number is this segment's index in the station's list: 0 without a station or
	 * grouped tracks, -1 when not listed, so 0 also means the first platform.
	 */
	public int getNumPlatform(){
		if(station == null || !station.hasGroupedTracks())
			return 0;
		for(int i = 0; i < station.getSegmentsNb(); i++)
			if(station.getSegment(i) == this)
				return i;
		return -1;
	}

	public int getBonesNb() {
		return bonesNb;
	}

	public MatrixArray getBones() {
		return bones;
	}

	public MatrixArray getBonesTotal() {
		return bonesTotal;
	}


	public boolean isElectrified() {
		return electrified;
	}
	
	public void electrify(){
		if(electrified)
			return;
		electrified = true;
		// The 100 surcharge applies only off stations; unelectrify checks the station at its own
		// call time.
		if(getStation() == null)
			price += 100;
		createOverheads();
	}
	
	public void unelectrify(){
		if(!electrified)
			return;
		electrified = false;
		if(getStation() == null)
			price -= 100;
		deleteOverheads();
	}
	
	/**
	 * Pillar lists are left as they are; only the wire bones are cleared.
	 */
	public void deleteOverheads(){
		overheadBonesNb = 0;
		overheadBones = null;
	}
	
	/**
	 * Approximates the curve with 1 to 5 straight wire pieces, then builds one matrix per piece
	 * and a pillar at every joint and end.
	 */
	public void createOverheads(){
		
		Vector t0 = new Vector(), t1 = new Vector(), midhelper = new Vector(), midp = new Vector();
		Vector tmp = new Vector(), tmp2 = new Vector(), side = new Vector();
		
		Matrix lookAt = new Matrix();
		Matrix translate = new Matrix();
		Matrix scale = new Matrix();
		Matrix translate2 = new Matrix();
		Matrix translate2Inv = new Matrix();
		Matrix mat1 = new Matrix();
		Matrix mat2 = new Matrix();
		Matrix mat3 = new Matrix();
		Matrix mat4 = new Matrix();
		
		float length = curve.getLength();
		// add bones until the straight pieces stay close enough to the curve
		overheadBonesNb = 1;
		// Starts with one piece and adds another while any check point strays over 0.6 from the
		// curve; at 5 the loop stops without checking.
		while(overheadBonesNb < 5){
			boolean toomuch = false;
			for(int i = 0; i < overheadBonesNb; i++){
				float unitdel = length / (float) overheadBonesNb;
				// About one check per unit of length, e.g. length 12 in 2 pieces gives unitdel 6
				// and 7 checks per piece.
				int step = (int) (PMath.floor(unitdel) + 1);
				curve.get(t0, null, 0 + i * unitdel);
				curve.get(t1, null, 0 + (i + 1) * unitdel);
				for(int j = 0; j < step; j++){
					midhelper.interp(t0, t1, ((float) j) / step);
					// Compares the chord point at fraction j / step with the curve point at the
					// same arc fraction of that piece.
					curve.get(midp, null, 0 + ((((float) j) / step + i) * length) / overheadBonesNb);
					if(Vector.distance(midp, midhelper) > 0.6f){
						toomuch = true;
						break;
					}
				}
				if(toomuch)
					break;
			}
			
			if(!toomuch)
				break;
			overheadBonesNb++;
		}
		
		overheadBones = new MatrixArray(overheadBonesNb);

		// Rest length of the overhead mesh along z, picked by the same thresholds as the bones and
		// split evenly over the pieces.
		float planLength = 6f;
		float len = getCurve().getLength();
		if(len >= 7.2f)
			planLength = 9f;
		if(len >= 11.2f)
			planLength = 14f;
		if(len >= 16.8f)
			planLength = 21f;
		
		
		for(int i = 0; i < overheadBonesNb; i++){
			float planOffset = 0.0f;
			
			float del = (float) i;
			
			curve.get(t0, null, planOffset + (del * length) / (float) (overheadBonesNb));
			curve.get(t1, null, planOffset + ((del + 1) * length) / (float) (overheadBonesNb));
			
			tmp.substract(t1,  t0);
			float len2 = tmp.length();
			tmp.normalize();
			tmp2.set(0f, 1f, 0f, 1f);
			side.cross(tmp2, tmp);
			side.normalize();
			
			lookAt.setLookAt(tmp, side, tmp2);
			translate.setTranslate(t0.x(), t0.y(), t0.z() - (del * (planLength / overheadBonesNb)));
			// Stretches each piece's rest length to its chord, e.g. planLength 14, 2 pieces, chord
			// 6.3 gives z scale 6.3 / 7 = 0.9.
			scale.setScale(1f, 1f, len2 / (planLength / overheadBonesNb));
			translate2.setTranslate(0f, 0f, del * (planLength / overheadBonesNb));
			translate2Inv.invert(translate2);
			
			
			// Same pivot as the rail bones, with the z scale applied before rotation: piece i
			// rests at z = i * planLength / n and is moved to t0.
			mat1.multiplyMM(translate,  translate2);
			mat2.multiplyMM(mat1, lookAt);
			mat3.multiplyMM(mat2, scale);
			mat4.multiplyMM(mat3, translate2Inv);

			overheadBones.loadMatrix(i, mat4);
		}
		

		overheadPilarsPos = new ArrayObject();
		overheadPilarsDir = new ArrayObject();
		
		// One pillar per joint plus the ends, e.g. length 12 and 2 pieces give pillars at 0, 6 and
		// 12 with the curve direction there.
		for(int i = 0; i < overheadBonesNb + 1; i++){
			
			// New vectors each time because the lists keep the objects.
			Vector p = new Vector();
			Vector d = new Vector();
			float offset = 0.0f;

			offset += (i * length) / (float) overheadBonesNb;
			curve.get(p, d, offset);
			
			overheadPilarsPos.add(p);
			overheadPilarsDir.add(d);
		}
		
		
		
	}
	
	public int getOverheadBonesNb(){
		return overheadBonesNb;
	}

	public MatrixArray getOverheadBones(){
		return overheadBones;
	}

	public Vector getOverheadPilarPos(int i){
		return (Vector) overheadPilarsPos.get(i);
	}
	
	public Vector getOverheadPilarDir(int i){
		return (Vector) overheadPilarsDir.get(i);
	}


	
	public int getPrice(){
		return price;
	}
	
	public void addJoinedSegment(Segment other){
		joinedSegments.add(other);
	}

	public int getJoinedSegmentsNb(){
		return joinedSegments.size();
	}

	public Segment getJoinedSegment(int j) {
		return (Segment) joinedSegments.get(j);
	}

	public void removeJoined(Segment o) {
		joinedSegments.remove(o);
	}
	
	/**
	 * Each partner drops its link to this segment before this set is cleared; removeJoined edits
	 * the partner's set, not this one, so the index loop stays valid.
	 */
	public void removeAllJoined(){
		for(int i = 0; i < getJoinedSegmentsNb(); i++)
			getJoinedSegment(i).removeJoined(this);
		
		joinedSegments.clear();
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}
	
	@Override
	public boolean isGrouped(){
		return isGrouped;
	}
	
	public int getSegmentType(){
		return segmentType;
	}
	
	public void setStation(BuildingStation station){
		this.station = station;
	}
	
	public void setSupportType(String supportType){
		this.supportType = supportType;
	}
	
	public void setSegmentType(int segmentType){
		this.segmentType = segmentType;
		isGrouped = (segmentType != SEGMENT_TYPE_LOW);
	}
	
	public boolean isConnected(Segment o) {
		if(startSwitch.isConnected(o))
			return true;
		if(endSwitch.isConnected(o))
			return true;
		
		return false;
	}

	public void dump(){
		Log.error("SEGMENT " + uuid);
		if(block != null)
			block.dump();
	}
	
	
	public void removeNeightbor(Segment other){
		directSegment.removeNeighbor(other);
		indirectSegment.removeNeighbor(other);
	}

	public Switch getStartSwitch(){
		return startSwitch;
	}

	public Switch getEndSwitch(){
		return endSwitch;
	}

	public SignalBlock getBlock(){
		return block;
	}
	
	public void setBlock(SignalBlock block){
		this.block = block;
	}
	
	@Override
	public String getUUID(){
		return uuid;
	}
	
	/**
	 * Requires a block and both switches; the station key is written only when there is a station.
	 * Joined segments are stored as UUIDs, and the name is not saved.
	 */
	public void save(PJsonArray railwaysArray){
		PJson segmentJson = new PJson();
		segmentJson.putString("id", uuid);
		segmentJson.putInt("segmentType", segmentType);
		segmentJson.putString("supportType", supportType);
		segmentJson.putVector("start", start);
		segmentJson.putVector("startDir", startDir);
		segmentJson.putVector("end", end);
		segmentJson.putVector("endDir", endDir);
		if(station != null)
			segmentJson.putString("station", station.getUUID());
		segmentJson.putString("startSwitch", startSwitch.getUUID());
		segmentJson.putString("endSwitch", endSwitch.getUUID());
		segmentJson.putString("block", block.getUUID());
		segmentJson.putFloat("maxSpeed", maxSpeed);
		segmentJson.putInt("price", price);
		
		segmentJson.putBoolean("electrified", electrified);
		
		PJsonArray array = new PJsonArray();
		for(int i = 0; i < joinedSegments.size(); i++)
			array.addString(getJoinedSegment(i).getUUID());
		segmentJson.putArray("joined", array);
		
		railwaysArray.addObject(segmentJson);
	}
	
	public static void load(PJson segmentJson, Railways railways, Buildings buildings){
		String uuid = segmentJson.getString("id");
		int segmentType = segmentJson.getInt("segmentType");
		String supportType = segmentJson.getString("supportType");
		Vector start = segmentJson.getVector("start");
		Vector startDir = segmentJson.getVector("startDir");
		Vector end = segmentJson.getVector("end");
		Vector endDir = segmentJson.getVector("endDir");
		String scuuid = segmentJson.getString("station");
		float maxSpeed = segmentJson.getFloat("maxSpeed");
		int price = segmentJson.getInt("price");
		
		boolean electrified = segmentJson.getBoolean("electrified");
		
		// switches are resolved later in loadDependencies
		Segment segment = railways.createSegment("", uuid, segmentType, supportType, maxSpeed, null,
				start, startDir, null,
				end, endDir, buildings.getStationByUUID(scuuid), price, electrified);
		segment.setBlock(railways.getBlockByUUID(segmentJson.getString("block")));
	}
	

	/**
	 * Attaches the switches and joined segments stored as UUIDs, so every switch and segment must
	 * be loaded first.
	 */
	public void loadDependencies(PJson segmentJson, Railways railways){

		String sw1uuid = segmentJson.getString("startSwitch");
		String sw2uuid = segmentJson.getString("endSwitch");
		
		startSwitch = railways.getSwitchByUUID(sw1uuid);
		endSwitch = railways.getSwitchByUUID(sw2uuid);
		
		directSegment.loadSwitches(startSwitch, endSwitch);
		indirectSegment.loadSwitches(endSwitch, startSwitch);
		
		PJsonArray serArray = segmentJson.getArray("joined");
		for(int j = 0; j < serArray.size(); j++){
			String segmentuuid = serArray.getString(j);
			Segment joinedSegment = railways.getSegmentByUUID(segmentuuid);
			addJoinedSegment(joinedSegment);
		}
	}


	/**
	 * Any switch other than the start switch, including one not on this segment, returns the start
	 * switch.
	 */
	public Switch getOtherSwitch(Switch s){
		if(s == startSwitch)
			return endSwitch;
		return startSwitch;
	}


	public BuildingStation getStation() {
		return station;
	}
	
	
	public Curve getCurve() {
		return curve;
	}


	@Override
	public Vector getCenter() {
		return center;
	}
	
	@Override
	public Vector getCenterDir() {
		return centerDir;
	}
	
	public String getSupportType(){
		return supportType;
	}

	public DirectionalSegment getDirectSegment() {
		return directSegment;
	}
	
	public DirectionalSegment getIndirectSegment() {
		return indirectSegment;
	}


	@Override
	public String toString(){
		return name;
	}


	@Override
	public Segment getCenterSegment() {
		return this;
	}


	/**
	 * Ignores i; a single segment is its own only member.
	 */
	@Override
	public Segment getSegment(int i) {
		return this;
	}


	@Override
	public int getSegmentsNb() {
		return 1;
	}
}
