/*
 * Turns the railway network and power grid into per-frame draw lists, then issues the GPU draws
 * for those lists. load creates the shaders, meshes and materials, plus the support templates
 * keyed by support type. Next, draw (world view) or drawMap (map view) resets every SwappingQueue
 * and fills the queues with entries built from switches, segments, bridges, power towers and power
 * lines, culled against the camera or the reflection frustum. synchronize swaps every queue;
 * render, renderShadowMap, renderReflection and renderRefraction then walk the queues, binding a
 * shader and its uniforms before each group. load must run first, and drawBuildPowerTower appends
 * to a queue that draw resets, so it belongs after draw and before synchronize.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.buildings.TemplateStation;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerLine;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerTower;
import com.telrafen.railroads2.gamestate.lights.Lights;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.gamestate.railways.Bridge;
import com.telrafen.railroads2.gamestate.railways.Pilar;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.gamestate.railways.Signal;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.intersect.Frustrum;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderMaterial;
import com.telrafen.railroads2.shaders.ShaderMaterialColor;
import com.telrafen.railroads2.shaders.ShaderMaterialEmit;
import com.telrafen.railroads2.shaders.ShaderMaterialRefraction;
import com.telrafen.railroads2.shaders.ShaderOverhead;
import com.telrafen.railroads2.shaders.ShaderOverheadShadowmap;
import com.telrafen.railroads2.shaders.ShaderPowerLine;
import com.telrafen.railroads2.shaders.ShaderPowerLineColor;
import com.telrafen.railroads2.shaders.ShaderReflection;
import com.telrafen.railroads2.shaders.ShaderShadowmap;
import com.telrafen.railroads2.shaders.ShaderTrack;
import com.telrafen.railroads2.shaders.ShaderTrackBasicColor;
import com.telrafen.railroads2.shaders.ShaderTrackColor;
import com.telrafen.railroads2.shaders.ShaderTrackReflection;
import com.telrafen.railroads2.shaders.ShaderTrackShadowmap;

/**
 * Shader, mesh, material and scratch fields are shared by every method here and are refilled entry
 * by entry, so the class is built for one caller running draw, synchronize and the render passes
 * in turn.
 */
public class RenderRailways {

	/**
	 * Shaders for bone-skinned track meshes: the lit pass, the sun shadow pass and the reflection
	 * pass. shaderTrack also draws the support meshes queued in queueSupport.
	 */
	private ShaderTrack shaderTrack;
	private ShaderTrackShadowmap shaderTrackShadowmap;
	private ShaderTrackReflection shaderTrackReflection;
	
	/**
	 * Material shaders for rigid props. The lit, emit, flat-color and refraction variants are used
	 * by render and renderRefraction; shaderShadowmap and shaderReflection serve the shadow and
	 * reflection passes.
	 */
	private ShaderMaterial shaderMaterial;
	private ShaderMaterialRefraction shaderMaterialRefraction;
	private ShaderMaterialEmit shaderMaterialEmit;
	private ShaderMaterialColor shaderMaterialColor;
	private ShaderShadowmap shaderShadowmap;
	private ShaderReflection shaderReflection;
	/**
	 * shaderTrackColor draws block or power colouring in the world view, and shaderTrackBasicColor
	 * draws the flat grey track of the map view.
	 */
	private ShaderTrackColor shaderTrackColor;
	private ShaderTrackBasicColor shaderTrackBasicColor;
	
	private ShaderOverhead shaderOverhead;
	private ShaderOverheadShadowmap shaderOverheadShadowmap;
	
	/**
	 * shaderPowerLineColor draws both coloured power lines in the world view and the grey lines of
	 * the map view.
	 */
	private ShaderPowerLine shaderPowerLine;
	private ShaderPowerLineColor shaderPowerLineColor;
	
	/**
	 * Every world-view mesh, including the support and pilar meshes that the templates load, is
	 * registered in this one ArrayMesh, so render binds it once before all non-map groups.
	 */
	private ArrayMesh arrayMesh;
	/**
	 * Track and overhead meshes come in four sizes (21, 14, 9, 6), and draw picks one from the
	 * segment's curve length.
	 */
	private Mesh meshTrack21;
	private Mesh meshTrack14;
	private Mesh meshTrack9;
	private Mesh meshTrack6;
	private Mesh meshSignalOff;
	private Mesh meshSignalOn;
	private Mesh meshSignalSwitchOff;
	private Mesh meshSignalSwitchOn;
	private Mesh meshBumper;
	private Mesh meshOverhead21;
	private Mesh meshOverhead14;
	private Mesh meshOverhead9;
	private Mesh meshOverhead6;
	private Mesh meshOverheadPilar;
	private Mesh meshPowerTower;
	private Mesh meshPowerLine;
	private Material materialTrack;
	private Material materialSignal;
	private Material materialBumper;
	private Material materialPowerTower;
	private Material materialOverhead;
	
	/**
	 * Map-view meshes live in a separate ArrayMesh built with other flags; render binds it only
	 * for the two map queues.
	 */
	private ArrayMesh arrayMeshMap;
	private Mesh meshTrackMap;
	private Mesh meshPowerLineMap;
	
	/**
	 * Each queue holds entries of one render type, which its queue() call hands out for filling.
	 * queueSupport reuses RenderTrack because support meshes are laid along the segment bones just
	 * like the rails.
	 */
	private SwappingQueue queueTrack = new SwappingQueue(new RenderTrack());
	private SwappingQueue queueSupport = new SwappingQueue(new RenderTrack());
	private SwappingQueue queueTrackShadow = new SwappingQueue(new RenderTrackShadow());
	private SwappingQueue queueTrackReflection = new SwappingQueue(new RenderTrackReflection());
	
	/**
	 * Prop queues for pilars, towers and bumpers: lit with spotlights, lit without the refraction
	 * pass, shadow casters, flat-coloured, and reflected.
	 */
	private SwappingQueue queueProps = new SwappingQueue(new RenderRailwaysProp());
	private SwappingQueue queuePropsSimple = new SwappingQueue(new RenderRailwaysPropSimple());
	private SwappingQueue queuePropsShadow = new SwappingQueue(new RenderRailwaysPropShadow());
	private SwappingQueue queuePropsColor = new SwappingQueue(new RenderRailwaysPropColor());
	private SwappingQueue queueReflection = new SwappingQueue(new RenderRailwaysPropReflection());
	
	private SwappingQueue queueSignal = new SwappingQueue(new RenderSignal());
	private SwappingQueue queueSignalShadow = new SwappingQueue(new RenderSignalShadow());
	
