/*
 * BuildingProp places a decorative building from a TemplateIndustry at a fixed position and yaw.
 * The constructor builds its model matrix, an optional bounding sphere, an animation player with
 * sound triggers, and up to three chimney smoke emitters. Each frame, compute advances the
 * emitters and the animation, plays the sounds of triggers that fire, and sets the looping sound's
 * volume and stereo pan from the distance to the camera look-at point. save writes only id, type,
 * position and angle, and load rebuilds the prop through the map's building list; the economy and
 * power accessors return null, zero or fixed values.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProducer;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.particles.EmitterControllerChimney;
import com.telrafen.railroads2.mermaid.animation.AnimationPlayer;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;
import com.telrafen.railroads2.mermaid.animation.AnimationTrigger;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersect.BVSphere;
import com.telrafen.railroads2.mermaid.intersect.Visibility;
import com.telrafen.railroads2.mermaid.intersection.CircleIntersection;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;

/*
 * A building which displays an animation, with optional sounds and smoke. Used parameters are :
 * x, y, z: position
 * angle: rotation angle around y axis
 *
 */

public class BuildingProp implements Building, BuildingEconomy, BuildingAnimationSet {
	
	private String uuid;
	private String type;
	
	private Vector position;
	/**
	 * Kept apart from position so that save can write the raw coordinates and angle.
	 */
	private float x, y, z, angle;
	/**
	 * model is translation times rotation, so a local point is turned about the y axis first and
	 * then moved to x, y, z.
	 */
	private Matrix model, translation, rotation;
	
	/**
	 * Null when the template sets no bounding volume; then getRadius returns a huge value,
	 * isVisible returns true and circleIntersection returns false.
	 */
	private BVSphere bvSphere;
	private String name;
	private TemplateIndustry templateIndustry;
	
	private AnimationPlayer animationPlayer;
	/**
	 * Parallel to triggerAudios: the trigger at index i plays the sound at index i. Both stay null
	 * when the template has no trigger sounds.
	 */
	private ArrayObject triggers;
	private ArrayObject triggerAudios;
	
	/**
	 * Null until setSoundSource is called; once set, compute measures the looping sound's distance
	 * and pan from this point instead of position.
	 */
	private Vector soundSource;
	private float sortWeight;
	
	//temp variables
	private Vector tempV;
	
	private AudioSource audioSource;
	private Map map;
	
	private EmitterControllerChimney emitter, emitter2, emitter3;
	
	public BuildingProp(AudioPool pAudioPool, Map pMap, String uuid, TemplateIndustry templateIndustry, float x, float y, float z, float angle) {

		map = pMap;
		if (templateIndustry.getAudio() != null) {
			// The looping sound is created with flag true, trigger sounds with false; compute
			// starts or stops it each frame, and it stays null when the template has no audio.
			audioSource = pAudioPool.createAudioSource(templateIndustry.getAudio(), true);
		}
		
		tempV = new Vector();

		this.uuid = uuid;
		type = templateIndustry.getType();
		this.templateIndustry = templateIndustry;
		
		position = new Vector(x, y, z, 1);
		this.x = x;
		this.y = y;
		this.z = z;
		this.angle = angle;

		model = new Matrix();
		translation = new Matrix();
		rotation = new Matrix();
		
		translation.setTranslate(x, y, z);
		rotation.setRotate(angle, 0, 1, 0);
		// The translation and rotation must both be set before this product, because the smoke
		// positions below are transformed with model.
		model.multiplyMM(translation, rotation);

		bvSphere = new BVSphere();
		bvSphere.transform(model);
		
		name = templateIndustry.getName();

		// The sphere data is read from "buildings/<type>.bv", so the type string must match a
		// bounding-volume file.
		if (! templateIndustry.isNoBV())
			bvSphere.load("buildings/" + type + ".bv");
		else
			bvSphere = null;
		
		animationPlayer = new AnimationPlayer(templateIndustry.getAnimationSet().getFps(), templateIndustry.getAnimationSet().getFramesNb());
		
		if (templateIndustry.getTriggerAudioNb() > 0) {
			triggers = new ArrayObject();
			triggerAudios = new ArrayObject();
			for (int i = 0; i < templateIndustry.getTriggerAudioNb(); i++) {
				// Each trigger fires at the template's timestamp for index i and is registered
				// with the player, which flags it as the animation runs.
				AnimationTrigger trigger = new AnimationTrigger(templateIndustry.getTriggerAudioTS(i));
				
				triggers.add(trigger);
				triggerAudios.add(map.getAudioPool().createAudioSource(templateIndustry.getTriggerAudio(i), false));
				
				animationPlayer.addTrigger(trigger);
				
			}
		}
		
		if (templateIndustry.getSmoke1Type() != null) {
			Vector smokePos = new Vector();
			// The template gives the chimney point in local building space, and model converts it
			// to a world position for the emitter.
			model.multiplyMV(smokePos, templateIndustry.getSmoke1Position());
			emitter = new EmitterControllerChimney(map.getParticleManager(), smokePos, templateIndustry.getSmoke1Type());
		}
		
		if (templateIndustry.getSmoke2Type() != null) {
			Vector smokePos = new Vector();
			model.multiplyMV(smokePos, templateIndustry.getSmoke2Position());
			emitter2 = new EmitterControllerChimney(map.getParticleManager(), smokePos, templateIndustry.getSmoke2Type());
		}
		
		if (templateIndustry.getSmoke3Type() != null) {
			Vector smokePos = new Vector();
			model.multiplyMV(smokePos, templateIndustry.getSmoke3Position());
			emitter3 = new EmitterControllerChimney(map.getParticleManager(), smokePos, templateIndustry.getSmoke3Type());
		}
		
	}
	
