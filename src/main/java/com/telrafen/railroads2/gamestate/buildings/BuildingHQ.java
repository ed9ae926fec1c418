package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProducer;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Trains;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersect.BVSphere;
import com.telrafen.railroads2.mermaid.intersect.Visibility;
import com.telrafen.railroads2.mermaid.intersection.CircleIntersection;

/**
 * BuildingHQ
 * 
 * Headquarter
 * 
 * Representing a four level HQ building
 * 
 */
public class BuildingHQ implements Building, BuildingBlocks {

	/** the one and only building block */
	private BuildingBlock buildingBlock;
	/** sort weight for shaders */
	private float sortWeight;
	/** the map */
	private Map map;
	/** it's uuid */
	private String uuid;
	/** it's position with the fourth */
	private Vector position;
	/** position x */
	private float x;
	/** position y */
	private float y;
	/** position z */
	private float z;
	/** it's rotation */
	private float angle;
	/** it's level */
	private int level;
	/** headquarter template : level 1 */
	private TemplateBuildingBlock hq1;
	/** headquarter template : level 2 */
	private TemplateBuildingBlock hq2;
	/** headquarter template : level 3 */
	private TemplateBuildingBlock hq3;
	/** headquarter template : level 4 */
	private TemplateBuildingBlock hq4;
	/** it's bounding sphere */
	private BVSphere bvSphere;
	/** it's name */
	private String name;
	/** it's consolidated template */
	private TemplateHQ templateHQ;

	/** constructor : place it here ! */
	public BuildingHQ( Map map, String uuid, int level, float x, float y, float z, float angle, TemplateHQ templateHQ ) {
		this.map = map;
		this.uuid = uuid;
		position = new Vector( x, y, z, 1.0f );
		this.x = x;
		this.y = y;
		this.z = z;
		this.angle = angle;
		this.level = level;
		hq1 = new TemplateBuildingBlock( "hq1" );
		hq2 = new TemplateBuildingBlock( "hq2" );
		hq3 = new TemplateBuildingBlock( "hq3" );
		hq4 = new TemplateBuildingBlock( "hq4" );
		// The block must exist before the bounding sphere is set up, because the sphere takes the
		// block's model matrix.
		setBuildingBlock();
		// bounding volumes
		bvSphere = new BVSphere();
		bvSphere.transform( buildingBlock.getModel() );
		name = "Headquarters";
		// Always loads the level-1 bounding volume, whatever the starting level.
		bvSphere.load( "buildings/hq1.bv" );
		this.templateHQ = templateHQ;
	}

	/** sort weight for shader vars */
	public void setSortWeight( float sortWeight ) {
		this.sortWeight = sortWeight;
	}

	/** get the sort weight for shader*/
	public float getSortWeight() {
		return sortWeight;
	}

	/** get radius */
	public float getRadius() {
		return bvSphere.getRadius();
	}

	/** building block */
	public BuildingBlock getBuildingBlock( int index ) {
		// The index is ignored, since there is only ever one block.
		return buildingBlock;
	}

	/** set building block */
	public void setBuildingBlock() {
		// Any level other than 1, 2 or 3, including 0, negative values or values above 4, falls
		// through to the level-4 template.
		if ( level == 1 ) {
			buildingBlock = new BuildingBlock( hq1, x, y, z, angle );
		} else if ( level == 2 ) {
			buildingBlock = new BuildingBlock( hq2, x, y, z, angle );
		} else if ( level == 3 ) {
			buildingBlock = new BuildingBlock( hq3, x, y, z, angle );
		} else {
			buildingBlock = new BuildingBlock( hq4, x, y, z, angle );
		}
	}
	
	/** expand! */
	public void expand( int level ) {
		// Only the block is rebuilt here; the bounding sphere keeps the transform and shape set in
		// the constructor.
		this.level = level;
		setBuildingBlock();
	}