	/**
	 * queueTrackMap and queuePowerLineMap are filled only by drawMap; queueTrackColor is filled
	 * only by draw when a block or power colour applies.
	 */
	private SwappingQueue queueTrackColor = new SwappingQueue(new RenderTrackColor());
	private SwappingQueue queueTrackMap = new SwappingQueue(new RenderTrackMap());
	private SwappingQueue queuePowerLineMap = new SwappingQueue(new RenderPowerLineColor());
	
	private SwappingQueue queueOverhead = new SwappingQueue(new RenderOverhead());
	private SwappingQueue queueOverheadShadow = new SwappingQueue(new RenderOverheadShadow());
	private SwappingQueue queueOverheadPilar = new SwappingQueue(new RenderOverheadPilar());
	private SwappingQueue queueOverheadPilarShadow = new SwappingQueue(new RenderOverheadPilarShadow());
	
	private SwappingQueue queuePowerline = new SwappingQueue(new RenderPowerLine());
	private SwappingQueue queuePowerlineColor = new SwappingQueue(new RenderPowerLineColor());
	
	/**
	 * White colour given to segments that have no block when draw runs in block mode.
	 */
	private Vector defaultColor = new Vector(1f, 1f, 1f, 1f);
	
	/**
	 * Support templates keyed by the strings that segments return from getSupportType and bridges
	 * from getType.
	 */
	private MapObject templates = new MapObject();
	
	/**
	 * Map colours: tracks are grey 168/255 on each channel, and power lines are a darker 120/255.
	 */
	private Vector trackmapColor = new Vector(168f/255f, 168f/255f, 168f/255f, 1f);
	private Vector powerLineMapColor = new Vector(120f/255f, 120f/255f, 120f/255f, 1f);
	
	/**
	 * Spotlight arrays sized to the track shader's spotlight count; lights.buildArrays refills
	 * them before each lit track, overhead or pilar entry.
	 */
	private Vec3Array spotlightPositionsTrack = new Vec3Array(ShaderTrack.spotlightsNb);
	private Vec3Array spotlightDirectionsTrack = new Vec3Array(ShaderTrack.spotlightsNb);
	private FloatArray spotlightIntensitiesTrack = new FloatArray(ShaderTrack.spotlightsNb);
	
	/**
	 * Same as the track arrays, but sized for the material shader and used for props, bumpers,
	 * signals and power lines.
	 */
	private Vec3Array spotlightPositionsMaterial = new Vec3Array(ShaderMaterial.spotlightsNb);
	private Vec3Array spotlightDirectionsMaterial = new Vec3Array(ShaderMaterial.spotlightsNb);
	private FloatArray spotlightIntensitiesMaterial = new FloatArray(ShaderMaterial.spotlightsNb);
	
	/**
	 * Scratch values for building model matrices. Each bumper or ghost tower overwrites them, and
	 * up stays (0,1,0,0) because drawBuildPowerTower resets it and the bumper code never writes
	 * it.
	 */
	private Matrix rotation = new Matrix();
	private Matrix translation = new Matrix();
	private Matrix model = new Matrix();
	private Matrix model2 = new Matrix();
	private Vector forward = new Vector();
	private Vector up = new Vector(0f, 1f, 0f, 0f);
	private Vector side = new Vector();
	
	/**
	 * Tint of ghost power towers: green when the station can be built, red when it cannot.
	 */
	private Vector okColor = new Vector(0f, 1f, 0f, 1f);
	private Vector errorColor = new Vector(1f, 0f, 0f, 1f);
	
