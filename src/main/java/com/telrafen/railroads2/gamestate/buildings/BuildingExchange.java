package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.economy.Consumer;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.Producer;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.economy.Warehouse;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProducer;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.animation.AnimationPlayer;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;
import com.telrafen.railroads2.mermaid.audio.MusicSource;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersect.BVSphere;
import com.telrafen.railroads2.mermaid.intersect.Visibility;
import com.telrafen.railroads2.mermaid.intersection.CircleIntersection;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;

/**
 * Exchange
 * 
 * Manage an Exchange building
 * This is a building with no grid connection
 *
 */

public class BuildingExchange implements Building, BuildingEconomy, BuildingAnimationSet {
	
	// vars
	/** sort weight */
	private float sortWeight;
	/** the map, to get other things */
	private Map map;
	/** the economy */
	private Economy economy;
	/** it's uuid */
	private String uuid;
	/** it's type */
	private String type;
	/** another reference on it's very template */
	private TemplateIndustry templateIndustry;
	/** position ( also in x, y, z ) */
	private Vector position;
	/** position in x coord */
	private float x;
	/** position in y coord */
	private float y;
	/** position in z coord */
	private float z;
	/** it's rotation angle */
	private float angle;
	/** it's model */
	private Matrix model;
	/** it's translation matrix */
	private Matrix translation;
	/** it's rotation matrix */
	private Matrix rotation;
	/** temporary vector */
	private Vector tempV;
	/** the list of consumers */
	private ArrayObject consumers;
	/** the list of producers */
	private ArrayObject producers;
	/** the bounding volume */
	private BVSphere bvSphere;
	/** it's name */
	private String name;
	/** it's animation player */
	private AnimationPlayer animationPlayer;
	/** shared music */
	private MusicSource musicSource;
	/** it's level */
	private int level;

	/** constructor */
	public BuildingExchange( Map map, String uuid, TemplateIndustry industry, float x, float y, float z, float angle ) {
		this.map = map;
		this.economy = map.getEconomy();
		this.uuid = uuid;
		type = industry.getType();
		templateIndustry = industry;
		position = new Vector( x, y, z, 1.0f );
		this.x = x;
		this.y = y;
		this.z = z;
		this.angle = angle;
		model = new Matrix();
		translation = new Matrix();
		rotation = new Matrix();
		// The model matrix is translation times rotation, so the building turns about its own
		// origin around the y axis and is then moved into place.
		translation.setTranslate( x, y, z );
		rotation.setRotate( angle, 0.0f, 1.0f, 0.0f );
		model.multiplyMM( translation, rotation );
		tempV = new Vector();
		consumers = new ArrayObject();
		producers = new ArrayObject();
		bvSphere = new BVSphere();
		// The bounding sphere takes the model matrix before its shape is loaded; moving these two
		// calls apart changes which transform the loaded sphere uses.
		bvSphere.transform( model );
		name = industry.getName();
		bvSphere.load( "buildings/" + type + ".bv" );
		// Frame rate and frame count come from the template's animation set, so every exchange of
		// one type shares the same timing.
		animationPlayer = new AnimationPlayer( industry.getAnimationSet().getFps(), industry.getAnimationSet().getFramesNb() );
		// Audio is optional; when the template has none, musicSource stays null and compute skips
		// the sound.
		if ( industry.getAudio() != null ) {
			musicSource = map.getMusicPool().createMusicSource( industry.getAudio(), true );
		}
		// New exchanges start at level 1; load overwrites this only when the saved object has a
		// level.
		level = 1;
	}

	/** returns this exchange TOTAL supply */
	public int getTotalSupply() {
		int total = 0;
		Supplier supplier;
		int nb = getSuppliersNb();
		for ( int i = 0; i < nb; i++ ) {
			supplier = getSupplier( i );
			total += supplier.getMaxStock();
		}
		return total;
	}

	/** returns this exchange TOTAL demand */
	public int getTotalDemand() {
		int total = 0;
		Demander demander;
		int nb = getDemandersNb();
		for ( int i = 0; i < nb; i++ ) {
			demander = getDemander( i );
			total += demander.getMaxStock();
		}
		return total;
	}