	/** price (yeah) */
	public int getPrice() {
		return templateHQ.getPrice();
	}

	/** points */
	public int getScore() {
		// Score by level: 1000, 5000, 10000, 25000. Any level outside 1 to 4 scores 0, although
		// setBuildingBlock shows the level-4 model for it.
		if ( level == 1 ) {
			return 1000;
		} else if ( level == 2 ) {
			return 5000;
		} else if ( level == 3 ) {
			return 10000;
		} else if ( level == 4 ) {
			return 25000;
		}
		return 0;
	}

	/** get uuid */
	public String getUUID() {
		return uuid;
	}

	/** load this thing */
	public static void load( Economy economy, Trains trains, Buildings buildings, PJson inObject ) {
		String uuid = inObject.getString( "id" );
		float x = inObject.getFloat( "x" );
		float y = inObject.getFloat( "y" );
		float z = inObject.getFloat( "z" );
		float angle = inObject.getFloat( "angle" );
		// The level is read without an existence check, unlike the exchange loader, so HQ records
		// must include it.
		buildings.makeHQ( uuid, inObject.getInt( "level" ), x, y, z, angle );
	}

	/** save this thing */
	public void save( PJsonArray out ) {
		PJson o = new PJson();
		o.putString( "id", uuid );
		// Both type and building are the fixed tag "hq", since the HQ has no template type of its
		// own.
		o.putString( "type", "hq" );
		o.putString( "building", "hq" );
		o.putFloat( "x", x );
		o.putFloat( "y", y );
		o.putFloat( "z", z );
		o.putFloat( "angle", angle );
		o.putInt( "level", level );
		out.addObject( o );
	}

	/** name */
	public String getName() {
		return name;
	}

	/** positions */
	public Vector getPosition() {
		return position;
	}

	/** get level */
	public int getLevel() {
		return level;
	}

	/** intersect : by bounding sphere */
	public boolean select( Vector from, Vector direction ) {
		return bvSphere.rayIntersection( from, direction );
	}

	/** exclusive selection : by circle intersection */
	public boolean circleIntersection( float px, float pz, float range ) {
		return CircleIntersection.circle( px, pz, range, bvSphere.getCenter().x(), bvSphere.getCenter().z(), bvSphere.getRadius() );
	}

	/** view with shading visibility */
	public boolean isVisible( Visibility vis ) {
		return vis.canView( bvSphere.getCenter(), bvSphere.getRadius() );
	}

	/** cant link */
	public boolean canLinkStation() {
		return false;
	}

	/** compute : no animation or sound */
	public void compute( Map map, PerspectiveCamera camera, float frameTime ) {
	}

	/** no */
	public BuildingAnimationSet getBuildingAnimationSet() {
		return null;
	}
	
	/** yes as in a single building block */
	public BuildingBlocks getBuildingBlocks() {
		return this;
	}
	
	/** a single building block */
	public int getBuildingBlocksNb() {
		return 1;
	}
	
	/** no as in not a city */
	public BuildingCity getBuildingCity() {
		return null;
	}
	
	/** no as in a building with no economy */
	public BuildingEconomy getBuildingEconomy() {
		return null;
	}
	
	/** no as in not an exchange */
	public BuildingExchange getBuildingExchange() {
		return null;
	}
	
	/** yep as in an hq */
	public BuildingHQ getBuildingHQ() {
		return this;
	}
	
	/** no as in not an industry */
	public BuildingIndustry getBuildingIndustry() {
		return null;
	}
	
	/** no as in not a station */
	public BuildingStation getBuildingStation() {
		return null;
	}
	
	/** no as in not serving a power grid */
	public PowerNetwork getPowerNetwork() {
		return null;
	}
	
	/** no ... */
	public PowerProducer getPowerProducer() {
		return null;
	}

	public BuildingAnimationSet getSecondaryAnimationSet() {
		return null;
	}

	public int getVersion() {
		return 0;
	}
}
