/*
 * Turns train state into queued draw entries and replays them with the matching shaders. The
 * constructor reads one render template per car type from JSON. load then creates the shaders and
 * fills a shared array mesh with every loadable car's models before building it, plus a separate
 * array mesh for the map marker. Each frame, draw empties seven queues and refills them, either
 * with flat map markers or with lit, colour-pass and shadow entries for each car; synchronize
 * swaps the queues, and render and renderShadowMap walk them with one shader bind per group. load
 * must run before draw or render, since the shaders and array meshes stay null until then.
 */
package com.telrafen.railroads2.gamerender.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.lights.Lights;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.gamestate.trains.Car;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.Trains;
import com.telrafen.railroads2.mermaid.animation.MeshBone;
import com.telrafen.railroads2.mermaid.animation.MeshBoneList;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderBasicColor;
import com.telrafen.railroads2.shaders.ShaderMaterial;
import com.telrafen.railroads2.shaders.ShaderMaterialEmit;
import com.telrafen.railroads2.shaders.ShaderShadowmap;
import com.telrafen.railroads2.shaders.ShaderTrainColor;

public class RenderTrains {

	/**
	 * There is one queue per kind of entry: draw fills them, synchronize swaps them, and render
	 * and renderShadowMap read them.
	 */
	private SwappingQueue queueTrainCar = new SwappingQueue(new RenderTrainCar());
	
	private SwappingQueue queueTrainCarEmit = new SwappingQueue(new RenderTrainCarEmit());
	
	private SwappingQueue queueTrainCarShadow = new SwappingQueue(new RenderTrainCarShadow());
	
	private SwappingQueue queueTrainCarShadowEmit = new SwappingQueue(new RenderTrainCarShadowEmit());
	
	private SwappingQueue queueTrainCarMap = new SwappingQueue(new RenderTrainCarMap());
	
	private SwappingQueue queueTrainColor = new SwappingQueue(new RenderTrainCarColor());
	
	private SwappingQueue queueTrainColorEmit = new SwappingQueue(new RenderTrainCarColorEmit());
	
	private ShaderMaterial shaderMaterial;
	
	private ShaderMaterialEmit shaderMaterialEmit;
	
	private ShaderShadowmap shaderShadowmap;
	
	private ShaderBasicColor shaderBasicColor;
	
	private ShaderTrainColor shaderTrainColor;
	
	/**
	 * Templates keyed by car type, with an engine's tender stored under its type plus "/tender";
	 * loadConfig fills it.
	 */
	private MapObject templates = new MapObject();
	
	/**
	 * Mesh cache keyed by model path, so a model shared by several car types is loaded only once.
	 */
	private MapObject meshes;
	
	private MapObject materials;
	
	private ArrayMesh arrayMesh;
	
	private ArrayMesh arrayMeshMap;
	
	private Mesh meshCarMap;
	
	/**
	 * Scratch matrix that holds the car model times the bone model for each engine bone; it is
	 * overwritten for every bone.
	 */
	private Matrix temp;
	
	/**
	 * Opaque dark grey (50/255 ≈ 0.196 per channel), used for engines and tenders on the map.
	 */
	private Vector carMapColor;
	
	/**
	 * These three spotlight arrays are sized to ShaderMaterialEmit.spotlightsNb and refilled for
	 * each train by Lights.buildArrays.
	 */
	private Vec3Array spotlightPositions;
	
	private Vec3Array spotlightDirections;
	
	private FloatArray spotlightIntensities;
	
	public RenderTrains(PJson json) {
		loadConfig(json);
		meshes = new MapObject();
		materials = new MapObject();
		temp = new Matrix();
		carMapColor = new Vector(50f / 255f, 50f / 255f, 50f / 255f, 1f);

		spotlightPositions = new Vec3Array(ShaderMaterialEmit.spotlightsNb);
		spotlightDirections = new Vec3Array(ShaderMaterialEmit.spotlightsNb);
		spotlightIntensities = new FloatArray(ShaderMaterialEmit.spotlightsNb);
	}
	
	public void loadConfig(PJson json) {
		PJsonArray array = json.getArray("cars");
		
		for (int i = 0; i < array.size(); i++) {
			PJson object = array.getObject(i);

			String type = object.getString("type");
			String baseValue = object.getString("base");
			// A missing base name falls back to the "base" model, so every regular car has a base
			// mesh path.
			String base = baseValue == null ? "base" : baseValue;
			int power = object.getInt("power");
			boolean hasTender = object.getBoolean("hasTender");
			boolean emit = object.getBoolean("emit");

			
			// Any positive power makes the type an engine; no type is marked as a tender here.
			templates.put(type, new TemplateRenderCar(type, base, power > 0, false, emit));

			if (hasTender) {
				// A tender gets its own template with no base, no emission and the tender flag
				// set, so loadResources loads only its single mesh.
				templates.put(type + "/tender", new TemplateRenderCar(type + "/tender", null, false, true, false));
			}
		}
	}
	