	/** sort weight for shader vars */
	public void setSortWeight( float sortWeight ) {
		this.sortWeight = sortWeight;
	}

	/** get the sort weight for shader*/
	public float getSortWeight() {
		return sortWeight;
	}

	/** icon color */
	public Vector getColor() {
		return templateIndustry.getColor();
	}

	/** get radius */
	public float getRadius() {
		return bvSphere.getRadius();
	}

	/** get building block model matrix */
	public Matrix getModel() {
		return model;
	}

	/** the building type */
	public String getType() {
		return type;
	}

	/** animation set */
	public AnimationSet getAnimationSet() {
		return templateIndustry.getAnimationSet();
	}

	/** get animation player */
	public AnimationPlayer getAnimationPlayer() {
		return animationPlayer;
	}

	/** compute : yeah its an animated building and has music */
	public void compute( Map map, PerspectiveCamera camera, float frameTime ) {
		animationPlayer.compute( frameTime );
		// camera distance
		tempV.substract( camera.getLookAt(), getPosition() );
		// The loudness factor grows from the full camera range toward half of it. With a range of
		// 100, a camera 100 away or farther gets the low end and one at 50 or closer gets the high
		// end.
		float distance = MathUtils.smoothstep( map.getCameraRange(), map.getCameraRange() * .5f, tempV.length() ); 
		// screen position
		camera.worldToScreen( tempV, getPosition() );
		// Horizontal screen offset as a fraction of viewport width: the centre gives 0 and the
		// edges give -0.5 and 0.5.
		float screenPosX = ( tempV.x() - camera.getViewportWidth() / 2.0f ) / camera.getViewportWidth();

		float gain = distance * map.getGainCameraAltitude();
		if ( musicSource != null ) {
			// Sound volume is scaled to 30% of the combined distance and altitude gain, and panned
			// by the screen offset.
			musicSource.set( 0.3f * gain, screenPosX );
		}
	}
	
	/** building uuid */
	public String getUUID() {
		return uuid;
	}

	/** save thyself */
	public void save( PJsonArray out ) {
		PJson o = new PJson();
		o.putString( "id", uuid );
		o.putString( "type", type );
		// The "building" tag marks this record as an exchange, while "type" keeps the template
		// type.
		o.putString( "building", "exchange" );
		o.putFloat( "x", x );
		o.putFloat( "y", y );
		o.putFloat( "z", z );
		o.putFloat( "angle", angle );
		PJsonArray consumersArray = new PJsonArray();
		PJson consumerObj;
		Consumer consumer;
		for ( int i = 0; i < consumers.size(); i++ ) {
			consumerObj = new PJson();
			consumer = (Consumer) consumers.get( i );
			consumer.save( consumerObj );
			consumersArray.addObject( consumerObj );
		}
		o.putArray( "consumers", consumersArray );
		PJsonArray producersArray = new PJsonArray();
		PJson producerObj;
		Producer producer;
		for ( int i = 0; i < producers.size(); i++ ) {
			producerObj = new PJson();
			producer = (Producer) producers.get( i );
			producer.save( producerObj );
			producersArray.addObject( producerObj );
		}
		o.putArray( "producers", producersArray );
		// The level is written last; load treats it as optional, so records that lack it still
		// load at level 1.
		o.putInt( "level", level );
		out.addObject( o );
	}
	
	/** load this exchange */
	public static void load( Economy economy, Buildings buildings, PJson inObject ) {
		BuildingExchange exchange;
		String uuid = inObject.getString( "id" );
		String type = inObject.getString( "type" );
		float x = inObject.getFloat("x");
		float y = inObject.getFloat("y");
		float z = inObject.getFloat("z");
		float angle = inObject.getFloat("angle");
		// The building is made through Buildings from the saved type before its consumers and
		// producers are attached.
		exchange = buildings.makeExchange( uuid, type, x, y, z, angle );
			
		
		Consumer consumer;
		PJsonArray consumersArray = inObject.getArray( "consumers" );
		for ( int i = 0; i < consumersArray.size(); i++ ) {
			consumer = Consumer.load( economy, consumersArray.getObject( i ) );
			// Each loaded consumer goes through addConsumer, which also registers it with the
			// economy.
			exchange.addConsumer( consumer );
		}
		Producer producer;
		PJsonArray producersArray = inObject.getArray( "producers" );
		for ( int i = 0; i < producersArray.size(); i++ ) {
			producer = Producer.load( economy, producersArray.getObject( i ) );
			exchange.addProducer( producer );
		}
		if ( inObject.exists( "level" ) ) {
			exchange.level = inObject.getInt( "level" );
		}
	}
	
