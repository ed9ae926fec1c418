/*
 * Turns the game's buildings into per-frame render queues and then draws those queues with the
 * building, color, reflection, refraction, builder and shadow shaders. The constructor reads
 * template flags from the config. load must run next, to create the shaders and load template,
 * handle and skybox resources into the pool. Each frame, draw resets all ten SwappingQueues and
 * fills them either with map markers or with lit, power-tinted and shadow entries for each
 * building block and mesh bone; drawOther then adds the placement preview, handles and links.
 * synchronize swaps every queue, and the render methods then walk the queues with size and get.
 * The temp matrices and vectors and the spotlight arrays are scratch state shared by every
 * building processed in a frame.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.pmermaid.rendering.TextureCubemap;
import com.telrafen.railroads2.ControllerBuildBridge;
import com.telrafen.railroads2.ControllerBuildBuilding;
import com.telrafen.railroads2.ControllerBuildTrack;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingAnimationSet;
import com.telrafen.railroads2.gamestate.buildings.BuildingBlock;
import com.telrafen.railroads2.gamestate.buildings.BuildingBlocks;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.buildings.TemplateBuildableBuilding;
import com.telrafen.railroads2.gamestate.buildings.TemplateStation;
import com.telrafen.railroads2.gamestate.lights.Lights;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.animation.MeshBone;
import com.telrafen.railroads2.mermaid.animation.MeshBoneList;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.shaders.ShaderBasicColor;
import com.telrafen.railroads2.shaders.ShaderBasicTextureAlpha;
import com.telrafen.railroads2.shaders.ShaderBuilding;
import com.telrafen.railroads2.shaders.ShaderBuildingBuilder;
import com.telrafen.railroads2.shaders.ShaderBuildingColor;
import com.telrafen.railroads2.shaders.ShaderMaterialRefraction;
import com.telrafen.railroads2.shaders.ShaderReflection;
import com.telrafen.railroads2.shaders.ShaderShadowmap;

public class RenderBuildings {
		

	/**
	 * Emissive color given to the building and builder shaders when sky.isDay() is false; gamma()
	 * is applied once, here in the constructor.
	 */
	private Color emitColorNight; 
	/**
	 * Daytime emissive color; all four channels are zero, so gamma() leaves a zero color.
	 */
	private Color emitColorDay;
	
	/**
	 * Scratch arrays sized ShaderBuilding.spotlightsNb. In draw, lights.buildArrays refills them
	 * for each building just before that building's lit entries are queued with them.
	 */
	private Vec3Array spotlightPositions;
	private Vec3Array spotlightDirections;
	private FloatArray spotlightIntensities;

	/**
	 * Shared mesh store for handles, links and map markers. load adds each mesh file and then
	 * calls build once; render and renderBuilder bind it before drawing those entries.
	 */
	private ArrayMesh arrayMeshNoNormals;
	
	
	/**
	 * Each queue is built with an entry of the type its readers cast to. queueBuildings and
	 * queueBuildingsShadow hold animated mesh bones, the BuildingBlocks queues hold static blocks,
	 * and the Color queues hold entries tinted by a power network.
	 */
	private SwappingQueue queueBuildings;
	private SwappingQueue queueBuildingsShadow;
	private SwappingQueue queueBuildingBlocks;
	private SwappingQueue queueBuildingBlocksColor;
	private SwappingQueue queueBuildingBlocksShadow;
	private SwappingQueue queueBuildingsMarkers;
	private SwappingQueue queueBuildingsColor;
	private SwappingQueue queueLink;
	private SwappingQueue queueBuilder;
	private SwappingQueue queueHandle;
		
	private ShaderBasicColor shaderBasicColor;
	private ShaderBasicTextureAlpha shaderBasicTexture;
	
	
	private Texture textureHandles;
	private Mesh meshHandle;
	private Mesh meshHandleRotation;
	private Mesh meshHandleTouched;
	private Mesh meshLink;
	private Mesh meshMapMarker;
	private Mesh meshMapMarkerOutline;

	
	private ShaderBuilding shaderBuilding;
	private ShaderReflection shaderReflection;
	private ShaderMaterialRefraction shaderMaterialRefraction;
	private ShaderShadowmap shaderShadowmap;
	private ShaderBuildingBuilder shaderBuildingBuilder;
	private ShaderBuildingColor shaderBuildingColor;
	
	private TextureCubemap textureSkybox;	
	
	/**
	 * Both maps are keyed by template type string: templatesAnimation holds armature templates and
	 * templatesBlock holds static block templates.
	 */
	private MapObject templatesAnimation;
	private MapObject templatesBlock;
	
	/**
	 * Block templates in config order, so that load can loop over every block template without
	 * walking the map.
	 */
	private ArrayObject templatesBlockList;
	
	
	/**
	 * Scratch matrices and vectors, overwritten by draw and drawOther for each transform; temp is
	 * also the matrix handed to queued entries.
	 */
	private Matrix temp;
	private Matrix temp1;
	private Matrix temp2;
	private Vector tempV1, tempV2;
	
	
	/**
	 * Flat marker colors: 113/255, about 0.44 gray, for HQs and cities, and 168/255, about 0.66,
	 * for stations.
	 */
	private Vector hqColor;
	private Vector stationColor;
	private Vector cityColor;
	
	
	/**
	 * A single wind animation reused for every station's wind bone in draw.
	 */
	private AnimationWind windAnimation;
	
	/**
	 * Set from the controller on each drawOther call and read only within that call.
	 */
	private boolean showBuilder;
	
	/**
	 * Outline color for non-station map markers: a dark gray of 0.2 rather than pure black.
	 */
	private Vector black;
	
	/**
	 * Builds all queues and scratch objects and reads the config; no pool resources are created
	 * here, so load is still required before rendering.
	 */
	public RenderBuildings(PJson config) {
		
		emitColorNight = new Color(255f, 255f, 150f, 255f);
		emitColorNight.gamma();
		emitColorDay = new Color(0f, 0f, 0f, 0f);
		emitColorDay.gamma();
		
		spotlightPositions = new Vec3Array(ShaderBuilding.spotlightsNb);
		spotlightDirections = new Vec3Array(ShaderBuilding.spotlightsNb);
		spotlightIntensities = new FloatArray(ShaderBuilding.spotlightsNb);
		
		arrayMeshNoNormals = new ArrayMesh(true, false, false, true, false);
		
		
		queueBuildings = new SwappingQueue(new RenderBuildingBlock());
		queueBuildingsShadow = new SwappingQueue(new RenderBuildingBlockShadow());
		queueBuildingBlocks = new SwappingQueue(new RenderBuildingBlock());
		queueBuildingBlocksColor = new SwappingQueue(new RenderBuildingBlockColor());
		queueBuildingBlocksShadow = new SwappingQueue(new RenderBuildingBlockShadow());
		queueBuildingsMarkers = new SwappingQueue(new RenderBuildingMarker());
		queueBuildingsColor = new SwappingQueue(new RenderBuildingBlockColor());
		queueLink = new SwappingQueue(new RenderLink());
		queueBuilder = new SwappingQueue(new RenderBuilder());
		queueHandle = new SwappingQueue(new RenderHandle());
		
		
		templatesAnimation = new MapObject();
		templatesBlock = new MapObject();
		templatesBlockList = new ArrayObject();
		
		// Runs after the template maps and list are created, because it fills them.
		loadConfig(config);
		
		
		temp = new Matrix();
		temp1 = new Matrix();
		temp2 = new Matrix();
		tempV1 = new Vector();
		tempV2 = new Vector();
		
		
		hqColor = new Vector(113 / 255f, 113 / 255f, 113 / 255f, 1);
		stationColor = new Vector(168 / 255f, 168 / 255f, 168 / 255f, 1);
		cityColor = new Vector(113 / 255f, 113 / 255f, 113 / 255f, 1);
		
		windAnimation = new AnimationWind();
		
		black = new Vector(0.2f, 0.2f, 0.2f, 1f);
		
	}
	
	/**
	 * Registers render templates from four config arrays. Each industry becomes an animation
	 * template, and each city and hq becomes a block template without alpha. Each station becomes
	 * a block template with its own alpha flag, plus an animation template when its animation flag
	 * is true. Calling this again appends the same block templates to templatesBlockList a second
	 * time.
	 */
	public void loadConfig(PJson config) {
		
		PJsonArray industriesArray = config.getArray("industries");
		
		for(int i = 0; i < industriesArray.size(); i++) {
			PJson industryTemplate = industriesArray.getObject(i);
			
			String type = industryTemplate.getString("type");
			boolean hasAlpha = industryTemplate.getBoolean("alpha");
			boolean water = industryTemplate.getBoolean("water");
			boolean disableAnimationOnClose = industryTemplate.getBoolean("disableAnimationOnClose");
			
			// disableAnimationOnClose is read only for industries; station animation templates
			// always pass false.
			TemplateRenderAnimation renderAnimation = new TemplateRenderAnimation(type, hasAlpha, water, disableAnimationOnClose);
			templatesAnimation.put(type, renderAnimation);
		}
		
		
		PJsonArray citiesArray = config.getArray("cities");
		for(int i = 0; i < citiesArray.size(); i++) {
			String type = citiesArray.getObject(i).getString("type");
			// City and hq entries read only their type; alpha is fixed to false.
			TemplateRenderBlock templateRenderBlock = new TemplateRenderBlock(type, false);
			
			templatesBlock.put(type, templateRenderBlock);
			templatesBlockList.add(templateRenderBlock);
		}
		
		
		PJsonArray hqsArray = config.getArray("hqs");
		for(int i = 0; i < hqsArray.size(); i++) {
			String type = hqsArray.getObject(i).getString("type");
			TemplateRenderBlock templateRenderBlock = new TemplateRenderBlock(type, false);
			templatesBlock.put(type, templateRenderBlock);
			templatesBlockList.add(templateRenderBlock);
		}
		
		
		
		PJsonArray stationsArray = config.getArray("stations");
				
		for(int i = 0; i < stationsArray.size(); i++) {
			PJson stationTemplate = stationsArray.getObject(i);
			
			String type = stationTemplate.getString("type");
			boolean animation = stationTemplate.getBoolean("animation");
			boolean hasAlpha = stationTemplate.getBoolean("alpha");
			TemplateRenderBlock templateRenderBlock = new TemplateRenderBlock(type, hasAlpha);
			
			templatesBlock.put(type, templateRenderBlock);
			templatesBlockList.add(templateRenderBlock);
			
			// water is read only when animation is true, so a non-animated station needs no water
			// key.
			if (animation) {				
				boolean water = stationTemplate.getBoolean("water");
				TemplateRenderAnimation templateRenderAnimation = new TemplateRenderAnimation(type, hasAlpha, water, false);				

				templatesAnimation.put(type, templateRenderAnimation);
			}
		}
		
		// These two animation types come from no config array and are always registered, because
		// load and the secondary animation sets look them up by name.
		templatesAnimation.put("city_animation1", new TemplateRenderAnimation("city_animation1", false, false, false));
		templatesAnimation.put("city_animation2", new TemplateRenderAnimation("city_animation2", false, false, false));
		
		
	}
	
	/**
	 * Returns the map entry cast to the animation template type; draw logs the type when the
	 * lookup or its armature is missing.
	 */
	private TemplateRenderAnimation getTemplateAnimation(String type) {
		return (TemplateRenderAnimation) templatesAnimation.get(type);
	}
	
	private TemplateRenderBlock getTemplateBlock(String type) {
		return (TemplateRenderBlock) templatesBlock.get(type);
	}
	
	/**
	 * Must run after construction and before any render method, because the shaders, handle meshes
	 * and skybox are created here. Animation resources are loaded only for industries in use, for
	 * buildable buildings with an animation set and for the two city animations. Every block
	 * template is loaded with the buildings theme.
	 */
	public void load(ResourcePool pool, Buildings buildings) {		
		
		shaderBuilding = new ShaderBuilding(pool);
		shaderReflection = new ShaderReflection(pool);
		shaderMaterialRefraction = new ShaderMaterialRefraction(pool);
		shaderShadowmap = new ShaderShadowmap(pool);
		shaderBuildingBuilder = new ShaderBuildingBuilder(pool);
		shaderBasicTexture = new ShaderBasicTextureAlpha(pool);
		shaderBasicColor = new ShaderBasicColor(pool);
		shaderBuildingColor = new ShaderBuildingColor(pool);
		
		
		for(int i = 0; i < buildings.getUsedTemplateIndustriesNb(); i++) {
			// Only industry templates that the current Buildings reports as used are loaded here;
			// other industry types are skipped.
			TemplateRenderAnimation templateAnimation = getTemplateAnimation(buildings.getUsedTemplateIndustry(i).getType());
			
			templateAnimation.loadResources(pool);
		}
		
		for(int i = 0; i < templatesBlockList.size(); i++) {
			TemplateRenderBlock templateBlock = (TemplateRenderBlock) templatesBlockList.get(i);
			templateBlock.loadResources(pool, buildings.getTheme());
		}
		
		
		// A buildable building loads its animation template only when it has an animation set;
		// otherwise its block template, already loaded above, is all it uses.
		for(int i = 0; i < buildings.getBuildableBuildingsNb(); i++) {			
			TemplateBuildableBuilding buildableTemplate = buildings.getBuildableBuilding(i);
			
			if (buildableTemplate.getAnimationSet() != null) {
				TemplateRenderAnimation templateAnimation = getTemplateAnimation(buildableTemplate.getType());
				templateAnimation.loadResources(pool);
			}
		}
			
		// Texture that shaderBasicTexture samples for both handles and links in renderBuilder.
		textureHandles = pool.createTexture(true, 1);		
		textureHandles.load("ui/handles/handles1.png");
		
		meshHandle = arrayMeshNoNormals.load("ui/handles/builder.me");
		meshHandleRotation = arrayMeshNoNormals.load("ui/handles/builderrotation.me");
		meshHandleTouched = arrayMeshNoNormals.load("ui/handles/touched.me");
		meshLink = arrayMeshNoNormals.load("ui/handles/link.me");
		meshMapMarker = arrayMeshNoNormals.load("ui/handles/mapmarker.me");
		meshMapMarkerOutline = arrayMeshNoNormals.load("ui/handles/mapmarkeroutline.me");
		
		// All six handle and marker meshes are loaded before this single build call; render and
		// renderBuilder later bind the same store.
		arrayMeshNoNormals.build(pool);
		
		// Cubemap used as the environment map by the building and builder shaders.
		textureSkybox = pool.createTextureCubemap(true);			
		textureSkybox.loadFaces("skybox/right.jpg");			
		
		getTemplateAnimation("city_animation1").loadResources(pool);
		getTemplateAnimation("city_animation2").loadResources(pool);
				
	}
	
	/**
	 * Fills the queues for one frame. It first resets all ten queues, including the link, builder
	 * and handle queues that drawOther adds to, so drawOther must follow draw within a frame. With
	 * mapMarkers, only marker entries are queued. Otherwise each building adds lit or tinted
	 * entries plus shadow entries, taken from its animation set's mesh bones or from its blocks,
	 * and its secondary animation set is drawn bone by bone.
	 */
	public void draw(boolean mapMarkers, Buildings buildings, Lights lights, Camera camera, Sky sky, boolean links, boolean powerLines) {
		
		queueBuildings.reset();
		queueBuildingsShadow.reset();
		queueBuildingBlocks.reset();
		queueBuildingBlocksColor.reset();
		queueBuildingBlocksShadow.reset();
		queueBuildingsMarkers.reset();
		queueBuilder.reset();
		queueHandle.reset();
		queueLink.reset();
		queueBuildingsColor.reset();
		
		
		// Marker mode: one flat marker per building, with a dark outline under it for
		// non-stations.
		if (mapMarkers) {
			for(int i = 0; i < buildings.getBuildingsNb(); i++) { 

				Building building = buildings.getBuilding(i);
								
				// Non-stations use a default size of 12 and stations use their radius. With 12,
				// the scale is 12 * 0.75 = 9 on x and z, and y stays 1.
				float mapSize = 12f;			
				
				if (building.getBuildingStation() != null) {
					mapSize = building.getRadius();
				}
				
				// The marker sits 0.2 above the building position.
				temp.setTranslate(building.getPosition().x(), building.getPosition().y() + 0.2f, building.getPosition().z());
				
				
				temp1.setScale(mapSize * 0.75f, 1, mapSize * 0.75f);
				
				// temp2 = translate * scale, so the mesh is scaled about its origin and then moved
				// to the building.
				temp2.multiplyMM(temp, temp1);				
				
				// Color precedence is HQ, station, city, industry, exchange; a building that
				// matches none of them gets no marker.
				Vector color = null;
				
				if (building.getBuildingHQ() != null) {					
					color = hqColor;
				} else if (building.getBuildingStation() != null) {					
					color = stationColor;
				} else if (building.getBuildingCity() != null) {					
					color = cityColor;
				} else if (building.getBuildingIndustry() != null) {					
					color = building.getBuildingIndustry().getColor();
				} else if (building.getBuildingExchange() != null) {					
					color = building.getBuildingExchange().getColor();
				}
				
				if (color != null) {
					
					// The outline is queued before the fill with the same transform, and render
					// walks the queue by index, so the fill is drawn over the outline.
					if (building.getBuildingStation() == null) {
						((RenderBuildingMarker) queueBuildingsMarkers.queue()).set(camera, temp2, meshMapMarkerOutline, black);
					}
					((RenderBuildingMarker) queueBuildingsMarkers.queue()).set(camera, temp2, meshMapMarker, color);
				}
				
			}
		} else {
			for(int buildingIndex = 0; buildingIndex < buildings.getBuildingsNb(); buildingIndex++) { 
								
				Building building = buildings.getBuilding(buildingIndex);
				BuildingAnimationSet buildingAnimationSet = building.getBuildingAnimationSet();
				BuildingBlocks buildingBlocks = building.getBuildingBlocks();
							
				// render and shadow both come from isVisible, so a building out of view adds
				// neither lit nor shadow entries from its set or blocks.
				boolean render = building.isVisible(camera);
				boolean shadow = building.isVisible(camera);
					
				if (render || shadow) {
					
					
					// The spotlight arrays are rebuilt around this building's position before any
					// of its entries are queued with them.
					lights.buildArrays(building.getPosition(), spotlightPositions, spotlightDirections, spotlightIntensities, false, 0f);
					
					// Animated buildings draw their mesh bones; buildings without an animation set
					// use their static blocks instead.
					if (buildingAnimationSet != null) {
						
						
						
						TemplateRenderAnimation templateAnimation = getTemplateAnimation(buildingAnimationSet.getType());
						
						if (templateAnimation == null || templateAnimation.getArmature() == null) {
							Log.error("TEMPLATE: " + buildingAnimationSet.getType());
						}
						
						MeshBoneList meshBoneList = templateAnimation.getMeshBoneList();					
						
						// The template armature is shared by every building of this type, so it is
						// given this building's animation set and posed at its current frame right
						// before its bones are read.
						templateAnimation.getArmature().setAnimationSet(buildingAnimationSet.getAnimationSet());
						templateAnimation.getArmature().pose(buildingAnimationSet.getAnimationPlayer().getCurrentFrame());
						
						// If the armature has a sound bone, its origin (0,0,0,1) is carried
						// through the set's model and the bone's model to a world position, which
						// is stored as the set's sound source.
						if (templateAnimation.getArmature().getBone("sound") != null) {
							Matrix soundModel = templateAnimation.getArmature().getBone("sound").getModel();
							temp.multiplyMM(buildingAnimationSet.getModel(), soundModel);
							tempV1.set(0, 0, 0, 1);
							temp.multiplyMV(tempV2, tempV1);
							buildingAnimationSet.setSoundSource(tempV2);
						}												
							
						// A closed industry whose template has disableAnimationOnClose queues only
						// mesh bone 0. A template with 4 mesh bones then gives 1 draw entry and 1
						// shadow entry instead of 4 of each.
						int meshBoneNb = meshBoneList.getMeshBoneNb();
						
						if (templateAnimation.isDisableAnimationOnClose()) {
							if (building.getBuildingIndustry() != null) {
								if (building.getBuildingIndustry().isClosed()) {
									meshBoneNb = 1; // only the first mesh bone
								}
							}
						}
	
						
						for(int i = 0; i < meshBoneNb; i++) {
							MeshBone meshBone = meshBoneList.getMeshBone(i);
							// World matrix of the bone: the animation set's model times the posed
							// bone's model.
							temp.multiplyMM(buildingAnimationSet.getModel(), meshBone.getBone().getModel());
							
							if (render) {
								
								
								Vector color = null;
								
								// When power lines are shown, a building in a power network is
								// tinted with the network color and goes to the color queue. Those
								// entries are drawn by shaderBuildingColor, and renderReflection
								// and renderRefraction skip them because they read only the lit
								// queues.
								if (powerLines) {
									if (building.getPowerNetwork() != null) {
										color = building.getPowerNetwork().getColor().getVector();
									}
								}
								
								if (color != null) {
									((RenderBuildingBlockColor) queueBuildingsColor.queue()).set(camera, temp, templateAnimation.getArrayMesh(), meshBone.getMesh(), templateAnimation.getMaterial(), templateAnimation.isWater(), color);
								} else {
									
									((RenderBuildingBlock) queueBuildings.queue()).set(camera, temp, templateAnimation.getArrayMesh(), meshBone.getMesh(), templateAnimation.getMaterial(), spotlightPositions, spotlightDirections, spotlightIntensities, templateAnimation.isWater());
								}
							}
							
							// Shadow entries are queued whether or not the draw entry was tinted.
							if (shadow) {									
								((RenderBuildingBlockShadow) queueBuildingsShadow.queue()).set(sky, temp, templateAnimation.getArrayMesh(), meshBone.getMesh());
							}
						}						
					} else {
						
						// Static path: each block carries its own model matrix, so no bone
						// multiplication is needed.
						if (buildingBlocks != null) {
						
							for(int i = 0; i < buildingBlocks.getBuildingBlocksNb(); i++) {
								BuildingBlock buildingBlock = buildingBlocks.getBuildingBlock(i);
								
								// Blocks are looked up by block type, which loadConfig registers
								// from the cities, hqs and stations arrays.
								TemplateRenderBlock templateBlock = getTemplateBlock(buildingBlock.getType());
								
									if (render) {		
										
										Vector color = null;
										
										if (powerLines) {
											if (building.getPowerNetwork() != null) {
												color = building.getPowerNetwork().getColor().getVector();
											}
										}
										
										// Block entries always pass water as false.
										if (color != null) {
											((RenderBuildingBlockColor) queueBuildingBlocksColor.queue()).set(camera, buildingBlock.getModel(), templateBlock.getArrayMesh(), templateBlock.getMesh(), templateBlock.getMaterial(), false, color);
										} else {
											((RenderBuildingBlock) queueBuildingBlocks.queue()).set(camera, buildingBlock.getModel(), templateBlock.getArrayMesh(), templateBlock.getMesh(), templateBlock.getMaterial(), spotlightPositions, spotlightDirections, spotlightIntensities, false);
										}									
										
									}
									
									if (shadow) {	
										((RenderBuildingBlockShadow) queueBuildingBlocksShadow.queue()).set(sky, buildingBlock.getModel(), templateBlock.getArrayMesh(), templateBlock.getMesh());
									}
							}
						}
					}						
				
					// Queues a link from a station to its linked building; renderBuilder draws
					// these.
					if (links) {
						BuildingStation buildingStation = building.getBuildingStation();
						
						if (buildingStation != null) {
							if (buildingStation.getLinkedBuilding() != null) {
								((RenderLink) queueLink.queue()).set(camera, meshLink, building.getPosition(), buildingStation.getLinkedBuilding().getPosition());
							}
						}
						

					}
				}
				
				
				// The secondary animation set is handled outside the visibility check above;
				// visibility is instead tested for each bone below.
				if (building.getSecondaryAnimationSet() != null) {
										
					TemplateRenderAnimation templateAnimation = getTemplateAnimation(building.getSecondaryAnimationSet().getType());
					
					if (templateAnimation == null || templateAnimation.getArmature() == null) {
						Log.error("TEMPLATE: " + building.getSecondaryAnimationSet().getType());
					}
					
					MeshBoneList meshBoneList = templateAnimation.getMeshBoneList();			
					
					templateAnimation.getArmature().setAnimationSet(building.getSecondaryAnimationSet().getAnimationSet());
					
					// Only stations get the wind bone override. The angle is the sky's wind angle
					// minus the station angle, so 1.5 and 0.5 give 1.0, and windAnimation wraps
					// the bone's translation at the current frame.
					if (templateAnimation.getArmature().getBone("wind") != null && building.getBuildingStation() != null) {
						float windAngle = sky.getWindAngle() - building.getBuildingStation().getAngle();
						
						windAnimation.set(templateAnimation.getArmature().getBone("wind").getAnimation().getTranslation(building.getSecondaryAnimationSet().getAnimationPlayer().getCurrentFrame()), windAngle);
						templateAnimation.getArmature().getBone("wind").setAnimation(windAnimation);
					}
					
					
					// Posing comes after the wind animation is set, so the pose already uses it.
					templateAnimation.getArmature().pose(building.getSecondaryAnimationSet().getAnimationPlayer().getCurrentFrame());
					
					if (templateAnimation.getArmature().getBone("sound") != null) {
						Matrix soundModel = templateAnimation.getArmature().getBone("sound").getModel();
						temp.multiplyMM(building.getSecondaryAnimationSet().getModel(), soundModel);
						tempV1.set(0, 0, 0, 1);
						temp.multiplyMV(tempV2, tempV1);
						building.getSecondaryAnimationSet().setSoundSource(tempV2);
					}
					
					for(int i = 0; i < meshBoneList.getMeshBoneNb(); i++) {
						MeshBone meshBone = meshBoneList.getMeshBone(i);
						temp.multiplyMM(building.getSecondaryAnimationSet().getModel(), meshBone.getBone().getModel());
						
						// The bone's world origin is tested with camera.canView, passing 0.1f; a
						// bone that fails adds neither a draw entry nor a shadow entry.
						tempV1.set(0, 0, 0, 1);
						temp.multiplyMV(tempV2, tempV1);
						
						boolean boneVisible = camera.canView(tempV2, 0.1f);
						
						if (boneVisible) {
							
							Vector color = null;
							
							if (powerLines) {
								if (building.getPowerNetwork() != null) {
									color = building.getPowerNetwork().getColor().getVector();
								}
							}
							
							if (color != null) {
								((RenderBuildingBlockColor) queueBuildingsColor.queue()).set(camera, temp, templateAnimation.getArrayMesh(), meshBone.getMesh(), templateAnimation.getMaterial(), templateAnimation.isWater(), color);
							} else {
								
								((RenderBuildingBlock) queueBuildings.queue()).set(camera, temp, templateAnimation.getArrayMesh(), meshBone.getMesh(), templateAnimation.getMaterial(), spotlightPositions, spotlightDirections, spotlightIntensities, templateAnimation.isWater());
								
							}
						}
						
						if (boneVisible) {
							((RenderBuildingBlockShadow) queueBuildingsShadow.queue()).set(sky, temp, templateAnimation.getArrayMesh(), meshBone.getMesh());
						}
					}						
					
					
					
				}								
				
							
			}
		}
	}
	
	/**
	 * Adds the building placement preview, its move and rotation handles, the pending link, and
	 * the track and bridge connection markers to queues that draw already reset this frame. In map
	 * marker mode it adds nothing.
	 */
	public void drawOther(boolean mapMarkers, ControllerBuildBuilding buildBuilding, ControllerBuildTrack buildTrack, ControllerBuildBridge buildBridge, Camera camera, Sky sky) {
		
		if (!mapMarkers) {		
				
			if (buildBuilding.isEnabled()) {					
								
				if (buildBuilding.getTargetBuilding() != null) {						
					((RenderLink) queueLink.queue()).set(camera, meshLink, buildBuilding.getPos(), buildBuilding.getTargetBuilding().getPosition());
				}
			}
				
			showBuilder = buildBuilding.isShowingBuilder();
			
			if (showBuilder) {
				
				// The preview mesh comes from the block template of the selected station type;
				// when no template matches, the hq4 block template is used.
				TemplateRenderBlock templateRenderBlock = getTemplateBlock(buildBuilding.getSelectedStation());
						
							
				if (templateRenderBlock != null) {
				
					((RenderBuilder) queueBuilder.queue()).set(camera, sky, templateRenderBlock.getArrayMesh(), templateRenderBlock.getMesh(), templateRenderBlock.getMaterial(), buildBuilding.getModel(), buildBuilding.isValid());					
				
					// A station template may also ask for its animation bones to be previewed,
					// placed with the preview model.
					TemplateStation templateStation = buildBuilding.getTemplateStation();
					
					boolean showAnimation = false;
					
					if (templateStation != null) {
						showAnimation = templateStation.getShowAnimationInBuilder();
					}
					
					if (showAnimation) {
						TemplateRenderAnimation templateAnimation = getTemplateAnimation(buildBuilding.getSelectedStation());
						
						if (templateAnimation != null) {
							
							// Frame 0 gives a fixed pose for the preview rather than any placed
							// building's current frame.
							templateAnimation.getArmature().pose(0f);
							
							MeshBoneList meshBoneList = templateAnimation.getMeshBoneList();					
							
							for(int i = 0; i < meshBoneList.getMeshBoneNb(); i++) {
								MeshBone meshBone = meshBoneList.getMeshBone(i);
								temp.multiplyMM(buildBuilding.getModel(), meshBone.getBone().getModel());
								
								((RenderBuilder) queueBuilder.queue()).set(camera, sky, templateAnimation.getArrayMesh(), meshBone.getMesh(), templateAnimation.getMaterial(), temp, buildBuilding.isValid());
							}						
															
						}
					}					
					
				} else {
					// Fallback when the selected type has no block template.
					TemplateRenderBlock hqTemplateBlock = getTemplateBlock("hq4");
					((RenderBuilder) queueBuilder.queue()).set(camera, sky, hqTemplateBlock.getArrayMesh(), hqTemplateBlock.getMesh(), hqTemplateBlock.getMaterial(), buildBuilding.getModel(), buildBuilding.isValid());					
				}
				
				
				((RenderHandle) queueHandle.queue()).set(camera, buildBuilding.getPos(), meshHandle, 1, 1);
				((RenderHandle) queueHandle.queue()).set(camera, buildBuilding.getRotationHandlePos(), meshHandleRotation, 1, 1);
			}
			
			// Track connection marker. With connectTime t, the fourth argument is t / 200000 and
			// the fifth is 1 minus that, capped at 1; t = 50000 gives 0.25 and 0.75.
			if (buildTrack.isEnabled()) {
				if (buildTrack.isConnected()) {				
					((RenderHandle) queueHandle.queue()).set(camera, buildTrack.getConnectedPosition(), meshHandleTouched, buildTrack.getConnectTime() / 200000f, MathUtils.min(1f, 1f - buildTrack.getConnectTime() / 200000f));
					
				}
			}
			
			// Bridge connections use the same formula as tracks.
			if (buildBridge.isEnabled()) {
				if (buildBridge.isConnected()) {				
					((RenderHandle) queueHandle.queue()).set(camera, buildBridge.getConnectedPosition(), meshHandleTouched, buildBridge.getConnectTime() / 200000f, MathUtils.min(1f, 1f - buildBridge.getConnectTime() / 200000f));						
				}
			}
			
		}
		
	}
	
	
	/**
	 * Swaps all ten queues filled by draw and drawOther; the render methods that follow read them
	 * through size and get.
	 */
	public void synchronize() {

		queueBuildings.swap();
		queueBuildingsShadow.swap();
		queueBuildingBlocks.swap();
		queueBuildingBlocksColor.swap();
		queueBuildingBlocksShadow.swap();
		queueBuildingsMarkers.swap();
		queueHandle.swap();
		queueBuilder.swap();		
		queueLink.swap();
		queueBuildingsColor.swap();

	}
	
	/**
	 * In marker mode, draws only markers, with depth testing off, and then turns it back on.
	 * Otherwise it binds shaderBuilding and sets its camera, sun, sky, skybox and emit uniforms
	 * once. It then draws static blocks, then animated bones, then the tinted queues.
	 */
	public void render(boolean mapMarkers, RenderAPI api, Camera camera, Sky sky, ShadowMap shadowMap) {
		
		if (mapMarkers) {			
			
			api.disableDepthTest();
			
			arrayMeshNoNormals.bind();
			shaderBasicColor.bind();
			
			for(int i = 0; i < queueBuildingsMarkers.size(); i++) {							
				((RenderBuildingMarker) queueBuildingsMarkers.get(i)).render(api, shaderBasicColor);
			}
			
			api.enableDepthTest();
			
		} else {
			shaderBuilding.bind();
			
			shaderBuilding.setEnvironmentmap(textureSkybox);
			shaderBuilding.setCameraPosition(camera.getPosition());
			shaderBuilding.setSunDirection(sky.getSun().getLightVector());
			shaderBuilding.setSunIntensity(sky.getSun().getIntensity());	
			shaderBuilding.setSunColor(sky.getSunColor().getVector());
			shaderBuilding.setSkyColor(sky.getAmbientColor().getVector());
			shaderBuilding.setSkyIntensity(sky.getAmbientIntensity());
			
			// Daytime uses the all-zero emit color; night uses the gamma-corrected night color.
			if (sky.isDay()) {				
				shaderBuilding.setEmitColor(emitColorDay.getVector());				
			} else {				
				shaderBuilding.setEmitColor(emitColorNight.getVector());		
			}
			
			
			
			for(int i = 0; i < queueBuildingBlocks.size(); i++) {							
				((RenderBuildingBlock) queueBuildingBlocks.get(i)).render(api, shaderBuilding, shadowMap, sky.getSun());				
			}
			
			for(int i = 0; i < queueBuildings.size(); i++) {							
				((RenderBuildingBlock) queueBuildings.get(i)).render(api, shaderBuilding, shadowMap, sky.getSun());				
			}
			
			// shaderBuildingColor is bound only when a tinted queue has entries, and it is bound
			// again before the second queue.
			if (queueBuildingsColor.size() > 0) {
				
				shaderBuildingColor.bind();
				
				for(int i = 0; i < queueBuildingsColor.size(); i++) {							
					((RenderBuildingBlockColor) queueBuildingsColor.get(i)).render(api, shaderBuildingColor);
				}
					
			}
			
			if (queueBuildingBlocksColor.size() > 0) {
				
				shaderBuildingColor.bind();
				
				for(int i = 0; i < queueBuildingBlocksColor.size(); i++) {							
					((RenderBuildingBlockColor) queueBuildingBlocksColor.get(i)).render(api, shaderBuildingColor);
				}
					
			}
			
		}

		
	}
	

	
	/**
	 * Draws again only the lit entries that report water, using a view-projection matrix from the
	 * caller; tinted entries in the color queues never appear here.
	 */
	public void renderReflection(boolean mapMarkers, RenderAPI api, Matrix vpMatrix) {
		
		if (!mapMarkers) {
		
			shaderReflection.bind();
			shaderReflection.setVpMatrix(vpMatrix);
			
			for(int i = 0; i < queueBuildings.size(); i++) {			
				RenderBuildingBlock renderBuilding = (RenderBuildingBlock) queueBuildings.get(i);
				if (renderBuilding.isWater()) {
					renderBuilding.renderReflection(api, shaderReflection);	
				}
			}
			
			for(int i = 0; i < queueBuildingBlocks.size(); i++) {
				RenderBuildingBlock renderBuilding = (RenderBuildingBlock) queueBuildingBlocks.get(i);
				if (renderBuilding.isWater()) {
					renderBuilding.renderReflection(api, shaderReflection);	
				}
			}
		
		}
	}
	
	/**
	 * Same selection as renderReflection, but with the refraction shader and the sun and sky
	 * uniforms also used by render.
	 */
	public void renderRefraction(boolean mapMarkers, RenderAPI api, Camera camera, Sky sky, ShadowMap shadowMap) {
		
		if (!mapMarkers) {
		
			shaderMaterialRefraction.bind();
			
			shaderMaterialRefraction.setCameraPosition(camera.getPosition());
			shaderMaterialRefraction.setSunDirection(sky.getSun().getLightVector());
			shaderMaterialRefraction.setSunIntensity(sky.getSun().getIntensity());
			shaderMaterialRefraction.setSunColor(sky.getSunColor().getVector());
			shaderMaterialRefraction.setSkyColor(sky.getAmbientColor().getVector());
			shaderMaterialRefraction.setSkyIntensity(sky.getAmbientIntensity());
	
			for(int i = 0; i < queueBuildings.size(); i++) {			
				RenderBuildingBlock renderBuilding = (RenderBuildingBlock) queueBuildings.get(i);
				if (renderBuilding.isWater()) {
					renderBuilding.renderRefraction(api, shaderMaterialRefraction, shadowMap, sky.getSun());
				}
			}
			
			for(int i = 0; i < queueBuildingBlocks.size(); i++) {
				RenderBuildingBlock renderBuilding = (RenderBuildingBlock) queueBuildingBlocks.get(i);
				if (renderBuilding.isWater()) {
					renderBuilding.renderRefraction(api, shaderMaterialRefraction, shadowMap, sky.getSun());
				}
			}
		
		}
	}
	
	

	
	/**
	 * Draws the placement preview with the builder shader, lit the same way as in render. It then
	 * draws handles and links with the texture shader and handle texture, with depth testing off,
	 * and restores depth testing afterwards. It does not check mapMarkers; in marker mode its
	 * queues are empty, because draw reset them and drawOther added nothing.
	 */
	public void renderBuilder(RenderAPI api, Camera camera, Sky sky, ShadowMap shadowMap) {
					
		shaderBuildingBuilder.bind();
		
		shaderBuildingBuilder.bind();
		
		shaderBuildingBuilder.setEnvironmentmap(textureSkybox);
		shaderBuildingBuilder.setCameraPosition(camera.getPosition());
		shaderBuildingBuilder.setSunDirection(sky.getSun().getLightVector());
		shaderBuildingBuilder.setSunIntensity(sky.getSun().getIntensity());	
		shaderBuildingBuilder.setSunColor(sky.getSunColor().getVector());
		shaderBuildingBuilder.setSkyColor(sky.getAmbientColor().getVector());
		shaderBuildingBuilder.setSkyIntensity(sky.getAmbientIntensity());
		
		if (sky.isDay()) {
			shaderBuildingBuilder.setEmitColor(emitColorDay.getVector());
		} else {
			shaderBuildingBuilder.setEmitColor(emitColorNight.getVector());		
		}

		
		
		for(int i = 0; i < queueBuilder.size(); i++) {
		
			((RenderBuilder) queueBuilder.get(i)).render(api, sky, shaderBuildingBuilder, shadowMap, sky.getSun());
		}
					
		// Handles and links share the mesh store and texture bound here.
		arrayMeshNoNormals.bind();
			
		shaderBasicTexture.bind();
		
		shaderBasicTexture.setSampler(textureHandles);
		
		api.disableDepthTest();
		
		for(int i = 0; i < queueHandle.size(); i++) {
		
			((RenderHandle) queueHandle.get(i)).render(api, shaderBasicTexture);
		}
		
		for(int i = 0; i < queueLink.size(); i++) 
		{
			((RenderLink) queueLink.get(i)).render(api, shaderBasicTexture);
		}
		
		api.enableDepthTest();
				
	}
	
	

	/**
	 * Draws both shadow queues with the shadow shader and the given directional light. In marker
	 * mode both are empty, because draw reset them and queued only markers.
	 */
	public void renderShadowMap(RenderAPI api, LightDirectional directional) {
		
		shaderShadowmap.bind();
		
		for(int i = 0; i < queueBuildingsShadow.size(); i++) {						
			((RenderBuildingBlockShadow) queueBuildingsShadow.get(i)).render(api, shaderShadowmap, directional);
		}
		
		for(int i = 0; i < queueBuildingBlocksShadow.size(); i++) {			
			((RenderBuildingBlockShadow) queueBuildingBlocksShadow.get(i)).render(api, shaderShadowmap, directional);
		}
	}
	
	
	
}