	/**
	 * Returns the cached mesh for the model path, loading it into the given array mesh on the
	 * first request; a later request that passes a different array mesh still gets the first one.
	 */
	public Mesh loadMesh( ArrayMesh arrayMesh, String modelName) {
		Mesh mesh = (Mesh) meshes.get(modelName);
		if (mesh == null) {
			mesh = arrayMesh.load(modelName);
			meshes.put(modelName, mesh);
		}
		return mesh;
	}
	
	/**
	 * Materials are cached by name the same way, so the emit flag of the first request decides the
	 * material for every later request with that name.
	 */
	public Material loadMaterial(ResourcePool pool, String materialName, boolean emit) {
		Material material = (Material) materials.get(materialName);
		if (material == null) {
			material = new Material(pool, materialName, false, emit);
			
			materials.put(materialName, material);
		}
		return material;
	}
	
	public TemplateRenderCar getTemplate(String type) {
		return (TemplateRenderCar) templates.get(type);
	}
	
	/**
	 * Every engine without emission, every tender and every regular car (including its base) adds
	 * meshes to the shared array mesh, so build must come after all templates have loaded.
	 */
	public void load(ResourcePool pool, Trains trains) {
		shaderMaterial = new ShaderMaterial(pool);
		shaderMaterialEmit = new ShaderMaterialEmit(pool);
		shaderShadowmap = new ShaderShadowmap(pool);
		shaderBasicColor = new ShaderBasicColor(pool);
		shaderTrainColor = new ShaderTrainColor(pool);
		
		arrayMesh = new ArrayMesh(true, true, false, true, true);
		
		for (int i = 0; i < trains.getLoadableCarsNb(); i++) {
			TemplateRenderCar template = getTemplate(trains.getLoadableCar(i).getType());
			template.loadResources(pool, arrayMesh, this, template.hasEmit());
		}
		
		arrayMesh.build(pool);

		// The map marker lives in its own array mesh, which is bound only for the map queue.
		arrayMeshMap = new ArrayMesh(true, false, false, false, false);
		meshCarMap = arrayMeshMap.load("trains/carmap.me");
		arrayMeshMap.build(pool);
	}
	