	/**
	 * Adds the consumer both to this exchange and to the shared economy; calling it twice with one
	 * consumer adds it twice to both.
	 */
	public Consumer addConsumer( Consumer consumer ) {
		consumers.add( consumer );
		economy.addConsumer( consumer );
		return consumer;
	}
	
	/**
	 * Adds the producer both to this exchange and to the shared economy; calling it twice with one
	 * producer adds it twice to both.
	 */
	public Producer addProducer( Producer producer ) {
		producers.add( producer );
		economy.addProducer( producer );
		return producer;
	}

	/** name */
	public String getName() {
		return name;
	}

	/** position vector */
	public Vector getPosition() {
		return position;
	}

	/** intersect : by bounding sphere */
	public boolean select( Vector from, Vector direction ) {
		return bvSphere.rayIntersection( from, direction );
	}

	/** exclusive selection : by circle intersection */
	public boolean circleIntersection( float px, float pz, float range ) {
		// Tests only the x and z plane: the sphere's centre and radius become a circle on the
		// ground.
		return CircleIntersection.circle( px, pz, range, bvSphere.getCenter().x(), bvSphere.getCenter().z(), bvSphere.getRadius() );
	}

	/** view with shading visibility */
	public boolean isVisible( Visibility vis ) {
		return vis.canView( bvSphere.getCenter(), bvSphere.getRadius() );
	}

	/** level */
	public int getLevel() {
		return level;
	}

	/** number of suppliers */
	public int getSuppliersNb() {
		return producers.size();
	}

	/** return supply */
	public Supplier getSupplier( int index ) {
		// Indexes at or past the end give null; negative indexes are not checked here.
		if ( index < producers.size() ) {
			return (Supplier) producers.get( index );
		}
		return null;
	}
	
	/** number of demanders */
	public int getDemandersNb() {
		return consumers.size();
	}

	/** return demand */
	public Demander getDemander( int index ) {
		// Indexes at or past the end give null; negative indexes are not checked here.
		if ( index < consumers.size() ) {
			return (Demander) consumers.get( index );
		}
		return null;
	}

	/** readonly consumer */
	public Consumer getConsumer( int index ) {
		if ( index < consumers.size() ) {
			return (Consumer) consumers.get( index );
		}
		return null;
	}

	/** can link to station */
	public boolean canLinkStation() {
		return true;
	}

	/** yeah implements */
	public BuildingAnimationSet getBuildingAnimationSet() {
		return this;
	}
	
	/** no */
	public BuildingBlocks getBuildingBlocks() {
		return null;
	}
	
	/** no */
	public BuildingCity getBuildingCity() {
		return null;
	}
	
	/** yes */
	public BuildingEconomy getBuildingEconomy() {
		return this;
	}
	
	/** yes */
	public BuildingExchange getBuildingExchange() {
		return this;
	}
	
	/** no */
	public BuildingHQ getBuildingHQ() {
		return null;
	}
	
	/** no */
	public BuildingIndustry getBuildingIndustry() {
		return null;
	}
	
	/** no */
	public BuildingStation getBuildingStation() {
		return null;
	}
	
	/** no */
	public PowerNetwork getPowerNetwork() {
		return null;
	}
	
	/** no */
	public PowerProducer getPowerProducer() {
		return null;
	}

	/** always ok */
	public boolean isProductionOK() {
		return true;
	}

	/** no */
	public float getRating() {
		return 0.0f;
	}

	/** no */
	public BuildingAnimationSet getSecondaryAnimationSet() {
		return null;
	}

	/** its always the first version */
	public int getVersion() {
		return 0;
	}

	/** no warehouse */
	public Warehouse getWarehouse() {
		return null;
	}

	/** no sound source to set */
	public void setSoundSource( Vector position ) {
		

	}
}
