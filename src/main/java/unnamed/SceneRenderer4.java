/*
 * Turns the game's stations into pooled per-frame draw records, then turns those records into
 * GLES20 draw calls. renderEntities resets the index of every pool to zero and then fills the
 * pools. It fills either map marker instances or, for each visible station, mesh renderers, tinted
 * renderers, shadow chunks and link decals. draw and drawOverlay read each pool only through
 * previousIndex and getPrevious, never through index. initialize must run first, because it
 * creates the shader programs, uniform locations, meshes and cube map that the draw methods bind.
 * The scratch matrices and vectors are shared and are overwritten for every station and part.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public final class SceneRenderer4 {

	/**
	 * Cube map built in initialize; draw binds it on texture unit 5 and drawOverlay on unit 4.
	 */
	public SkyboxTexture skyboxTexture;
	/**
	 * transform, scaleMatrix and modelMatrix are scratch matrices; renderEntities rewrites them
	 * for each station or part, so no value survives a loop step.
	 */
	public Matrix4 transform;
	public Matrix4 scaleMatrix;
	public Matrix4 modelMatrix;
	/**
	 * renderEntities resets scratchVector to (0,0,0,1) as a local origin, and multiplies it into
	 * scratchVector2 to get a world position.
	 */
	public Vector4 scratchVector;
	public Vector4 scratchVector2;
	/**
	 * Looked up by getTemplate; buildingMap is keyed by a scene node's label name and yields the
	 * AttributeSpec that supplies mesh, layout and material.
	 */
	public FontStore templateMap;
	public FontStore buildingMap;
	/**
	 * AttributeSpec entries whose layout, mesh and material set initialize creates.
	 */
	public ObjectList buildingList;
	/**
	 * Map marker colors, picked in order: colorSource for stations with a mesh, alphaColor for
	 * rail-linked ones, defaultColor for those with a kind.
	 */
	public Vector4 colorSource;
	public Vector4 alphaColor;
	public Vector4 defaultColor;
	/**
	 * Filled by computeMatrices once per visible station, then passed to every MeshRenderer.draw
	 * call for that station.
	 */
	public FloatArray lightMatrixA;
	public FloatArray lightMatrixB;
	public FloatArray lightMatrixC;
	/**
	 * draw and drawOverlay send the current value of one of these as emit_color, chosen by
	 * skeleton.night.
	 */
	public Color dayEnvironment;
	public Color nightEnvironment;
	/**
	 * Its matrix holds the per-frame rotation about y; its transformer gets the sampled animation
	 * times that rotation.
	 */
	public WindAnimator windAnimator;
	/**
	 * Color given to the outline marker drawn under stations that have no rail link.
	 */
	public Vector4 colorSource2;

	public BuildingShader buildingProgram;
	public MeshBatch buildingPass;
	public RefractionMaterialShader terrainPass;
	public SimpleShader roadPass;
	public MaterialShader buildingBuilderProgram;
	public ParticleShader textureProgram;
	public MeshBatch skyboxPass;
	public StyledTextView materialColorProgram;
	/**
	 * Atlas bound before the particle and link decal draws in drawOverlay.
	 */
	public GlTexture handleAtlas;
	public LayoutBuilder layoutBuilder;
	/**
	 * Handle meshes loaded from ui/handles into layoutBuilder: builder, builderrotation, touched,
	 * link (colorSource3), mapmarker (handleSource2) and mapmarkeroutline (handleSource3).
	 */
	public Mesh handleSource4;
	public Mesh rotationHandle;
	public Mesh linkHandle;
	public Mesh colorSource3;
	public Mesh handleSource2;
	public Mesh handleSource3;

	/**
	 * Pool contents: buildingRenderers holds MeshRenderers for template parts, windRenderers holds
	 * their Chunks, and buildingNodes holds MeshRenderers for item-source buildings.
	 * overlayRenderers holds tinted item buildings and shadowRenderers their Chunks.
	 * markerRenderers holds MarkerInstances, flatRenderers tinted template parts and
	 * decalRenderers LinkRenderers.
	 */
	public DoubleBufferPool buildingRenderers;
	public DoubleBufferPool windRenderers;
	public DoubleBufferPool buildingNodes;
	public DoubleBufferPool overlayRenderers;
	public DoubleBufferPool shadowRenderers;
	public DoubleBufferPool markerRenderers;
	public DoubleBufferPool flatRenderers;
	public DoubleBufferPool lineRenderers;
	public DoubleBufferPool particleRenderers;
	public DoubleBufferPool decalRenderers;

	/**
	 * b selects map-marker mode. b2 adds a link decal per rail-linked station, and b3 lets a
	 * station's tint source replace lit shading.
	 */
	public final void renderEntities(final boolean b, final GameWorld2 game, final MatrixCuller mtxCuller2, final Camera2 camera, final Skeleton skeleton, final boolean b2, final boolean b3) {
		final WindAnimator windAnimator = this.windAnimator;
		final Matrix4 scaleMatrix = this.scaleMatrix;
		final Matrix4 modelMatrix = this.modelMatrix;
		final Vector4 position = this.scratchVector2;
		final Vector4 origin = this.scratchVector;
		final Matrix4 transform = this.transform;
		
		// The local names here do not match the field names; for example overlayPool is
		// buildingRenderers and particlePool is overlayRenderers, so check the field when changing
		// a pool.
		final DoubleBufferPool overlayPool = this.buildingRenderers;
		overlayPool.index = 0;
		final DoubleBufferPool shadowPool = this.windRenderers;
		shadowPool.index = 0;
		final DoubleBufferPool flatRenderPool = this.buildingNodes;
		flatRenderPool.index = 0;
		final DoubleBufferPool particlePool = this.overlayRenderers;
		particlePool.index = 0;
		final DoubleBufferPool wallPool = this.shadowRenderers;
		wallPool.index = 0;
		final DoubleBufferPool markerPool = this.markerRenderers;
		markerPool.index = 0;
		// lineRenderers and particleRenderers are only reset here; this method never obtains
		// entries from them.
		this.lineRenderers.index = 0;
		this.particleRenderers.index = 0;
		final DoubleBufferPool decalRenderPool = this.decalRenderers;
		decalRenderPool.index = 0;
		final DoubleBufferPool tintedPool = this.flatRenderers;
		tintedPool.index = 0;
		
		if (b) {
			// map markers: one per station, with an outline for stations without a rail link
			int j4 = 0;
			while (j4 < game.getObjectCount()) {
				final Station station = game.getObjectAt(j4);
				float scale;
				
				// A rail-linked station uses its own scale, and any other station uses 12. After
				// the 0.75 factor, 12 gives a marker 9 wide in x and z and 1 in y.
				if (station.getRailLink() != null) {
					scale = station.getScale();
				}
				else {
					scale = 12.0f;
				}
				
				// The 0.2 lift in y keeps the marker just above the station position.
				transform.setTranslation(station.getPosition().values[0], station.getPosition().values[1] + 0.2f, station.getPosition().values[2]);
				
				float scalew = scale * 0.75f;
				scaleMatrix.setScale(scalew, 1.0f, scalew);
				
				// modelMatrix is transform times scaleMatrix and feeds both MVP matrices below.
				modelMatrix.multiply(transform, scaleMatrix);

				Vector4 objectColor;
				
				// The first matching component picks the color. A station that matches none gets
				// no marker at all, not even an outline.
				if (station.getMesh() != null) {
					objectColor = this.colorSource;
				}
				else if (station.getRailLink() != null) {
					objectColor = this.alphaColor;
				}
				else if (station.getKind() != null) {
					objectColor = this.defaultColor;
				}
				else if (station.getFacility() != null) {
					objectColor = station.getFacility().building.tint;
				}
				else if (station.getWarehouse() != null) {
					objectColor = station.getWarehouse().building.tint;
				}
				else {
					objectColor = null;
				}
				
				if (objectColor != null) {
					// The outline is obtained before the fill marker, so in pool order it comes
					// first. With depth testing off in draw, the marker is then drawn over it.
					if (station.getRailLink() == null) {
						final MarkerInstance outline = (MarkerInstance)markerPool.obtain();
						final Mesh outlineMesh = this.handleSource3;
						final Vector4 outlineColor = this.colorSource2;
						outline.mesh = outlineMesh;
						outline.color.set(outlineColor);
						// computeMvp's result is copied into the instance's own matrix with set.
						outline.transform.set(camera.computeMvp(modelMatrix));
					}
					final MarkerInstance object = (MarkerInstance)markerPool.obtain();
					object.mesh = this.handleSource2;
					object.color.set(objectColor);
					object.transform.set(camera.computeMvp(modelMatrix));
				}
				++j4;
			}
		}
		else {
			int i4 = 0;
			while (i4 < game.getObjectCount()) {
				final Station station2 = game.getObjectAt(i4);
				final StationVisual visual = station2.getVisual();
				final ItemSource itemSource = station2.getItemSource();
				// Both flags come from the same isVisibleTo call. visible gates the lit or tinted
				// draw records, and visible2 gates the shadow chunks.
				final boolean visible = station2.isVisibleTo(camera);
				final boolean visible2 = station2.isVisibleTo(camera);
				if (visible || visible2) {
					// Light matrices are computed once per station and shared by all of that
					// station's parts.
					mtxCuller2.computeMatrices(station2.getPosition(), this.lightMatrixA, this.lightMatrixB, this.lightMatrixC, false, 0.0f);
					
					if (visual != null) {
						final TemplateEntry entry3 = this.getTemplate(visual.getTemplateName());
						// A missing template is logged and the visual is skipped.
						if (entry3 == null || entry3.scene == null) {
							ComponentBase.logError("TEMPLATE: " + visual.getTemplateName());
						} else {
						
						final PartGroup group = entry3.group;
						// The variant must be selected before the scene's placement and nodes are
						// read for this station.
						entry3.scene.selectVariant(visual.getVariant());
						
						final RouteWaypointProvider scene = entry3.scene;
						
						// The size is factor × value / divisor; for example, value 2, factor 3 and
						// divisor 4 give 1.5, which the last placement node applies to the
						// waypoint matrix.
						Extent size = visual.getExtent();
						float value = size.value;
						float sizeOf = size.factor * value / size.divisor;
						((Placement)scene.lastNode).apply(sizeOf, (Matrix4)scene.waypoints);

						// The sound node's world position is offset times the node transform,
						// applied to (0,0,0,1), which picks out the translation; it is handed back
						// to the visual.
						if (entry3.scene.findNode("sound") != null) {
							Matrix4 target = entry3.scene.findNode("sound").transform;
							transform.multiply(visual.getOffset(), target);
							origin.set(0.0f, 0.0f, 0.0f, 1.0f);
							transform.multiplyVector(position, origin);
							visual.setMatrix(position);
						}

						// By default every part is drawn. For a single-part template on a facility
						// whose isNegated is true, only part 0 is drawn.
						int i5 = group.parts.items.size();
						if (entry3.single && station2.getFacility() != null && station2.getFacility().isNegated()) {
							i5 = 1;
						}
						int i6 = 0;

						while (i6 < i5) {
							final MeshPlacement meshPlacement2 = (MeshPlacement)group.parts.items.get(i6);
							final Matrix4 offset = visual.getOffset();
							final Placement placement = meshPlacement2.placement;
							final Mesh mesh2 = meshPlacement2.mesh;
							
							// The shared transform now holds this part's world matrix, and
							// this.transform passes that same object to the renderer calls below.
							transform.multiply(offset, placement.transform);

							if (visible) {
								Vector4 tintVector = null;
								// A tint is used only when b3 is set and the station has a tint
								// source. A non-null tint sends the part to the tinted pool
								// instead of the lit MeshRenderer pool.
								if (b3 && station2.getTintSource() != null) {
									tintVector = station2.getTintSource().getSource().getTint();
								}
								if (tintVector != null) {
									((TransformRenderer)tintedPool.obtain()).setup(camera, this.transform, entry3.source, mesh2, entry3.material, tintVector);
								}
								else {
									final MeshRenderer meshRenderer = (MeshRenderer)overlayPool.obtain();
									meshRenderer.draw(camera, this.transform, entry3.source, mesh2, entry3.material, this.lightMatrixA, this.lightMatrixB, this.lightMatrixC, entry3.flag);
								}
							}
							
							if (visible2) {
								final Chunk wd = (Chunk)shadowPool.obtain();
								wd.source = entry3.source;
								// The chunk keeps its own copy of the matrix through set, so later
								// parts rewriting transform do not change it.
								wd.transform.set(transform);
								wd.mesh = mesh2;
							}
							++i6;
						}
						}
					}
					else if (itemSource != null) {
						// Only stations without a visual reach this branch; each item is placed by
						// its node's own placementMatrix, with no station offset.
						int i7 = 0;
						while (i7 < itemSource.getCount()) {
							final SceneNode node = itemSource.getItem(i7);
							final Label label2 = node.label;
							final Matrix4 placementMatrix = node.placementMatrix;
							final String name = label2.name;
							// The building spec is found by the node label's name in buildingMap.
							final AttributeSpec building2 = (AttributeSpec)this.buildingMap.entries.get(name);
							if (visible) {
								Vector4 tintVector2 = null;
								if (b3 && station2.getTintSource() != null) {
									tintVector2 = station2.getTintSource().getSource().getTint();
								}
								if (tintVector2 != null) {
									final TransformRenderer mgVar2 = (TransformRenderer)particlePool.obtain();
									mgVar2.setup(camera, placementMatrix, building2.listener, building2.owner, building2.parent, tintVector2);
								}
								else {
									final MeshRenderer meshRenderer2 = (MeshRenderer)flatRenderPool.obtain();
									meshRenderer2.draw(camera, placementMatrix, building2.listener, building2.owner, building2.parent, this.lightMatrixA, this.lightMatrixB, this.lightMatrixC, false);
								}
							}
							if (visible2) {
								final Chunk wd2 = (Chunk)wallPool.obtain();
								
								LayoutBuilder listener = building2.listener;
								Mesh owner2 = building2.owner;
								wd2.source = listener;
								wd2.transform.set(placementMatrix);
								wd2.mesh = owner2;
							}
							++i7;
						}
					}
					if (b2) {
						final RailLink linkComponent = station2.getRailLink();
						// A decal is added only when the station has a rail link and that link has
						// a segment; it runs from the station position to the segment position.
						if (linkComponent != null && linkComponent.segment != null) {
							((LinkRenderer)decalRenderPool.obtain()).setup(camera, this.colorSource3, station2.getPosition(), linkComponent.segment.getPosition());
						}
					}
				}
			
				// This block sits outside the station visibility test; instead, each part is
				// culled on its own against the frustum further down.
				if (station2.getSecondaryVisual() != null) {
					final TemplateEntry wfJival = this.getTemplate(station2.getSecondaryVisual().getTemplateName());
					if (wfJival == null || wfJival.scene == null) {
						ComponentBase.logError("TEMPLATE: " + station2.getSecondaryVisual().getTemplateName());
					} else {
					
					final PartGroup wfGival = wfJival.group;
					wfJival.scene.selectVariant(station2.getSecondaryVisual().getVariant());
					if (wfJival.scene.findNode("wind") != null && station2.getRailLink() != null) {
						// The rotation angle is skeleton time minus the link's phase; for example,
						// time 5 and phase 2 turn the wind part by 3 about y.
						float f = skeleton.time - station2.getRailLink().phase;
						final Animation r25 = wfJival.scene.findNode("wind").animation;
						Extent size2 = station2.getSecondaryVisual().getExtent();
		
						// The animation is sampled at the secondary visual's extent size, computed
						// as in the primary visual.
						final Matrix4 mtx = r25.sample(size2.value * size2.factor / size2.divisor);
						final Matrix4 yrotatematrix = windAnimator.matrix;
						
						yrotatematrix.setAxisAngle(f, 0.0f, 1.0f, 0.0f);
						windAnimator.transformer.multiply(mtx, yrotatematrix);
						// windAnimator, holding sampled matrix times rotation, is installed as the
						// wind node's animation.
						wfJival.scene.findNode("wind").animation = windAnimator;
					}
					
					RouteWaypointProvider source = wfJival.scene;
					Extent extent = station2.getSecondaryVisual().getExtent();
					float size3 = extent.value * extent.factor / extent.divisor;
					((Placement)source.lastNode).apply(size3, (Matrix4)source.waypoints);
					
					if (wfJival.scene.findNode("sound") != null) {
						final Matrix4 target2 = wfJival.scene.findNode("sound").transform;
						
						transform.multiply(station2.getSecondaryVisual().getOffset(), target2);
						
						origin.set(0.0f, 0.0f, 0.0f, 1.0f);
						transform.multiplyVector(position, origin);
						
						station2.getSecondaryVisual().setMatrix(position);
					}
					
					// All parts are drawn here; the single-part rule of the primary visual does
					// not apply.
					int i8 = 0;

					while (i8 < wfGival.parts.items.size()) {
						final MeshPlacement meshPlacement3 = (MeshPlacement)wfGival.parts.items.get(i8);
						final Matrix4 offset2 = station2.getSecondaryVisual().getOffset();
						final Placement placement2 = meshPlacement3.placement;
						
						final Mesh mesh4 = meshPlacement3.mesh;
						transform.multiply(offset2, placement2.transform);
						origin.set(0.0f, 0.0f, 0.0f, 1.0f);
						
						transform.multiplyVector(position, origin);
						// per-part culling against the camera frustum
						final boolean x = ((Frustum)camera.visibility).intersectsSphere(0.1f, position);
						if (x) {
							Vector4 tintVector3 = null;
							if (b3 && station2.getTintSource() != null) {
								tintVector3 = station2.getTintSource().getSource().getTint();
							}
							if (tintVector3 != null) {
								final TransformRenderer registry2 = (TransformRenderer)tintedPool.obtain();
								registry2.setup(camera, this.transform, wfJival.source, mesh4, wfJival.material, tintVector3);
							}
							else {
								final MeshRenderer renderObject2 = (MeshRenderer)overlayPool.obtain();
								renderObject2.draw(camera, this.transform, wfJival.source, mesh4, wfJival.material, this.lightMatrixA, this.lightMatrixB, this.lightMatrixC, wfJival.flag);
							}
						}
						if (x) {
							final Chunk wd3 = (Chunk)shadowPool.obtain();
							wd3.source = wfJival.source;
							wd3.transform.set(transform);
							wd3.mesh = mesh4;
						}
						++i8;
					}
					}
				}
				++i4;
			}
		}
	}

	/**
	 * renderEntities treats a null result, or an entry without a scene, as a missing template and
	 * logs it.
	 */
	public final TemplateEntry getTemplate(final String name) {
		return (TemplateEntry)this.templateMap.entries.get(name);
	}

	/**
	 * Issues GLES20 calls, so it needs a current GL context. The building shader is loaded first,
	 * then the building-builder, texture and material-color shaders, then templates and building
	 * meshes, then handles, the cube map and the two city animations.
	 */
	public final void initialize(AssetContext assets, GameWorld2 game) {
		
		ObjectList entries = this.buildingList;
		BuildingShader br1 = new BuildingShader(0);
		// The fragment shader file name includes BuildInfo.shaderVariant; the vertex shader is
		// always building.vert.
		ShaderProgram building_vert = assets.loadShader("building.vert", "building_" + BuildInfo.shaderVariant + ".frag");
		{
			br1.shader = building_vert;
			br1.mvpMatrixLocation = building_vert.getUniformLocation("mvp_matrix");
			br1.mMatrixLocation = building_vert.getUniformLocation("m_matrix");
			br1.lightProjectionLocation = building_vert.getUniformLocation("lib_light_projection_matrix");
			br1.albedoMapLocation = building_vert.getUniformLocation("albedomap");
			br1.materialMapLocation = building_vert.getUniformLocation("materialmap");
			br1.aoMapLocation = building_vert.getUniformLocation("aomap");
			br1.emitMapLocation = building_vert.getUniformLocation("emitmap");
			br1.environmentMapLocation = building_vert.getUniformLocation("environmentmap");
			br1.cameraPositionLocation = building_vert.getUniformLocation("camera_position");
			br1.sunDirectionLocation = building_vert.getUniformLocation("sun_direction");
			br1.sunColorLocation = building_vert.getUniformLocation("sun_color");
			br1.sunIntensityLocation = building_vert.getUniformLocation("sun_intensity");
			br1.skyColorLocation = building_vert.getUniformLocation("sky_color");
			br1.skyIntensityLocation = building_vert.getUniformLocation("sky_intensity");
			br1.emitColorLocation = building_vert.getUniformLocation("emit_color");
			br1.spotlightPositionsLocation = building_vert.getUniformLocation("spotlight_positions");
			br1.spotlightDirectionsLocation = building_vert.getUniformLocation("spotlight_directions");
			br1.spotlightIntensitiesLocation = building_vert.getUniformLocation("spotlight_intensities");
			br1.shadowMapLocation = building_vert.getUniformLocation("lib_shadowmap");
			this.buildingProgram = br1;
			this.buildingPass = new MeshBatch(assets, 2);
			this.terrainPass = new RefractionMaterialShader(assets);
			this.roadPass = new SimpleShader(assets);
			MaterialShader bq1 = new MaterialShader(0);
			ShaderProgram building_frag = assets.loadShader("building.vert", "buildingbuilder_" + BuildInfo.shaderVariant + ".frag");
			{
				bq1.shader = building_frag;
				bq1.mvpMatrixLocation = building_frag.getUniformLocation("mvp_matrix");
				bq1.mMatrixLocation = building_frag.getUniformLocation("m_matrix");
				bq1.lightProjectionLocation = building_frag.getUniformLocation("lib_light_projection_matrix");
				bq1.albedoMapLocation = building_frag.getUniformLocation("albedomap");
				bq1.materialMapLocation = building_frag.getUniformLocation("materialmap");
				bq1.aoMapLocation = building_frag.getUniformLocation("aomap");
				bq1.emitMapLocation = building_frag.getUniformLocation("emitmap");
				bq1.environmentMapLocation = building_frag.getUniformLocation("environmentmap");
				bq1.cameraPositionLocation = building_frag.getUniformLocation("camera_position");
				bq1.sunDirectionLocation = building_frag.getUniformLocation("sun_direction");
				bq1.sunColorLocation = building_frag.getUniformLocation("sun_color");
				bq1.sunIntensityLocation = building_frag.getUniformLocation("sun_intensity");
				bq1.skyColorLocation = building_frag.getUniformLocation("sky_color");
				bq1.skyIntensityLocation = building_frag.getUniformLocation("sky_intensity");
				bq1.emitColorLocation = building_frag.getUniformLocation("emit_color");
				bq1.buildingColorLocation = building_frag.getUniformLocation("building_color");
				bq1.shadowMapLocation = building_frag.getUniformLocation("lib_shadowmap");
				this.buildingBuilderProgram = bq1;
				// The handle names do not match their uniforms: configsHandle holds mvp_matrix,
				// colorsHandle holds alpha and matrixHandle holds sampler, as drawOverlay uses
				// them.
				ParticleShader cv1 = new ParticleShader();
				ShaderProgram uv_vert = assets.loadShader("uv.vert", "basictexturealpha.frag");
				{
					cv1.program = uv_vert;
					cv1.configsHandle = uv_vert.getUniformLocation("mvp_matrix");
					cv1.colorsHandle = uv_vert.getUniformLocation("alpha");
					cv1.matrixHandle = uv_vert.getUniformLocation("sampler");
					this.textureProgram = cv1;
					this.skyboxPass = new MeshBatch(assets, 0);
					// Used as a shader holder: font is the program, textSize mvp_matrix, gravity
					// m_matrix, lineSpacing aomap and letterSpacing material_color.
					StyledTextView dh1 = new StyledTextView();
					ShaderProgram building_frag2 = assets.loadShader("building.vert", "materialcolor.frag");
					{
						dh1.font = building_frag2;
						dh1.textSize = building_frag2.getUniformLocation("mvp_matrix");
						dh1.gravity = building_frag2.getUniformLocation("m_matrix");
						building_frag2.getUniformLocation("lib_light_projection_matrix");
						dh1.lineSpacing = building_frag2.getUniformLocation("aomap");
						dh1.letterSpacing = building_frag2.getUniformLocation("material_color");
						this.materialColorProgram = dh1;
						
						label510: {
							ObjectList entries5 = null;
							
							int i4 = 0;
							while (true) {
								// The count comes from the registry, but each building name is
								// read from its secondary list at the same index.
								TaggedHolder registry = game.buildingRegistry;
								entries5 = game.effects;
								if (i4 >= registry.getCount()) {
									break;
								}
								// The result is not null-checked, so every registered building
								// name needs an entry in templateMap.
								TemplateEntry element = this.getTemplate(((BuildingInfo)((ObjectList)game.buildingRegistry.secondary).items.get(i4)).name);
								element.load(assets);
								++i4;
							}
							
							int j = 0;
							while (j < entries.items.size()) {
								AttributeSpec category = (AttributeSpec)entries.items.get(j);
								String buildingName = game.lastName;
								
								// Each spec gets its own LayoutBuilder. loadMesh registers the
								// mesh before build uploads it, so the calls must stay in this
								// order.
								category.listener = new LayoutBuilder(true, true, true);
								String meshName = category.name;
								ComponentBase.logInfo("LOAD " + meshName + " " + buildingName);
								// houses have a variant per style name
								if (buildingName != null && meshName.startsWith("house")) {
									meshName = StringUtil.concat(meshName, "_", buildingName);
								}
								category.parent = new MaterialSet(assets, "buildings/" + meshName, category.options, true);
								category.owner = category.listener.loadMesh("buildings/" + meshName + ".me");
								category.listener.build(assets);
								++j;
							}
							
							int i5 = 0;
							while (true) {
								if (i5 >= entries5.items.size()) {
									break label510;
								}
								BuildingDef buildingDef = (BuildingDef)entries5.items.get(i5);
								
								// Only effects that have a level image get their template loaded.
								if (buildingDef.getLevelImage() != null) {
									this.getTemplate(buildingDef.getId()).load(assets);
								}
								++i5;
							}
						}
						
						handleAtlas = assets.createTexture(1, true);
						this.handleAtlas.loadFromAsset("ui/handles/handles1.png");
						// All handle meshes go into the shared layoutBuilder, and build runs once
						// after every loadMesh call.
						this.handleSource4 = this.layoutBuilder.loadMesh("ui/handles/builder.me");
						this.rotationHandle = this.layoutBuilder.loadMesh("ui/handles/builderrotation.me");
						this.linkHandle = this.layoutBuilder.loadMesh("ui/handles/touched.me");
						this.colorSource3 = this.layoutBuilder.loadMesh("ui/handles/link.me");
						this.handleSource2 = this.layoutBuilder.loadMesh("ui/handles/mapmarker.me");
						this.handleSource3 = this.layoutBuilder.loadMesh("ui/handles/mapmarkeroutline.me");
						this.layoutBuilder.build(assets);

						// environment cube map; every face gets the same image
						SkyboxTexture skybox = new SkyboxTexture(1);
						int[] textureIds = new int[1];
						GLES20.glGenTextures(1, textureIds, 0);
						int textureId = textureIds[0];
						skybox.textureId = textureId;
						GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureId);
						GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
						GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
						// The mipmapped minifying filter needs mipmaps, which glGenerateMipmap
						// creates in the face loop.
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
						assets.textures.register(skybox);
						this.skyboxTexture = skybox;
						new BitmapFactory.Options().inSampleSize = 1;
						GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureId);
						AssetEntry assetEntry = (AssetEntry)((FontStore)AssetFiles.archive.directory).entries.get("skybox/right.jpg");
						// The decode length comes from the archive directory entry for the same
						// file.
						Bitmap bitmap = BitmapFactory.decodeByteArray(AssetFiles.readBytes("skybox/right.jpg"), 0, assetEntry.size);
						// GLES20 numbers the six cube faces consecutively from POSITIVE_X, so face
						// 0 to 5 covers +X, −X, +Y, −Y, +Z and −Z, all with one bitmap.
						for (int face = 0; face < 6; face++) {
							GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureId);
							GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + face, 0, bitmap, 0);
							GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
							GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
							GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_CUBE_MAP);
						}
						// GL keeps its own copy of the uploaded pixels, so the bitmap can be
						// recycled after the loop.
						bitmap.recycle();
						this.getTemplate("city_animation1").load(assets);
						this.getTemplate("city_animation2").load(assets);
						return;
					}
				}
			}
		}
	}

	/**
	 * When shadow is true, only the map markers are drawn, with depth testing off. Otherwise, the
	 * lit building records are drawn, followed by the tinted ones.
	 */
	public final void draw(boolean shadow, final GameServices servicesWrapper, final Camera2 camera, final Skeleton skeleton, final TaggedHolder registry) {
		
		final DoubleBufferPool overlayPool3 = this.overlayRenderers;
		final DoubleBufferPool overlayPool2 = this.flatRenderers;
		int j = 0;
		if (shadow) {
			servicesWrapper.disableDepthTest();
			this.layoutBuilder.flush();
			this.skyboxPass.program.bind();
			for (int i3 = 0; i3 < this.markerRenderers.previousIndex; ++i3) {
				final MarkerInstance object = (MarkerInstance)this.markerRenderers.getPrevious(i3);
				final MeshBatch skp2 = this.skyboxPass;
				// The skybox pass program is bound once; each marker then sets its own color and
				// MVP before its mesh draws.
				GLES20.glUniform4fv(skp2.colorLocation, 1, object.color.values, 0);
				GLES20.glUniformMatrix4fv(skp2.matrixLocation, 1, false, object.transform.values, 0);
				object.mesh.draw(servicesWrapper);
			}
			servicesWrapper.enableDepthTest();
		}
		else {
			final BuildingShader brBase = this.buildingProgram;
			// The program is bound before any glUniform call, because glUniform writes to the
			// program currently in use.
			brBase.shader.bind();
			// These sampler-unit assignments must match the units the renderers bind. The
			// environment map is declared on unit 5, and the cube map below is bound to that
			// unit.
			GLES20.glUniform1i(brBase.albedoMapLocation, 0);
			GLES20.glUniform1i(brBase.materialMapLocation, 1);
			GLES20.glUniform1i(brBase.aoMapLocation, 2);
			GLES20.glUniform1i(brBase.emitMapLocation, 3);
			GLES20.glUniform1i(brBase.shadowMapLocation, 4);
			GLES20.glUniform1i(brBase.environmentMapLocation, 5);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.skyboxTexture.textureId);
			GLES20.glUniform4fv(brBase.cameraPositionLocation, 1, ((Vector4)camera.eyePosition).values, 0);
			final SunView sun = skeleton.view;
			ShaderUtil.setUniform(brBase.sunDirectionLocation, sun.viewDirection);
			GLES20.glUniform1f(brBase.sunIntensityLocation, sun.exposure);
			ShaderUtil.setUniform(brBase.sunColorLocation, skeleton.sunLight.current());
			ShaderUtil.setUniform(brBase.skyColorLocation, skeleton.skyLight.current());
			GLES20.glUniform1f(brBase.skyIntensityLocation, skeleton.intensity);
			// Which emit color is used depends on skeleton.night.
			if (skeleton.night) {
				ShaderUtil.setUniform(brBase.emitColorLocation, this.nightEnvironment.current());
			}
			else {
				ShaderUtil.setUniform(brBase.emitColorLocation, this.dayEnvironment.current());
			}
			
			// Item-source buildings are drawn before template parts, both with the building
			// program and the uniforms set above.
			final DoubleBufferPool overlayPool = this.buildingNodes;
			for (int i4 = 0; i4 < overlayPool.previousIndex; ++i4) {
				((MeshRenderer)overlayPool.getPrevious(i4)).render(servicesWrapper, this.buildingProgram, registry, sun);
			}
			final DoubleBufferPool buildingPool = this.buildingRenderers;
			for (int i5 = 0; i5 < buildingPool.previousIndex; ++i5) {
				((MeshRenderer)buildingPool.getPrevious(i5)).render(servicesWrapper, this.buildingProgram, registry, sun);
			}
			
			// The material-color program is bound only when its pool has entries; its aomap
			// sampler, held in lineSpacing, is set to unit 0.
			if (overlayPool2.previousIndex > 0) {
				final StyledTextView colorProgram = this.materialColorProgram;
				colorProgram.font.bind();
				GLES20.glUniform1i(colorProgram.lineSpacing, 0);
				for (int i6 = 0; i6 < overlayPool2.previousIndex; ++i6) {
					((TransformRenderer)overlayPool2.getPrevious(i6)).render(servicesWrapper, this.materialColorProgram);
				}
			}
			
			// Tinted item buildings are drawn after the tinted template parts, again through the
			// material-color program.
			if (overlayPool3.previousIndex > 0) {
				final StyledTextView colorProgram2 = this.materialColorProgram;
				colorProgram2.font.bind();
				GLES20.glUniform1i(colorProgram2.lineSpacing, 0);
				while (j < overlayPool3.previousIndex) {
					((TransformRenderer)overlayPool3.getPrevious(j)).render(servicesWrapper, this.materialColorProgram);
					++j;
				}
	        }
		}
	}

	public final void drawOverlay(final GameServices games2, final Camera2 camera, final Skeleton skeleton, final TaggedHolder registry) {
		this.buildingBuilderProgram.bindTextureUnits();
		this.buildingBuilderProgram.bindTextureUnits();
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.skyboxTexture.textureId);
		GLES20.glUniform4fv(this.buildingBuilderProgram.cameraPositionLocation, 1, ((Vector4)camera.eyePosition).values, 0);
		ShaderUtil.setUniform(this.buildingBuilderProgram.sunDirectionLocation, skeleton.view.viewDirection);
		final SunView sun = skeleton.view;
		GLES20.glUniform1f(this.buildingBuilderProgram.sunIntensityLocation, sun.exposure);
		ShaderUtil.setUniform(this.buildingBuilderProgram.sunColorLocation, skeleton.sunLight.current());
		ShaderUtil.setUniform(this.buildingBuilderProgram.skyColorLocation, skeleton.skyLight.current());
		GLES20.glUniform1f(this.buildingBuilderProgram.skyIntensityLocation, skeleton.intensity);
		if (skeleton.night) {
			ShaderUtil.setUniform(this.buildingBuilderProgram.emitColorLocation, this.nightEnvironment.current());
		}
		else {
			ShaderUtil.setUniform(this.buildingBuilderProgram.emitColorLocation, this.dayEnvironment.current());
		}
		// For each entry, the building color is set from greenColor when visible and from redColor
		// otherwise. Then the matrices, registry constraint and shader state are applied before
		// the mesh is drawn.
		for (int i2 = 0; i2 < this.lineRenderers.previousIndex; ++i2) {
			final ShaderPass c6Base = (ShaderPass)this.lineRenderers.getPrevious(i2);
			final MaterialShader building = this.buildingBuilderProgram;
			final Matrix4 localMtx = c6Base.localMatrix;
			c6Base.material.bind();
			if (c6Base.visible) {
				GLES20.glUniform4fv(building.buildingColorLocation, 1, c6Base.greenColor.values, 0);
			}
			else {
				GLES20.glUniform4fv(building.buildingColorLocation, 1, c6Base.redColor.values, 0);
			}
			GLES20.glUniformMatrix4fv(building.mvpMatrixLocation, 1, false, c6Base.worldMatrix.values, 0);
			GLES20.glUniformMatrix4fv(building.mMatrixLocation, 1, false, localMtx.values, 0);
			registry.applyConstraint(building, sun, localMtx);
			c6Base.shader.apply(building);
			c6Base.shader.state.release();
			c6Base.mesh.draw(games2);
		}
		
		// Handle pass: the texture program is set to sampler unit 0 with the atlas bound, and
		// depth testing stays off so handles draw over the scene.
		this.layoutBuilder.flush();
		this.textureProgram.program.bind();
		GLES20.glUniform1i(this.textureProgram.matrixHandle, 0);
		this.handleAtlas.bind();
		games2.disableDepthTest();
		for (int i6 = 0; i6 < this.particleRenderers.previousIndex; ++i6) {
			final SmokeEmitter entry = (SmokeEmitter)this.particleRenderers.getPrevious(i6);
			final ParticleShader cv2 = this.textureProgram;
			final Matrix4 mtx2 = entry.transform;
			GLES20.glUniformMatrix4fv(cv2.configsHandle, 1, false, mtx2.values, 0);
			// Each particle entry sets its own opacity as the alpha uniform.
			final float j = entry.opacity;
			GLES20.glUniform1f(cv2.colorsHandle, j);
			entry.mesh.draw(games2);
		}
		for (int i7 = 0; i7 < this.decalRenderers.previousIndex; ++i7) {
			final LinkRenderer entry2 = (LinkRenderer)this.decalRenderers.getPrevious(i7);
			final ParticleShader cv3 = this.textureProgram;
			// Link decals always draw with alpha 1.
			GLES20.glUniform1f(cv3.colorsHandle, 1.0f);
			final Matrix4 mtx3 = entry2.transform;
			GLES20.glUniformMatrix4fv(cv3.configsHandle, 1, false, mtx3.values, 0);
			entry2.mesh.draw(games2);
		}
		// Depth testing is turned back on so later draws test depth again.
		games2.enableDepthTest();
	}
}