	@Override
	public void setSoundSource(Vector sndSrc) {
		if (soundSource == null)
			soundSource = new Vector();
		soundSource.set(sndSrc);
	}

	@Override
	public void setSortWeight(float weight) {
		sortWeight = weight;
	}
	
	@Override
	public float getSortWeight() {
		return sortWeight;
	}

	@Override
	public float getRadius() {
		// The large fallback keeps a prop without a bounding sphere from ever looking smaller than
		// its real size to callers that use the radius.
		if (bvSphere != null)
			return bvSphere.getRadius();
		else
			return 1000000000;
	}

	@Override
	public Matrix getModel() {
		return model;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public AnimationSet getAnimationSet() {
		return templateIndustry.getAnimationSet();
	}

	@Override
	public AnimationPlayer getAnimationPlayer() {
		return animationPlayer;
	}
	
	/**
	 * Distance comes from the map camera's look-at point, and the screen position from the camera
	 * argument. Gain is MathUtils.smoothstep between cameraRange and half of it, scaled by the
	 * map's altitude gain.
	 */
	public void playTriggerAudio(AudioSource audioSource, PerspectiveCamera camera) {
		tempV.substract(map.getCamera().getLookAt(), getPosition());
		float alt = tempV.length();
		float cameraRange = map.getCameraRange();
		float gain = MathUtils.smoothstep(cameraRange, cameraRange * 0.5f, alt);
		
		camera.worldToScreen(tempV, getPosition());
		// Pan is the offset from the screen centre over the viewport width: with width 1000 and
		// screen x 750, (750 - 500) / 1000 = 0.25, and the screen edges give -0.5 and 0.5.
		float pan = (tempV.x() - (camera.getViewportWidth() / 2f)) / camera.getViewportWidth();
		float volume = gain * map.getGainCameraAltitude();
		// The source is started before its volume is set, and the volume is reduced to 0.3 of the
		// computed gain.
		audioSource.start();
		audioSource.setVolume(volume * 0.3f, pan);
	}

	@Override
	public void compute(Map map, PerspectiveCamera camera, float delta) {
	
		if (emitter != null) {
			emitter.compute(delta, false);
		}
		
		if (emitter2 != null) {
			emitter2.compute(delta, false);
		}
		
		if (emitter3 != null) {
			emitter3.compute(delta, false);
		}
		
		// The animation advances before the triggers are checked, so a timestamp passed during
		// this step is handled in the same frame.
		animationPlayer.compute(delta);
		
		if (triggers != null) {
			for (int i = 0; i < triggers.size(); i++) {
				AnimationTrigger t = (AnimationTrigger)triggers.get(i);
				AudioSource a = (AudioSource)triggerAudios.get(i);
				
				// The trigger is processed and its paired sound is played with the current camera.
				if (t.shouldProcess()) {
					t.process();
					
					playTriggerAudio(a, camera);
				}
			}
		}
		
		// The same distance and pan rules as playTriggerAudio, but measured from soundSource when
		// one is set.
		if (soundSource == null)
			tempV.substract(camera.getLookAt(), getPosition());
		else
			tempV.substract(camera.getLookAt(), soundSource);
		
		float alt = tempV.length();
		float cameraRange = map.getCameraRange();
		float gain = MathUtils.smoothstep(cameraRange, cameraRange * 0.5f, alt);
		
		if (soundSource == null)
			camera.worldToScreen(tempV, getPosition());
		else
			camera.worldToScreen(tempV, soundSource);
		
		float pan = (tempV.x() - (camera.getViewportWidth() / 2f)) / camera.getViewportWidth();
		float volume = gain * map.getGainCameraAltitude();
		
		if (audioSource != null) {
			// The volume is zero when the look-at point is out of range or the altitude gain is
			// zero; the looping sound is then stopped rather than left playing silently.
			if (volume > 0) {
				audioSource.setVolume(volume * 0.3f, pan);
				audioSource.start();
			}
			else {
				audioSource.stop();
			}
		}
	}

	@Override
	public String getUUID() {
		return uuid;
	}

	@Override
	public void save(PJsonArray p) {
		
		PJson o = new PJson();
		o.putString("id", uuid);
		o.putString("type", type);
		// The "prop" tag marks the building kind in saved data; the animation, smoke and sound
		// state are not saved.
		o.putString("building", "prop");
		
		o.putFloat("x", x);
		o.putFloat("y", y);
		o.putFloat("z", z);
		o.putFloat("angle", angle);
		
		p.addObject(o);
	}

	public static void load(Map map, PJson o) {
		String uuid = o.getString("id");
		String type = o.getString("type");
		
		float x = o.getFloat("x");
		float y = o.getFloat("y");
		float z = o.getFloat("z");
		float angle = o.getFloat("angle");
		
		// Reads the same keys that save writes and hands construction to the map's buildings
		// through makeProp.
		map.getBuildings().makeProp(uuid, type, x, y, z, angle);
	}

	@Override
	public BuildingIndustry getBuildingIndustry() {
		return null;
	}

	@Override
	public BuildingAnimationSet getBuildingAnimationSet() {
		return this;
	}

	@Override
	public BuildingCity getBuildingCity() {
		return null;
	}

	@Override
	public BuildingStation getBuildingStation() {
		return null;
	}

	@Override
	public BuildingBlocks getBuildingBlocks() {
		return null;
	}

	@Override
	public BuildingHQ getBuildingHQ() {
		return null;
	}

	@Override
	public BuildingExchange getBuildingExchange() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public Vector getPosition() {
		return position;
	}

	@Override
	public boolean circleIntersection(float cx, float cz, float radius) {
		// The test is two-dimensional on the ground plane, using only the x and z of the sphere
		// centre.
		if (bvSphere != null)
			return CircleIntersection.circle(cx, cz, radius, bvSphere.getCenter().x(), bvSphere.getCenter().z(), bvSphere.getRadius());
		else
			return false;
	}

	@Override
	public boolean select(Vector origin, Vector direction) {
		// Props are never picked by a ray.
		return false;
	}

	@Override
	public boolean isVisible(Visibility visibility) {
		if (bvSphere != null)
			return visibility.canView(bvSphere.getCenter(), bvSphere.getRadius());
		else
			return true;
	}

	@Override
	public boolean canLinkStation() {
		return false;
	}

	@Override
	public int getDemandersNb() {
		return 0;
	}

	@Override
	public Demander getDemander(int id) {
		return null;
	}

	@Override
	public int getSuppliersNb() {
		return 0;
	}

	@Override
	public Supplier getSupplier(int id) {
		return null;
	}

	@Override
	public BuildingAnimationSet getSecondaryAnimationSet() {
		return null;
	}

	@Override
	public boolean isProductionOK() {
		// A prop produces nothing, so it always reports production as fine.
		return true;
	}

	@Override
	public PowerNetwork getPowerNetwork() {
		return null;
	}

	@Override
	public PowerProducer getPowerProducer() {
		return null;
	}

	@Override
	public int getLevel() {
		return 1;
	}

	@Override
	public float getRating() {
		return 0;
	}

	public float getAngle() {
		return angle;
	}

	@Override
	public BuildingEconomy getBuildingEconomy() {
		// Returns itself, but the economy view has no demanders or suppliers.
		return this;
	}

}