	/**
	 * Creates every GPU resource the other methods use; calling draw or render before this leaves
	 * the shader and mesh fields null.
	 */
	public void load(ResourcePool resourcePool) {
		shaderTrack = new ShaderTrack(resourcePool);
		shaderTrackShadowmap = new ShaderTrackShadowmap(resourcePool);
		shaderTrackReflection = new ShaderTrackReflection(resourcePool);
		shaderMaterial = new ShaderMaterial(resourcePool);
		shaderMaterialRefraction = new ShaderMaterialRefraction(resourcePool);
		shaderMaterialEmit = new ShaderMaterialEmit(resourcePool);
		shaderMaterialColor = new ShaderMaterialColor(resourcePool);
		shaderShadowmap = new ShaderShadowmap(resourcePool);
		shaderReflection = new ShaderReflection(resourcePool);
		shaderTrackColor = new ShaderTrackColor(resourcePool);
		shaderTrackBasicColor = new ShaderTrackBasicColor(resourcePool);
		
		shaderOverhead = new ShaderOverhead(resourcePool);
		shaderOverheadShadowmap = new ShaderOverheadShadowmap(resourcePool);
		
		shaderPowerLine = new ShaderPowerLine(resourcePool);
		shaderPowerLineColor = new ShaderPowerLineColor(resourcePool);
		
		// load the meshes
		arrayMesh = new ArrayMesh(true, true, false, true, true);
		
		// Each load only registers a mesh in arrayMesh; the returned Mesh is used once build has
		// run.
		meshTrack21 = arrayMesh.load("railways/tracks21.me");
		meshTrack14 = arrayMesh.load("railways/tracks14.me");
		meshTrack9 = arrayMesh.load("railways/tracks9.me");
		meshTrack6 = arrayMesh.load("railways/tracks6.me");
		meshSignalOn = arrayMesh.load("railways/signalon.me");
		meshSignalOff = arrayMesh.load("railways/signaloff.me");
		meshSignalSwitchOn = arrayMesh.load("railways/signalswitchon.me");
		meshSignalSwitchOff = arrayMesh.load("railways/signalswitchoff.me");
		meshBumper = arrayMesh.load("railways/bumper.me");
		
		meshOverhead21 = arrayMesh.load("railways/overheads21.me");
		meshOverhead14 = arrayMesh.load("railways/overheads14.me");
		meshOverhead9 = arrayMesh.load("railways/overheads9.me");
		meshOverhead6 = arrayMesh.load("railways/overheads6.me");
		
		meshOverheadPilar = arrayMesh.load("railways/overhead_pilar.me");
		
		meshPowerTower = arrayMesh.load("railways/powertower.me");
		meshPowerLine = arrayMesh.load("railways/powerline.me");
		
		// build empty track
		TemplateSupport trackTemplate = new TemplateSupport();		
		// The regular template is registered with no add call, so plain track maps to a template
		// with no support or pilar mesh passed in.
		templates.put("regular", trackTemplate);
		
		// build the bank bridge template
		trackTemplate = new TemplateSupport();		
		// Bank and slope bridges pass null where the other bridge types pass a *_pilar.me path.
		trackTemplate.add(resourcePool, arrayMesh, "railways/bank_bridge.me", null, "railways/bank_bridge");
		templates.put("bank_bridge", trackTemplate);
		
		// build the slope bridge template
		trackTemplate = new TemplateSupport();
		trackTemplate.add(resourcePool, arrayMesh, "railways/slope_bridge.me", null, "railways/slope_bridge");
		templates.put("slope_bridge", trackTemplate);
		
		// build the steel bridge template
		trackTemplate = new TemplateSupport();
		trackTemplate.add(resourcePool, arrayMesh, "railways/steel_bridge.me", "railways/steel_bridge_pilar.me", "railways/steel_bridge");
		templates.put("steel_bridge", trackTemplate);
		
		// girder bridge
		trackTemplate = new TemplateSupport();
		trackTemplate.add(resourcePool, arrayMesh, "railways/girder_bridge.me", "railways/girder_bridge_pilar.me", "railways/girder_bridge");
		templates.put("girder_bridge", trackTemplate);
		
		// arch bridge
		trackTemplate = new TemplateSupport();
		trackTemplate.add(resourcePool, arrayMesh,  "railways/arch_bridge.me", "railways/arch_bridge_pilar.me", "railways/arch_bridge");
		templates.put("arch_bridge", trackTemplate);
		
		// cable bridge
		trackTemplate = new TemplateSupport();
		trackTemplate.add(resourcePool, arrayMesh, "railways/cable_bridge.me", "railways/cable_bridge_pilar.me", "railways/cable_bridge");
		templates.put("cable_bridge", trackTemplate);
		
		// cable bridge start
		trackTemplate = new TemplateSupport();
		// The start and end cable bridge pieces differ only in their support mesh; they share the
		// cable bridge pilar mesh and material path.
		trackTemplate.add(resourcePool, arrayMesh, "railways/cable_bridge_start.me", "railways/cable_bridge_pilar.me", "railways/cable_bridge");
		templates.put("cable_bridge_start", trackTemplate);
		
		// cable bridge end
		trackTemplate = new TemplateSupport();
		trackTemplate.add(resourcePool, arrayMesh, "railways/cable_bridge_end.me", "railways/cable_bridge_pilar.me", "railways/cable_bridge");
		templates.put("cable_bridge_end", trackTemplate);
		
		// tubular bridge
		trackTemplate = new TemplateSupport();
		trackTemplate.add(resourcePool, arrayMesh, "railways/tubular_bridge.me", "railways/tubular_bridge_pilar.me", "railways/tubular_bridge");
		templates.put("tubular_bridge", trackTemplate);
		
		// Built only after the track meshes and all template meshes have been loaded into
		// arrayMesh.
		arrayMesh.build(resourcePool);
		
		// load material
		materialTrack = new Material(resourcePool, "railways/tracks", false, false);
		// The signal material is the only one created with the last flag set to true.
		materialSignal = new Material(resourcePool, "railways/signal", false, true);
		materialBumper = new Material(resourcePool, "railways/bumper", false, false);
		materialPowerTower = new Material(resourcePool, "railways/powertower", false, false);
		materialOverhead = new Material(resourcePool, "railways/overheads", false, false);
		
		// load trackmap mesh
		arrayMeshMap = new ArrayMesh(true, false, false, false, false);
		
		meshTrackMap = arrayMeshMap.load("railways/trackmap.me");
		meshPowerLineMap = arrayMeshMap.load("railways/powerlinemap.me");
		
		arrayMeshMap.build(resourcePool);
	}
	
	/** Build the render lists */
	public void drawMap(Camera camera, Railways railways, PowerGrid grid) {
		// Resets every queue, not just the two map queues, so a following render shows only the
		// map and nothing left over from an earlier draw.
		queueTrack.reset();
		queueSupport.reset();
		queueTrackShadow.reset();
		queueTrackReflection.reset();
		queueProps.reset();
		queuePropsSimple.reset();
		queuePropsShadow.reset();
		queueReflection.reset();
		queueSignal.reset();
		queueSignalShadow.reset();
		queueTrackColor.reset();
		queueTrackMap.reset();
		queueOverhead.reset();
		queueOverheadShadow.reset();
		queueOverheadPilar.reset();
		queueOverheadPilarShadow.reset();
		queuePowerline.reset();
		queuePowerlineColor.reset();
		queuePropsColor.reset();
		queuePowerLineMap.reset();
		
		// Queues one grey map entry per segment, using getBonesTotal with no culling.
		for (int i=0; i < railways.getSegmentNb(); ++i) {
			Segment segment = railways.getSegment(i);
			
			// draw the track shape
			((RenderTrackMap)queueTrackMap.queue()).set(segment.getBonesTotal(), trackmapColor, meshTrackMap);
		}
		
		// power line
		for (int i=0; i < grid.getPowerLinesNb(); ++i) {
			// Each power line goes onto the map queue with its model, scale and the two tr values
			// from the line, drawn in the map grey.
			PowerLine powerLine = grid.getPowerLine(i);
			
			((RenderPowerLineColor)queuePowerLineMap.queue()).set(meshPowerLineMap, powerLine.getModel(), powerLine.getScale(),
						powerLine.getTr1(), powerLine.getTr2(), camera, powerLineMapColor);
		}
	}
	