	/**
	 * view selects map mode. Otherwise, colorsPass sends visible geometry to the colour queues
	 * instead of the lit queues, while shadow entries are queued in both cases.
	 */
	public void draw(boolean view, Camera camera, Sky sky, Trains trains, Lights lights, boolean colorsPass) {
		// Every queue is cleared first, so each call starts from empty queues whichever mode it
		// fills.
		queueTrainCar.reset();
		queueTrainCarEmit.reset();
		queueTrainCarShadow.reset();
		queueTrainCarShadowEmit.reset();
		queueTrainCarMap.reset();
		queueTrainColor.reset();
		queueTrainColorEmit.reset();

		
		if (view) {
			for (int i = 0; i < trains.getTrainsNb(); i++) {
				Train train = trains.getTrain(i);
			
				for (int j = 0; j < train.getCarsNb(); j++) {
					Car car = train.getCar(j);

					// Map mode queues one flat marker per car and does not check visibility.
					RenderTrainCarMap rm = (RenderTrainCarMap) queueTrainCarMap.queue();
					if (car.isEngine()) {
						rm.set(camera, car.getModel(), meshCarMap, carMapColor);
					} else if (car.isTender()) {
						rm.set(camera, car.getModel(), meshCarMap, carMapColor);
					} else {
						// Regular cars on the map take the colour of the resource they carry.
						rm.set(camera, car.getModel(), meshCarMap, car.getResource().getColor());						
					}
				}
			}
			
		} else {
			
			for (int i = 0; i < trains.getTrainsNb(); i++) {
				Train train = trains.getTrain(i);

				// inside gates the lit and colour entries and outside gates the shadow entries; a
				// train is skipped unless it is visible and one of the two holds.
				boolean inside = camera.canView(train.getCenter(), train.getRadius());
				boolean outside = camera.canView(train.getCenter(), train.getRadius());
				
				if (train.isVisible() && (inside || outside)) {

					// Nearby spotlights are gathered once per train around its center and shared
					// by all of its cars.
					lights.buildArrays(train.getCenter(), spotlightPositions, spotlightDirections, spotlightIntensities, false, 0f);
					
					for (int j = 0; j < train.getCarsNb(); j++) {
						Car car = train.getCar(j);
						TemplateRenderCar template = getTemplate(car.getType());
					
						Matrix model = car.getModel();
										
						if (car.isEngine()) {
							// All engines of one type share the template's single armature, which
							// is reposed for each car from that car's animation set and current
							// frame.
							template.getArmature().setAnimationSet(car.getAnimationSet());
							template.getArmature().pose(car.getAnimationPlayer().getCurrentFrame());
							
							MeshBoneList mbl = template.getMeshBoneList();
							for (int n = 0; n < mbl.getMeshBoneNb(); n++) {
								MeshBone mb = mbl.getMeshBone(n);
								
								temp.multiplyMM(model, mb.getBone().getModel());
								
								// Emissive engines draw from the template's own array mesh, so
								// their entries carry it.
								if (template.hasEmit()) {
									if (inside) {
										if (colorsPass) {
											((RenderTrainCarColorEmit) queueTrainColorEmit.queue()).set(camera, temp, template.getArrayMeshEmit(), mb.getMesh(), template.getMaterial(), train.getColor().getVector());
										} else {
											((RenderTrainCarEmit) queueTrainCarEmit.queue()).set(camera, sky.getSun(), temp, template.getArrayMeshEmit(), mb.getMesh(), template.getMaterial(), spotlightPositions, spotlightDirections, spotlightIntensities);
										}
									}
									
									if (outside) {
										((RenderTrainCarShadowEmit) queueTrainCarShadowEmit.queue()).set(temp, template.getArrayMeshEmit(), mb.getMesh());
									}
								} else {
									if (inside) {
										if (colorsPass) {
											((RenderTrainCarColor) queueTrainColor.queue()).set(camera, temp, mb.getMesh(), template.getMaterial(), train.getColor().getVector());
										} else {
											((RenderTrainCar) queueTrainCar.queue()).set(camera, sky.getSun(), temp, mb.getMesh(), template.getMaterial(), spotlightPositions, spotlightDirections, spotlightIntensities);
										}
									}
									
									if (outside) {
										((RenderTrainCarShadow) queueTrainCarShadow.queue()).set(temp, mb.getMesh());
									}
								}
							}
						} else if (car.isTender()) {
							// Tenders use the one mesh and the material of their "/tender"
							// template.
							if (inside) {
								if (colorsPass) {
									((RenderTrainCarColor) queueTrainColor.queue()).set(camera, model, template.getMeshTender(), template.getMaterial(), train.getColor().getVector());
								} else {
									((RenderTrainCar) queueTrainCar.queue()).set(camera, sky.getSun(), model, template.getMeshTender(), template.getMaterial(), spotlightPositions, spotlightDirections, spotlightIntensities);
								}
							}
							
							if (outside) {
								((RenderTrainCarShadow) queueTrainCarShadow.queue()).set(model, template.getMeshTender());
							}
						} else {
							// A regular car draws its base first, when one was loaded, using the
							// base material.
							if (template.getMeshBase() != null) {
								if (inside) {
									if (colorsPass) {
										((RenderTrainCarColor) queueTrainColor.queue()).set(camera, model, template.getMeshBase(), template.getMaterialBase(), train.getColor().getVector());
									} else {
										((RenderTrainCar) queueTrainCar.queue()).set(camera, sky.getSun(), model, template.getMeshBase(), template.getMaterialBase(), spotlightPositions, spotlightDirections, spotlightIntensities);
									}
								}
								
								if (outside) {
									((RenderTrainCarShadow) queueTrainCarShadow.queue()).set(model, template.getMeshBase());
								}
							}
							
							// The body mesh follows car.isFull() through getMesh.
							if (template.hasEmit()) {
								if (inside) {
									if (colorsPass) {
										((RenderTrainCarColorEmit) queueTrainColorEmit.queue()).set(camera, model, template.getArrayMeshEmit(), template.getMesh(car.isFull()), template.getMaterial(), train.getColor().getVector());
									} else {
										((RenderTrainCarEmit) queueTrainCarEmit.queue()).set(camera, sky.getSun(), model, template.getArrayMeshEmit(), template.getMesh(car.isFull()), template.getMaterial(), spotlightPositions, spotlightDirections, spotlightIntensities);
									}
								}
								
								if (outside) {
									((RenderTrainCarShadowEmit) queueTrainCarShadowEmit.queue()).set(model, template.getArrayMeshEmit(), template.getMesh(car.isFull()));
								}
							} else {
								if (inside) {
									if (colorsPass) {
										((RenderTrainCarColor) queueTrainColor.queue()).set(camera, model, template.getMesh(car.isFull()), template.getMaterial(), train.getColor().getVector());										
									} else {
										((RenderTrainCar) queueTrainCar.queue()).set(camera, sky.getSun(), model, template.getMesh(car.isFull()), template.getMaterial(), spotlightPositions, spotlightDirections, spotlightIntensities);
									}
								}
								
								if (outside) {
									((RenderTrainCarShadow) queueTrainCarShadow.queue()).set(model, template.getMesh(car.isFull()));
								}
							}
						}
					}
				} 
			}
		}
	}

	/**
	 * Swaps all seven queues together, so render and renderShadowMap see one consistent set of
	 * entries from draw.
	 */
	public void synchronize() {
		queueTrainCar.swap();
		queueTrainCarEmit.swap();
		queueTrainCarShadow.swap();
		queueTrainCarShadowEmit.swap();
		queueTrainCarMap.swap();
		queueTrainColor.swap();
		queueTrainColorEmit.swap();
	}
	
	public void render(RenderAPI renderAPI, Camera camera, Sky sky, ShadowMap shadowMap) {
		
		// Map markers are drawn first, with the basic colour shader and the map array mesh.
		if (queueTrainCarMap.size() > 0) {
			shaderBasicColor.bind();
			arrayMeshMap.bind();
			for (int i = 0; i < queueTrainCarMap.size(); i++) {
				((RenderTrainCarMap) queueTrainCarMap.get(i)).render(renderAPI, shaderBasicColor);
			}
		}
		
		// Colour-pass entries use the train colour shader over the shared array mesh.
		if (queueTrainColor.size() > 0) {
			shaderTrainColor.bind();
			arrayMesh.bind();
			
			for (int i = 0; i < queueTrainColor.size(); i++) {
				((RenderTrainCarColor) queueTrainColor.get(i)).render(renderAPI, shaderTrainColor);
			}
		}
		
		// No array mesh is bound here; each emissive entry was queued with its template's own
		// array mesh.
		if (queueTrainColorEmit.size() > 0) {
			shaderTrainColor.bind();
			
			for (int i = 0; i < queueTrainColorEmit.size(); i++) {
				((RenderTrainCarColorEmit) queueTrainColorEmit.get(i)).render(renderAPI, shaderTrainColor);
			}
		}
		
		// The emissive shader receives the camera and sun/sky uniforms once, and the spotlights
		// and models come from each entry.
		shaderMaterialEmit.bind();
		shaderMaterialEmit.setCameraPosition(camera.getPosition());
		shaderMaterialEmit.setSunDirection(sky.getSun().getLightVector());
		shaderMaterialEmit.setSunIntensity(sky.getSun().getIntensity());
		shaderMaterialEmit.setSunColor(sky.getSunColor().getVector());
		shaderMaterialEmit.setSkyColor(sky.getAmbientColor().getVector());
		shaderMaterialEmit.setSkyIntensity(sky.getAmbientIntensity());

		for (int i = 0; i < queueTrainCarEmit.size(); i++) {
			((RenderTrainCarEmit) queueTrainCarEmit.get(i)).render(renderAPI, shaderMaterialEmit, shadowMap, sky.getSun());
		}
		
		
		
		// The shared array mesh is bound again before the non-emissive lit pass, after the
		// emissive entries that use their own array meshes.
		arrayMesh.bind();
		shaderMaterial.bind();
		shaderMaterial.setCameraPosition(camera.getPosition());
		shaderMaterial.setSunDirection(sky.getSun().getLightVector());
		shaderMaterial.setSunIntensity(sky.getSun().getIntensity());
		shaderMaterial.setSunColor(sky.getSunColor().getVector());
		shaderMaterial.setSkyColor(sky.getAmbientColor().getVector());
		shaderMaterial.setSkyIntensity(sky.getAmbientIntensity());

		for (int i = 0; i < queueTrainCar.size(); i++) {
			((RenderTrainCar) queueTrainCar.get(i)).render(renderAPI, shaderMaterial, shadowMap, sky.getSun());
		}
	}
	
	/**
	 * Draws both shadow queues for the given light with one shadow shader; the non-emissive
	 * entries rely on the shared array mesh bound here.
	 */
	public void renderShadowMap(RenderAPI renderAPI, LightDirectional light) {
		arrayMesh.bind();

		shaderShadowmap.bind();

		for (int i = 0; i < queueTrainCarShadow.size(); i++) {
			((RenderTrainCarShadow) queueTrainCarShadow.get(i)).render(renderAPI, shaderShadowmap, light);
		}
		
		for (int i = 0; i < queueTrainCarShadowEmit.size(); i++) {
			((RenderTrainCarShadowEmit) queueTrainCarShadowEmit.get(i)).render(renderAPI, shaderShadowmap, light);
		}
	}
}