	/** Build the render lists */
	public void draw(Railways railways, PowerGrid grid, Lights lights, Camera camera, Sky sky, Frustrum frustrum, boolean drawBlocks, boolean drawPower) {
		// Clears all queues before refilling them; drawMap does the same, so each frame uses one
		// of the two.
		queueTrack.reset();
		queueSupport.reset();
		queueTrackShadow.reset();
		queueTrackReflection.reset();
		queueProps.reset();
		queuePropsSimple.reset();
		queuePropsShadow.reset();
		queueReflection.reset();
		queueSignal.reset();
		queueSignalShadow.reset();
		queueTrackColor.reset();
		queueTrackMap.reset();
		queueOverhead.reset();
		queueOverheadShadow.reset();
		queueOverheadPilar.reset();
		queueOverheadPilarShadow.reset();
		queuePowerline.reset();
		queuePowerlineColor.reset();
		queuePropsColor.reset();
		queuePowerLineMap.reset();
		
		// first, the bumpers from the switches
		for (int i=0; i < railways.getSwitchNb(); ++i) {
			// Pass over switches: bumpers at dead ends, then signals with their shadows.
			Switch sw = railways.getSwitch(i);
			Signal signal = sw.getSignal();
			
			// A switch with no right neighbour is a dead end, so a bumper is placed facing along
			// the switch direction.
			if (sw.getRightNeighborsNb() == 0) {
				// no right neighbor, must put a bumper
				translation.setTranslate(sw.getPos());
				// Two cross products make forward horizontal and perpendicular to side, keeping up
				// vertical, even when the switch direction slopes.
				forward.set(sw.getDir(true));
				side.cross(up, forward);
				forward.cross(side, up);
				rotation.setLookAt(forward, side, up);
				// The model is translation times rotation, so the bumper is rotated about its own
				// origin and then moved to the switch position.
				model.multiplyMM(translation, rotation);
				
				// The spotlight arrays are refilled just before the entry is queued, because the
				// same arrays are reused for every entry.
				lights.buildArrays(sw.getPos(), spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial, false, sw.getPos().y());
				((RenderRailwaysPropSimple)queuePropsSimple.queue()).set(meshBumper, materialBumper, model, camera, sky, spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial);
				((RenderRailwaysPropShadow)queuePropsShadow.queue()).set(model, meshBumper, sky);
				
			} if (sw.getLeftNeighborsNb() == 0) {
				// no left neighbor, must put a bumper
				translation.setTranslate(sw.getPos());
				// This check is separate from the right-side one, so a switch with no neighbours
				// on either side gets two bumpers.
				forward.set(sw.getDir(true));
				side.cross(up, forward);
				forward.cross(side, up);
				// Negating forward and side turns the bumper the other way while leaving up
				// unchanged; flipping two axes keeps the basis right-handed.
				forward.multiply(-1f);
				side.multiply(-1f);
				rotation.setLookAt(forward, side, up);
				model.multiplyMM(translation, rotation);
				
				lights.buildArrays(sw.getPos(), spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial, false, sw.getPos().y());
				((RenderRailwaysPropSimple)queuePropsSimple.queue()).set(meshBumper, materialBumper, model, camera, sky, spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial);
				((RenderRailwaysPropShadow)queuePropsShadow.queue()).set(model, meshBumper, sky);
			}
			
			// draw signal if it's a block signal or a switch signal with one handler at least
			if (signal.isBlockSignal() || signal.getSwitchSignalHandlers() > 0) {
				
				// A fixed radius of 2 is used for signal visibility.
				if (camera.canView(sw.getPos(), 2f)) {
					lights.buildArrays(sw.getPos(), spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial, false, 0f);
					
					// A signal that is both a block signal and has switch handlers queues two
					// RenderSignal entries, one with each mesh pair.
					if (signal.isBlockSignal()) {
						RenderSignal rendersignal = (RenderSignal)queueSignal.queue();
						
						if (signal.isOn()) {
							rendersignal.set(sw.getPos(), sw.getDir(true), meshSignalOn, camera, sky, spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial);
						} else {
							rendersignal.set(sw.getPos(), sw.getDir(true), meshSignalOff, camera, sky, spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial);
						}
					}
					
					if (signal.getSwitchSignalHandlers() > 0) {
						RenderSignal rendersignal = (RenderSignal)queueSignal.queue();
						
						if (signal.isOn()) {
							rendersignal.set(sw.getPos(), sw.getDir(true), meshSignalSwitchOn, camera, sky, spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial);
						} else {
							rendersignal.set(sw.getPos(), sw.getDir(true), meshSignalSwitchOff, camera, sky, spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial);
						}
					}
				}
				
				// Shadows always use the "on" meshes, so the shadow does not change when the
				// signal switches state.
				if (camera.canView(sw.getPos(), 2f)) {
					// signal shadow
					if (signal.isBlockSignal()) {
						((RenderSignalShadow)queueSignalShadow.queue()).set(sw.getPos(), sw.getDir(true), meshSignalOn);
					}
					
					if (signal.getSwitchSignalHandlers() > 0) {
						((RenderSignalShadow)queueSignalShadow.queue()).set(sw.getPos(), sw.getDir(true), meshSignalSwitchOn);
					}
				}
			}
		}
		
		// draw the track segments
		for (int i=0; i < railways.getSegmentNb(); ++i) {
			// Example: with both flags set, a segment whose block is locked by a train first takes
			// the train colour, and then the power network colour if it has one. A locked block
			// with no locker, or an unlocked block, leaves color null and the track is drawn with
			// its normal texture.
			Segment segment = railways.getSegment(i);
			Vector color = null;
			
			if (drawBlocks) {
				if (segment.getBlock() != null) {
					// a locked block takes the color of the train locking it
					if (segment.getBlock().isLocked()) {
						Train locker = segment.getBlock().getLocker();
	
						if (locker != null) {
							color = locker.getColor().getVector();
						}
					}
				} else {
					color = defaultColor;
				}
			}
			
			// Power colour is applied after the block colour and therefore replaces it.
			if (drawPower) {
				if (segment.getPowerNetwork() != null) {
					color = segment.getPowerNetwork().getColor().getVector();
				}
			}
			
			// draw the track
			if (camera.canView(segment.getCenter(), segment.getCurve().getLength() / 2f)) {
				// The culling radius is half the curve length around the segment centre, which
				// covers the whole segment.
				lights.buildArrays(segment.getCenter(), spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack, false, 0f);
				
				// color can only be non-null when one of the flags is set; in that case the
				// flat-colour track queue is used instead of the lit track queue.
				if (color != null && (drawBlocks || drawPower)) {
					RenderTrackColor rs = (RenderTrackColor)queueTrackColor.queue();
					float length = segment.getCurve().getLength();
					
					// The thresholds are 1.2 times the mesh sizes 6, 9, 14 and 21. For example, a
					// 10 m segment fails the 7.2 test and passes the 11.2 test, so it gets
					// meshTrack9 with 10 bones. Any segment of 25.2 or more uses meshTrack21 with
					// 22 bones.
					if (length < 7.2f) {
						rs.set(segment.getBones(), color, meshTrack6, 7);
					} else if (length < 11.2f) {
						rs.set(segment.getBones(), color, meshTrack9, 10);
					} else if (length < 16.8f) {
						rs.set(segment.getBones(), color, meshTrack14, 15);
					} else if (length < 25.2f) {
						rs.set(segment.getBones(), color, meshTrack21, 22);
					} else {
						rs.set(segment.getBones(), color, meshTrack21, 22);
					}
				} else {
					// Lit path, with the same length thresholds and bone counts as the colour
					// path.
					RenderTrack rs = (RenderTrack)queueTrack.queue();
					float length = segment.getCurve().getLength();
					
					if (length < 7.2f) {
						rs.set(meshTrack6, materialTrack, segment.getBones(), 7, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					} else if (length < 11.2f) {
						rs.set(meshTrack9, materialTrack, segment.getBones(), 10, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					} else if (length < 16.8f) {
						rs.set(meshTrack14, materialTrack, segment.getBones(), 15, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					} else if (length < 25.2f) {
						rs.set(meshTrack21, materialTrack, segment.getBones(), 22, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					} else {
						rs.set(meshTrack21, materialTrack, segment.getBones(), 22, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					}
				}
				
				// draw overhead if electrified
				if (segment.isElectrified()) {
					// The overhead bone array and count come from the segment. The float passed is
					// the span length of the chosen overhead mesh (6, 9, 14 or 21).
					RenderOverhead rs = (RenderOverhead)queueOverhead.queue();
					
					float length = segment.getCurve().getLength();
					
					if (length < 7.2f) {
						rs.set(meshOverhead6, materialTrack, segment.getOverheadBones(), segment.getOverheadBonesNb(), 6f, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					} else if (length < 11.2f) {
						rs.set(meshOverhead9, materialTrack, segment.getOverheadBones(), segment.getOverheadBonesNb(), 9f, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					} else if (length < 16.8f) {
						rs.set(meshOverhead14, materialTrack, segment.getOverheadBones(), segment.getOverheadBonesNb(), 14f, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					} else if (length < 25.2f) {
						rs.set(meshOverhead21, materialTrack, segment.getOverheadBones(), segment.getOverheadBonesNb(), 21f, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					} else {
						rs.set(meshOverhead21, materialTrack, segment.getOverheadBones(), segment.getOverheadBonesNb(), 21f, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					}
					
					// The loop runs to getOverheadBonesNb() inclusive, so one pilar stands at each
					// bone boundary: 3 overhead bones give 4 pilars, j = 0 to 3.
					for (int j=0; j < segment.getOverheadBonesNb() + 1; ++j) {
						((RenderOverheadPilar)queueOverheadPilar.queue()).set(segment.getOverheadPilarPos(j), segment.getOverheadPilarDir(j), meshOverheadPilar, camera, sky, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
					}
				}
				
				// draw support
				TemplateSupport template = (TemplateSupport)templates.get(segment.getSupportType());
				
				// The support is laid along getBonesTotal with a fixed 22 bones, and is drawn only
				// when the segment's template has a support mesh.
				if (template.getMeshSupport() != null) {
					lights.buildArrays(segment.getCenter(), spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack, false, 0f);
					((RenderTrack)queueSupport.queue()).set(template.getMeshSupport(), template.getMaterial(), segment.getBonesTotal(), 22, spotlightPositionsTrack, spotlightDirectionsTrack, spotlightIntensitiesTrack);
				}
			}
			
			// track shadows
			if (camera.canView(segment.getCenter(), segment.getCurve().getLength() / 2f)) {
				// Rail shadows are queued only when drawAllShadows is on; support and pilar
				// shadows below are queued whatever that setting is.
				if (ConfigManager.drawAllShadows()) {
					RenderTrackShadow rs = (RenderTrackShadow)queueTrackShadow.queue();
					float length = segment.getCurve().getLength();
					
					if (length < 7.2f) {
						rs.set(meshTrack6, segment.getBones(), 7);
					} else if (length < 11.2f) {
						rs.set(meshTrack9, segment.getBones(), 10);
					} else if (length < 16.8f) {
						rs.set(meshTrack14, segment.getBones(), 15);
					} else if (length < 25.2f) {
						rs.set(meshTrack21, segment.getBones(), 22);
					} else {
						// Only the longest case casts the shadow along getBonesTotal instead of
						// getBones.
						rs.set(meshTrack21, segment.getBonesTotal(), 22);
					}
				}
				
				TemplateSupport template = (TemplateSupport)templates.get(segment.getSupportType());
				
				if (template.getMeshSupport() != null) {
					((RenderTrackShadow)queueTrackShadow.queue()).set(template.getMeshSupport(), segment.getBonesTotal(), 22);
				}
				
				// The overhead wire shadow always uses meshOverhead21 with the segment's own
				// bones, whatever mesh the lit pass chose.
				if (segment.isElectrified()) {
					if (ConfigManager.drawAllShadows()) {
						((RenderOverheadShadow)queueOverheadShadow.queue()).set(meshOverhead21, segment.getOverheadBones(), segment.getOverheadBonesNb());
					}
					
					for (int j=0; j < segment.getOverheadBonesNb() + 1; ++j) {
						((RenderOverheadPilarShadow)queueOverheadPilarShadow.queue()).set(segment.getOverheadPilarPos(j), segment.getOverheadPilarDir(j), meshOverheadPilar);
					}
				}
			}
			
			// track reflection
			if (frustrum.isInFrustrum(segment.getCenter(), segment.getCurve().getLength() / 2f)) {
				// The reflection pass uses the separate frustrum instead of the camera and queues
				// only support meshes, not rails.
				TemplateSupport template = (TemplateSupport)templates.get(segment.getSupportType());
				
				if (template.getMeshSupport() != null) {
					((RenderTrackReflection)queueTrackReflection.queue()).set(template.getMeshSupport(), segment.getCurve());
				}
			}
		}
		
		// draw the bridge pilars
		for (int i=0; i < railways.getBridgesNb(); ++i) {
			// Bridge pilars use the template from the bridge type; bridges whose template has no
			// pilar mesh queue nothing.
			Bridge bridge = railways.getBridge(i);
			TemplateSupport template = (TemplateSupport)templates.get(bridge.getType());
			
			if (template.getMeshPilar() != null) {
				for (int j=0; j < bridge.getPilarsNb(); ++j) {
					Pilar pilar = bridge.getPilar(j);
					
					// The same camera test is done once for the lit entry and once for the shadow
					// entry; the reflection entry uses the frustrum.
					if (camera.canView(pilar.getPos(), pilar.getRadius())) {
						lights.buildArrays(pilar.getPos(), spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial, true, pilar.getPos().y());
						((RenderRailwaysProp)queueProps.queue()).set(template.getMeshPilar(), template.getMaterial(), pilar.getModel(), camera, sky, spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial);
					}
					
					if (camera.canView(pilar.getPos(), pilar.getRadius())) {
						((RenderRailwaysPropShadow)queuePropsShadow.queue()).set(pilar.getModel(), template.getMeshPilar(), sky);
					}
					
					// reflection
					if (frustrum.isInFrustrum(pilar.getPos(), pilar.getRadius())) {
						((RenderRailwaysPropReflection)queueReflection.queue()).set(pilar.getModel(), template.getMeshPilar());
					}
				}
			}
		}
		
		// draw power towers
		for (int i=0; i < grid.getPowerTowersNb(); ++i) {
			// In power mode, a tower on a network is drawn in the network colour without lighting;
			// otherwise it is lit with spotlights. A shadow is queued in both cases.
			PowerTower tower = grid.getPowerTower(i);
			Vector color = null;
			
			if (drawPower) {
				if (tower.getPowerNetwork() != null) {
					color = tower.getPowerNetwork().getColor().getVector();
				}
			}
			
			if (camera.canView(tower.getPos(), tower.getRadius())) {
				if (drawPower && color != null) {
					((RenderRailwaysPropColor)queuePropsColor.queue()).set(meshPowerTower, materialPowerTower, tower.getModel(), camera, color);
				} else {
					lights.buildArrays(tower.getPos(), spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial, false, tower.getPos().y());
					((RenderRailwaysProp)queueProps.queue()).set(meshPowerTower, materialPowerTower, tower.getModel(), camera, sky, spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial);
				}
				((RenderRailwaysPropShadow)queuePropsShadow.queue()).set(tower.getModel(), meshPowerTower, sky);
			}
		}
		
		// draw power lines
		for (int i=0; i < grid.getPowerLinesNb(); ++i) {
			// A power line takes the colour of its first tower's network. A line with no towers,
			// or whose first tower has no network, is drawn lit. No shadow entry is queued for
			// lines.
			PowerLine powerLine = grid.getPowerLine(i);
			Vector color = null;
			
			if (drawPower) {
				if (powerLine.getPowerTowersNb() > 0) {
					if (powerLine.getPowerTower(0).getPowerNetwork() != null) {
						color = powerLine.getPowerTower(0).getPowerNetwork().getColor().getVector();
					}
				}
			}
			
			// The line's length is used as the culling radius around its start point.
			if (camera.canView(powerLine.getStart(), powerLine.getLength())) {
				if (drawPower && color != null) {
					((RenderPowerLineColor)queuePowerlineColor.queue()).set(meshPowerLine, powerLine.getModel(), powerLine.getScale(), powerLine.getTr1(), powerLine.getTr2(), camera, color);
				} else {
					lights.buildArrays(powerLine.getStart(), spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial, false, powerLine.getStart().y());
					((RenderPowerLine)queuePowerline.queue()).set(meshPowerLine, materialPowerTower, powerLine.getModel(), powerLine.getScale(), powerLine.getTr1(), powerLine.getTr2(), camera, sky, spotlightPositionsMaterial, spotlightDirectionsMaterial, spotlightIntensitiesMaterial);
				}
			}
		}
	}
	
	/**
	 * Draw the ghost power towers for a station
	 * @param buildSuccess whether the towers are drawn in the ok color or the error color
	 * @param template the template that contains the towers
	 * @param matrix the transform for the station
	 * @param camera the camera used for rendering
	 */
	public void drawBuildPowerTower(boolean buildSuccess, TemplateStation template, Matrix matrix, Camera camera) {
		// A null template queues nothing.
		if (template==null) {
			return;
		}

		// Each tower position and direction is given in station space; the station matrix moves
		// the result into the world.
		for (int j=0; j<template.getPowerTowersNb(); ++j) {
			Vector pos = template.getPowerTowerPos(j);
			Vector dir = template.getPowerTowerDir(j);

			// up is reset here because it is a shared field and the cross product below reads it.
			up.set(0f, 1f, 0f, 0f);
			// side is normalised here, unlike in the bumper code.
			side.cross(up, dir);
			side.normalize();
			rotation.setLookAt(dir, side, up);
			translation.setTranslate(pos);
			// model2 is translation times rotation, which places the tower inside the station.
			model2.multiplyMM(translation, rotation);

			// The station matrix is applied last, so world = matrix × translation × rotation.
			model.multiplyMM(matrix, model2);

			// Ghost towers join queuePropsColor, which draw resets, so this must run after draw in
			// the same frame.
			RenderRailwaysPropColor rs = (RenderRailwaysPropColor)queuePropsColor.queue();

			if (buildSuccess) {
				rs.set(meshPowerTower, materialPowerTower, model, camera, okColor);
			} else {
				rs.set(meshPowerTower, materialPowerTower, model, camera, errorColor);
			}
		}
	}
	
	/** Synchronize all the queues */
	public void synchronize() {
		// Every queue filled by draw, drawMap or drawBuildPowerTower is swapped here; a queue left
		// out would not have its entries reach the render passes.
		queueTrack.swap();
		queueSupport.swap();
		queueTrackShadow.swap();
		queueTrackReflection.swap();
		
		queueProps.swap();
		queuePropsSimple.swap();
		queuePropsShadow.swap();
		queueReflection.swap();
		
		queueSignal.swap();
		queueSignalShadow.swap();
		
		queueTrackColor.swap();
		queueTrackMap.swap();
		
		queueOverhead.swap();
		queueOverheadShadow.swap();
		
		queueOverheadPilar.swap();
		queueOverheadPilarShadow.swap();
		
		queuePowerline.swap();
		queuePowerlineColor.swap();
		
		queuePropsColor.swap();
		
		queuePowerLineMap.swap();
	}
	
	/** Render */
	public void render(RenderAPI renderer, Camera camera, Sky sky, ShadowMap shadowMap) {
		// The map queues are drawn first from arrayMeshMap; they are empty unless drawMap built
		// this frame.
		if (queueTrackMap.size() > 0) {
			arrayMeshMap.bind();
			shaderTrackBasicColor.bind();
			shaderTrackBasicColor.setVpMatrix(camera.getViewProjection());
			
			for (int i=0; i < queueTrackMap.size(); ++i) {
				((RenderTrackMap)queueTrackMap.get(i)).render(renderer, shaderTrackBasicColor);
			}
		}
		
		if (queuePowerLineMap.size() > 0) {
			// Depth testing is off while map power lines draw, so they appear over the map tracks;
			// it is switched back on before the world-view groups.
			renderer.disableDepthTest();
			arrayMeshMap.bind();
			shaderPowerLineColor.bind();
			
			for (int i=0; i < queuePowerLineMap.size(); ++i) {
				((RenderPowerLineColor)queuePowerLineMap.get(i)).render(renderer, shaderPowerLineColor);
			}
			renderer.enableDepthTest();
		}
		
		// All remaining groups draw from arrayMesh, bound once here.
		arrayMesh.bind();
		
		// Each group binds its shader and uploads camera, sun, shadow map and sky values before
		// its entries draw; that is why shaderTrack is set up again for supports after other
		// shaders have been bound.
		if (queueTrack.size() > 0) {
			shaderTrack.bind();
			shaderTrack.setCameraPosition(camera.getPosition());
			shaderTrack.setVpMatrix(camera.getViewProjection());
			shadowMap.setShader(shaderTrack, sky.getSun(), null);
			shaderTrack.setSunDirection(sky.getSun().getLightVector());
			shaderTrack.setSunIntensity(sky.getSun().getIntensity());
			shaderTrack.setSunColor(sky.getSunColor().getVector());
			shaderTrack.setSkyColor(sky.getAmbientColor().getVector());
			shaderTrack.setSkyIntensity(sky.getAmbientIntensity());
			
			for (int i=0; i < queueTrack.size(); ++i) {
				// Java's float % keeps the sign of the dividend, so the offset cycles through (-2,
				// 0]. For example, i = 5 gives -0.5, i = 20 gives 0, and i = 25 gives -0.5 again.
				// This gives successive tracks different depth offsets, so coplanar rails of
				// overlapping segments do not fight in the depth buffer.
				float offset = -(i * 0.1f) % -2f;
				renderer.enablePolygonOffset(offset, offset);
				((RenderTrack)queueTrack.get(i)).render(renderer, shaderTrack);
			}
			// Polygon offset is turned off so it does not carry over to the groups drawn after the
			// tracks.
			renderer.disablePolygonOffset();
		}
		
		if (queueOverhead.size() > 0) {
			shaderOverhead.bind();
			shaderOverhead.setCameraPosition(camera.getPosition());
			shaderOverhead.setVpMatrix(camera.getViewProjection());
			shadowMap.setShader(shaderOverhead, sky.getSun(), null);
			shaderOverhead.setSunDirection(sky.getSun().getLightVector());
			shaderOverhead.setSunIntensity(sky.getSun().getIntensity());
			shaderOverhead.setSunColor(sky.getSunColor().getVector());
			shaderOverhead.setSkyColor(sky.getAmbientColor().getVector());
			shaderOverhead.setSkyIntensity(sky.getAmbientIntensity());
			
			for (int i=0; i < queueOverhead.size(); ++i) {
				((RenderOverhead)queueOverhead.get(i)).render(renderer, shaderOverhead);
			}
		}
		
		if (queueOverheadPilar.size() != 0) {
			shaderMaterial.bind();
			shaderMaterial.setCameraPosition(camera.getPosition());
			// Overhead maps are set once for the whole group because every pilar entry uses
			// materialOverhead.
			materialOverhead.setMaps(shaderMaterial);
			shaderMaterial.setSunDirection(sky.getSun().getLightVector());
			shaderMaterial.setSunIntensity(sky.getSun().getIntensity());
			shaderMaterial.setSunColor(sky.getSunColor().getVector());
			shaderMaterial.setSkyColor(sky.getAmbientColor().getVector());
			shaderMaterial.setSkyIntensity(sky.getAmbientIntensity());
			
			for (int i=0; i < queueOverheadPilar.size(); ++i) {
				((RenderOverheadPilar)queueOverheadPilar.get(i)).render(renderer, shaderMaterial, shadowMap, sky.getSun());
			}
		}
		
		if (queueTrackColor.size() > 0) {
			shaderTrackColor.bind();
			shaderTrackColor.setVpMatrix(camera.getViewProjection());
			// Coloured tracks keep only the ambient-occlusion map of the track material; there is
			// no sun or spotlight lighting.
			shaderTrackColor.setAomap(materialTrack.getAomap());
			
			for (int i=0; i < queueTrackColor.size(); ++i) {
				((RenderTrackColor)queueTrackColor.get(i)).render(renderer, shaderTrackColor);
			}
		}
		
		if (queueSupport.size() != 0) {
			shaderTrack.bind();
			shaderTrack.setCameraPosition(camera.getPosition());
			shaderTrack.setVpMatrix(camera.getViewProjection());
			shadowMap.setShader(shaderTrack, sky.getSun(), null);
			shaderTrack.setSunDirection(sky.getSun().getLightVector());
			shaderTrack.setSunIntensity(sky.getSun().getIntensity());
			shaderTrack.setSunColor(sky.getSunColor().getVector());
			shaderTrack.setSkyColor(sky.getAmbientColor().getVector());
			shaderTrack.setSkyIntensity(sky.getAmbientIntensity());
			
			for (int i=0; i < queueSupport.size(); ++i) {
				((RenderTrack)queueSupport.get(i)).render(renderer, shaderTrack);
			}
		}
		
		// Simple props (bumpers) use the same shader set-up as full props; only full props are
		// drawn again in renderRefraction.
		if (queuePropsSimple.size() != 0) {
			shaderMaterial.bind();
			shaderMaterial.setCameraPosition(camera.getPosition());
			shaderMaterial.setSunDirection(sky.getSun().getLightVector());
			shaderMaterial.setSunIntensity(sky.getSun().getIntensity());
			shaderMaterial.setSunColor(sky.getSunColor().getVector());
			shaderMaterial.setSkyColor(sky.getAmbientColor().getVector());
			shaderMaterial.setSkyIntensity(sky.getAmbientIntensity());
			
			for (int i=0; i < queuePropsSimple.size(); ++i) {
				((RenderRailwaysPropSimple)queuePropsSimple.get(i)).render(renderer, shaderMaterial, shadowMap, sky.getSun());
			}
		}
		
		if (queueProps.size() != 0) {
			shaderMaterial.bind();
			shaderMaterial.setCameraPosition(camera.getPosition());
			shaderMaterial.setSunDirection(sky.getSun().getLightVector());
			shaderMaterial.setSunIntensity(sky.getSun().getIntensity());
			shaderMaterial.setSunColor(sky.getSunColor().getVector());
			shaderMaterial.setSkyColor(sky.getAmbientColor().getVector());
			shaderMaterial.setSkyIntensity(sky.getAmbientIntensity());
			
			for (int i=0; i < queueProps.size(); ++i) {
				((RenderRailwaysProp)queueProps.get(i)).render(renderer, shaderMaterial, shadowMap, sky.getSun());
			}
		}
		
		// Flat-colour props need no camera or sky uniforms from here; each entry was given the
		// camera and colour in draw.
		if (queuePropsColor.size() != 0) {
			shaderMaterialColor.bind();
			
			for (int i=0; i < queuePropsColor.size(); ++i) {
				((RenderRailwaysPropColor)queuePropsColor.get(i)).render(renderer, shaderMaterialColor);
			}
		}
		
		if (queueSignal.size() != 0) {
			shaderMaterialEmit.bind();
			shaderMaterialEmit.setCameraPosition(camera.getPosition());
			// Signals use the emit shader with the signal material's emit map.
			materialSignal.setMaps(shaderMaterialEmit);
			shaderMaterialEmit.setEmitmap(materialSignal.getEmitmap());
			shaderMaterialEmit.setSunDirection(sky.getSun().getLightVector());
			shaderMaterialEmit.setSunIntensity(sky.getSun().getIntensity());
			shaderMaterialEmit.setSunColor(sky.getSunColor().getVector());
			shaderMaterialEmit.setSkyColor(sky.getAmbientColor().getVector());
			shaderMaterialEmit.setSkyIntensity(sky.getAmbientIntensity());

			for (int i=0; i < queueSignal.size(); ++i) {
				((RenderSignal)queueSignal.get(i)).render(renderer, shaderMaterialEmit, shadowMap, sky.getSun());
			}
		}
		
		if (queuePowerline.size() != 0) {
			shaderPowerLine.bind();
			shaderPowerLine.setCameraPosition(camera.getPosition());
			shaderPowerLine.setSunDirection(sky.getSun().getLightVector());
			shaderPowerLine.setSunIntensity(sky.getSun().getIntensity());
			shaderPowerLine.setSunColor(sky.getSunColor().getVector());
			shaderPowerLine.setSkyColor(sky.getAmbientColor().getVector());
			shaderPowerLine.setSkyIntensity(sky.getAmbientIntensity());
			
			for (int i=0; i < queuePowerline.size(); ++i) {
				((RenderPowerLine)queuePowerline.get(i)).render(renderer, shaderPowerLine, shadowMap, sky.getSun());
			}
		}
		
		// Coloured power lines use the same shader as the map lines, but this time with depth
		// testing on.
		if (queuePowerlineColor.size() != 0) {
			shaderPowerLineColor.bind();
			
			for (int i=0; i < queuePowerlineColor.size(); ++i) {
				((RenderPowerLineColor)queuePowerlineColor.get(i)).render(renderer, shaderPowerLineColor);
			}
		}
	}
	
	/** Render shadow map */
	public void renderShadowMap(RenderAPI renderer, Sky sky) {
		// Shadow casters draw with the sun's view-projection instead of the camera's.
		arrayMesh.bind();
		
		// tracks
		shaderTrackShadowmap.bind();
		// The track shadow shader is bound even when queueTrackShadow is empty.
		shaderTrackShadowmap.setVpMatrix(sky.getSun().getViewProjection());
		
		for (int i=0; i < queueTrackShadow.size(); ++i) {
			((RenderTrackShadow)queueTrackShadow.get(i)).render(renderer, shaderTrackShadowmap);
		}
		
		// overheads
		if (queueOverheadShadow.size() > 0) {
			shaderOverheadShadowmap.bind();
			shaderOverheadShadowmap.setVpMatrix(sky.getSun().getViewProjection());
			
			for (int i=0; i < queueOverheadShadow.size(); ++i) {
				((RenderOverheadShadow)queueOverheadShadow.get(i)).render(renderer, shaderOverheadShadowmap);
			}
		}
		
		// regular static objects
		shaderShadowmap.bind();
		
		// Prop, signal and overhead pilar shadows share shaderShadowmap, which is bound once for
		// all three loops.
		for (int i=0; i < queuePropsShadow.size(); ++i) {
			((RenderRailwaysPropShadow)queuePropsShadow.get(i)).render(renderer, shaderShadowmap, sky.getSun());
		}
		
		for (int i=0; i < queueSignalShadow.size(); ++i) {
			((RenderSignalShadow)queueSignalShadow.get(i)).render(renderer, shaderShadowmap, sky.getSun());
		}
		
		for (int i=0; i < queueOverheadPilarShadow.size(); ++i) {
			((RenderOverheadPilarShadow)queueOverheadPilarShadow.get(i)).render(renderer, shaderShadowmap, sky.getSun());
		}
	}
	
	/** Render reflection */
	public void renderReflection(RenderAPI renderer, Camera camera, Matrix vpMatrix) {
		// The caller supplies vpMatrix, so the same support and pilar entries can be drawn with
		// any reflected view.
		arrayMesh.bind();
		shaderTrackReflection.bind();
		shaderTrackReflection.setVpMatrix(vpMatrix);
		
		for (int i=0; i < queueTrackReflection.size(); ++i) {
			((RenderTrackReflection)queueTrackReflection.get(i)).render(renderer, shaderTrackReflection);
		}
		
		// Pilar reflections switch to the generic reflection shader after the skinned support
		// meshes.
		shaderReflection.bind();
		shaderReflection.setVpMatrix(vpMatrix);
		
		for (int i=0; i < queueReflection.size(); ++i) {
			((RenderRailwaysPropReflection)queueReflection.get(i)).render(renderer, shaderReflection);
		}
	}
	
	/** Render refraction */
	public void renderRefraction(boolean wet, RenderAPI renderer, Camera camera, Sky sky, ShadowMap shadowMap) {
		// Refraction redraws only queueProps (pilars and lit towers), and only when wet is false;
		// bumpers in queuePropsSimple are left out.
		if (!wet && queueProps.size() != 0) {
			arrayMesh.bind();
			shaderMaterialRefraction.bind();
			shaderMaterialRefraction.setCameraPosition(camera.getPosition());
			shaderMaterialRefraction.setSunDirection(sky.getSun().getLightVector());
			shaderMaterialRefraction.setSunIntensity(sky.getSun().getIntensity());
			shaderMaterialRefraction.setSunColor(sky.getSunColor().getVector());
			shaderMaterialRefraction.setSkyColor(sky.getAmbientColor().getVector());
			shaderMaterialRefraction.setSkyIntensity(sky.getAmbientIntensity());
			
			for (int i=0; i < queueProps.size(); ++i) {
				((RenderRailwaysProp)queueProps.get(i)).renderRefraction(renderer, shaderMaterialRefraction, shadowMap, sky.getSun());
			}
		}
	}
}
