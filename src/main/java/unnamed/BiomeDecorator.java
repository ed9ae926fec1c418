/*
 * Builds and draws a biome's scenery. load creates the terrain and water objects. For each feature
 * flag set on the passed biome it also creates shaders, textures and ten prebuilt batches, and
 * render draws the instances held in the tree, rock and pine pools. Rocks and pines are baked on
 * the CPU: random points are scattered in a disc, a random template mesh is transformed to each
 * point, and all copies are merged into one vertex and one index buffer per batch. Tree batches
 * are built by TreeBatch.load instead. The template and batch lists must be set before load runs,
 * because load only adds to them.
 */
package unnamed;

import android.opengl.GLES20;

public final class BiomeDecorator {

	public SimpleShader terrainMesh;
	public GroundShader groundShader;
	
	/**
	 * Template lists feed the batch builders in load, and each batch list receives ten results per
	 * enabled feature.
	 */
	public ObjectList treeBatches;
	public ObjectList treeTemplates;

	public ObjectList rockTemplates;
	public ObjectList rockBatches;

	public ObjectList pineTemplates;
	public ObjectList pineBatches;
	
	/**
	 * render reads treeInstances, rockInstances and pineInstances but never fills them.
	 */
	public DoubleBufferPool treeInstances;
	public DoubleBufferPool jungleInstances;
	public DoubleBufferPool rockInstances;
	public DoubleBufferPool pineInstances;
	public DoubleBufferPool bushInstances;
	public DoubleBufferPool grassInstances;

	public TreeTrunkShader trunkShader;
	public TreeRenderer canopyShader;
	public GlTexture trunkAlbedo;
	public GlTexture canopyAlbedo;
	public GlTexture depthMap;
	/**
	 * Set by either the trees or the jungle branch of load; while false, render skips both tree
	 * passes.
	 */
	public boolean hasTrees;
	
	
	public RockShader rockShader;
	public GlTexture rockAlbedo;
	public boolean hasRocks;

	public TreeTrunkShader pineShader;
	public GlTexture pineAlbedo;
	public boolean hasPines;
	
	public MeshBatch waterMesh;
	
	public Vector4 offset;

	/**
	 * The branches run independently, so a biome can enable several. Trees and jungle share
	 * treeTemplates, treeBatches and the tree shader and texture fields.
	 */
	public final void load(ResourceGrid grid, Camera biome)
	{
		// pow caps the item count of each batch: treeCount = min(4 + i, 12) for i = 0..9 gives 4,
		// 5, ..., 11, 12, 12.
		float pow = 12;
		
		//simpleshader
		terrainMesh = new SimpleShader(grid);
		
		waterMesh = new MeshBatch(grid, 3);
			
		int treeCount;			
		
		if(biome.trees)
		{
			hasTrees = true;

			treeTemplates.add(new LeafTrunkFiles("biomes/tree1"));
			treeTemplates.add(new LeafTrunkFiles("biomes/tree2"));
			treeTemplates.add(new LeafTrunkFiles("biomes/tree3"));

			trunkShader = new TreeTrunkShader(grid);
			canopyShader = new TreeRenderer(grid);

			groundShader = new GroundShader(grid);
			
			trunkAlbedo = grid.createTexture(BuildInfo.sampleSize, true);
			trunkAlbedo.loadFromAsset("biomes/trunks1_albedo.jpg");

			canopyAlbedo = grid.createTexture(BuildInfo.sampleSize, true);
			// The canopy texture path follows the biome name, so a biome named forest loads
			// biomes/forest_albedo.png.
			canopyAlbedo.loadFromAsset("biomes/" + biome.biomeName + "_albedo.png");

			depthMap = grid.createTexture(BuildInfo.sampleSize, true);
			depthMap.loadFromAsset("biomes/depth.jpg");
			
			// Ten tree batches of growing size, each given the shared template list and its item
			// count.
			for(int i = 0; i < 10; i++)
			{
				TreeBatch tree = new TreeBatch(treeTemplates);
				
				treeCount = (int) Math.min(4 + i, pow);
				
				tree.load(grid, treeCount);
				
				treeBatches.add(tree);
			}
		}

		if(biome.rocks)
		{
			hasRocks = true;

			rockTemplates.add(new RockTemplate("biomes/rock1"));
			rockTemplates.add(new RockTemplate("biomes/rock2"));
			rockTemplates.add(new RockTemplate("biomes/rock3"));
			
			rockShader = new RockShader();
			// Rocks use the uvnormal vertex shader with the trunk fragment shader for the current
			// quality level. Every uniform location is looked up by name once here, so render only
			// sets values.
			rockShader.program = grid.createShader("uvnormal.vert", "treetrunk_" + BuildInfo.quality + ".frag");
			rockShader.mvpMatrixLocation = rockShader.program.getUniformLocation("mvp_matrix");
			rockShader.modelMatrixLocation = rockShader.program.getUniformLocation("m_matrix");

			//lightMap
			rockShader.lightProjectionLocation = rockShader.program.getUniformLocation("lib_light_projection_matrix");
			rockShader.albedoLocation = rockShader.program.getUniformLocation("albedomap");
			
			//skyshader
			rockShader.sunDirectionLocation = rockShader.program.getUniformLocation("sun_direction");
			rockShader.sunColorLocation = rockShader.program.getUniformLocation("sun_color");
			rockShader.sunIntensityLocation = rockShader.program.getUniformLocation("sun_intensity");
			
			rockShader.skyColorLocation = rockShader.program.getUniformLocation("sky_color");
			rockShader.skyIntensityLocation = rockShader.program.getUniformLocation("sky_intensity");
			
			//lightmap
			rockShader.shadowMapLocation = rockShader.program.getUniformLocation("lib_shadowmap");

			rockAlbedo = grid.createTexture(BuildInfo.sampleSize, true);
			rockAlbedo.loadFromAsset("biomes/rocks1_albedo.jpg");
			
			for(int i = 0; i < 10; i++)
			{
				// MeshBuffers fields serve these roles: uniformBuffer holds the templates,
				// indexBuffer the placed points and vertexBuffer the chosen templates.
				// vertexLayout holds scales and indexLayout rotations. vertexCount and indexCount
				// are byte sizes, vertexOffset is the float stride and indexOffset is the total
				// index count.
				MeshBuffers buffers = new MeshBuffers();
				
				buffers.uniformBuffer = rockTemplates;
				buffers.vertexBuffer = new ObjectList();
				buffers.indexBuffer = new ObjectList();
				
				treeCount = (int) Math.min(4 + i, pow);
				
				// 1000 placement attempts are made, and a point is kept only if it lies at least 3
				// units from every kept point. The first attempt always passes against the empty
				// list, so each batch has at least one point.
				int size = 1000;
				
				int count = 0;

				while (count < size)
				{
					// Uniform sampling by area in a disc of radius 20 uses a random angle in [0,
					// 2π) and radius 20·sqrt(r). For example, r = 0.25 gives radius 10, so a
					// quarter of the points fall inside that circle.
					float startX = (float) Math.random() * 6.2831855f;
					float dist = 20;

					float sqrt = (float) Math.sqrt((float) Math.random());
					float flDist = sqrt * dist;

					float offsetX = (float) Math.cos(startX) * flDist;
					float offsetY = (float) Math.sin(startX) * flDist;

					Vector4 vec = new Vector4();
					vec.setX(offsetX);
					vec.setY(offsetY);

					boolean continueFlag = true;
					
					for(int k = 0 ; k < buffers.indexBuffer.items.size(); k++)
					{
						Vector4 pos = (Vector4) buffers.indexBuffer.items.get(k);
						
						// dist is reused to hold the distance; it is reset to 20 at the start of
						// each attempt.
						dist = Vector4.distance(pos, vec);

						if (dist < 3)
						{
							continueFlag = false;
							break;
						}
					}

					if (continueFlag)
					{
						buffers.indexBuffer.add(vec);
					}

					// every attempt counts, also one that was too close to a placed point
					count++;
				}

				//---- set size and rotation
				buffers.vertexLayout = new FloatArray2(100, 0);
				
				// 100 scale and rotation slots are enough because at most treeCount (≤ 12) copies
				// are placed per batch. Slot j belongs to the j-th placed copy.
				for (int j = 0; j < 100; j++)
				{
					float scale = ComponentBase.randomFloat(0.7f, 1.0f);

					buffers.vertexLayout.values[j]  = scale;
				}

				buffers.indexLayout = new FloatArray2(100, 0);

				for (int j = 0; j < 100; j++)
				{
					float rot = ComponentBase.randomFloat(0, 360);

					buffers.indexLayout.values[j]  = rot;
				}

				ObjectList tmpls = buffers.uniformBuffer;
				ObjectList pos = buffers.indexBuffer;
				ObjectList var = buffers.vertexBuffer;
				
				// Pick random variants while free positions remain
				for (int j = 0; j < treeCount; j++)
				{
					int tmplInd = ComponentBase.randomInt(0, tmpls.items.size() - 1);
					RockTemplate tmpl = (RockTemplate) tmpls.items.get(tmplInd);

					// A template is taken only while unused points remain, so a batch gets
					// min(treeCount, points) copies. For example, 6 points and treeCount 9 give 6
					// copies, and a random draw still happens for each skipped slot.
					if (var.items.size() < pos.items.size())
					{
						// Sizes are in bytes: width floats per vertex × height vertices × 4, and
						// 16-bit indices × 2. vertexOffset takes the width of the last chosen
						// template, so the rock templates must share one vertex width for the
						// stride to fit every copy.
						int meshSize = tmpl.mesh.width * tmpl.mesh.height * 4;

						buffers.vertexCount += meshSize;
						buffers.indexCount += tmpl.mesh.indexCount * 2;
						buffers.vertexOffset = tmpl.mesh.width;

						var.add(tmpl);
					}
				}

				// Both buffers are allocated once at the summed sizes before any copy is appended.
				buffers.geometry = new VertexBuffer(grid, buffers.vertexCount, buffers.vertexOffset);
				buffers.materialRef = new BinaryReader(grid,buffers.indexCount);

				VertexBuffer vBuffer = buffers.geometry;
				BinaryReader iBuffer = buffers.materialRef;

				// Copy j uses point j, scale j and rotation j.
				for(int j = 0; j < var.items.size(); j++)
				{
					RockTemplate tmpl = (RockTemplate) var.items.get(j);
					Vector4 position = (Vector4) pos.items.get(j);

					float scl = buffers.vertexLayout.values[j];
					float rot = buffers.indexLayout.values[j];
					
					Matrix4 transform = new Matrix4();
					Matrix4 tData = new Matrix4();
					Matrix4 sData = new Matrix4();
					Matrix4 rData = new Matrix4();
					Matrix4 trData = new Matrix4();
					Vector4 v1 = new Vector4();
					Vector4 v2 = new Vector4();

					// The model matrix is the product translation × rotation about y × scale.
					tData.translate(position.values[0], position.values[1], position.values[2]);
					sData.scale(scl, scl, scl);
					rData.rotate(rot, 0, 1, 0);

					trData.multiply(tData, rData);
					transform.multiply(trData, sData);

					BinaryMeshReader mesh = tmpl.mesh;
					FloatArray2 floatData = mesh.floatData;
					FloatArray2 new_data = new FloatArray2(floatData.values.length, 0);
					
					// Each vertex is read with the stride: position at 0–2, normal at 3–5 and uv
					// at 6–7. The stride must therefore be at least 8, and floats past index 7 are
					// not copied.
					for(int k = 0; k < floatData.values.length / buffers.vertexOffset; k++)
					{
						float x = floatData.values[k * buffers.vertexOffset];
						float y = floatData.values[k * buffers.vertexOffset + 1];
						float z = floatData.values[k * buffers.vertexOffset + 2];

						float nX = floatData.values[k * buffers.vertexOffset + 3];
						float nY = floatData.values[k * buffers.vertexOffset + 4];
						float nZ = floatData.values[k * buffers.vertexOffset + 5];

						float u = floatData.values[k * buffers.vertexOffset + 6];
						float v = floatData.values[k * buffers.vertexOffset + 7];

						// w = 1 lets the translation move the position. The normal below uses w =
						// 0, so only rotation and scale reach it.
						v1.set(x, y, z, 1);
						transform.transformVector(v2, v1);

						new_data.values[k * buffers.vertexOffset] = v2.values[0];
						new_data.values[k * buffers.vertexOffset + 1] = v2.values[1];
						new_data.values[k * buffers.vertexOffset + 2] = v2.values[2];

						v1.set(nX, nY, nZ, 0);
						transform.transformVector(v2, v1);

						new_data.values[k * buffers.vertexOffset + 3] = v2.values[0];
						new_data.values[k * buffers.vertexOffset + 4] = v2.values[1];
						new_data.values[k * buffers.vertexOffset + 5] = v2.values[2];

						new_data.values[k * buffers.vertexOffset + 6] = u;
						new_data.values[k * buffers.vertexOffset + 7] = v;
					}
					
					// appendData returns the byte offset of this copy. Dividing by stride × 4
					// gives the copy's first vertex, which is passed to append for its indices.
					// For example, stride 8 after 100 earlier vertices gives startPos 3200 and
					// base 100.
					int startPos = vBuffer.appendData(new_data);

					iBuffer.append(mesh.shortData, startPos / (buffers.vertexOffset * 4));
					
					// indexOffset sums the indices of all copies and becomes the draw count of the
					// Mesh.
					buffers.indexOffset += mesh.indexCount;
				}

				buffers.mesh = new Mesh(buffers.indexOffset);
				// Attribute slots are 0 for position (3 floats), 1 for normal (3) and 2 for uv
				// (2), matching the layout written above.
				buffers.geometry.addAttribute(0, 3);
				buffers.geometry.addAttribute(1, 3);
				buffers.geometry.addAttribute(2, 2);

				// Once the geometry is baked, the point and chosen-template lists are emptied; the
				// buffers and the Mesh stay in the batch.
				pos.clear();
				
				buffers.vertexLayout = null;

				var.clear();
				
				rockBatches.add(buffers);
			}
		}

		// Pines follow the same baking steps as rocks, with two templates and a disc of radius 6.
		if(biome.pines)
		{
			hasPines = true;

			pineTemplates.add(new MeFileHolder("biomes/pine1"));
			pineTemplates.add(new MeFileHolder("biomes/pine2"));

			pineShader = new TreeTrunkShader();
			// Pines use the treetrunk vertex shader, whose dec uniform render sets each frame.
			pineShader.program = grid.createShader("treetrunk.vert", "pine_" + BuildInfo.quality + ".frag");
			pineShader.mvpMatrixLocation = pineShader.program.getUniformLocation("mvp_matrix");
			pineShader.modelMatrixLocation = pineShader.program.getUniformLocation("m_matrix");
			pineShader.decLocation = pineShader.program.getUniformLocation("dec");

			pineShader.lightProjectionLocation = pineShader.program.getUniformLocation("lib_light_projection_matrix");
			pineShader.albedoLocation = pineShader.program.getUniformLocation("albedomap");

			//skyshader
			pineShader.sunDirectionLocation = pineShader.program.getUniformLocation("sun_direction");
			pineShader.sunColorLocation = pineShader.program.getUniformLocation("sun_color");
			pineShader.sunIntensityLocation = pineShader.program.getUniformLocation("sun_intensity");
			
			pineShader.skyColorLocation = pineShader.program.getUniformLocation("sky_color");
			pineShader.skyIntensityLocation = pineShader.program.getUniformLocation("sky_intensity");
			
			//lightmap
			pineShader.shadowMapLocation = pineShader.program.getUniformLocation("lib_shadowmap");

			pineAlbedo = grid.createTexture(BuildInfo.sampleSize, true);
			pineAlbedo.loadFromAsset("biomes/pines1_albedo.png");

			for(int i = 0; i < 10; i++)
			{
				// AnimationState fields serve the MeshBuffers roles: mainHand holds the templates,
				// rightHand the points and leftHand the chosen templates. leftSlot holds scales
				// and rightSlot rotations. frameIndex and frameCount are byte sizes, frameDuration
				// is the stride and loopCount is the total indices. template is the vertex buffer,
				// transform the index buffer and animation the Mesh.
				AnimationState buffers = new AnimationState();

				buffers.mainHand = pineTemplates;
				buffers.leftHand = new ObjectList();
				buffers.rightHand = new ObjectList();

				treeCount = (int) Math.min(4 + i, pow);

				//---- put trees in positions
				int size = 1000;
				
				int count = 0;

				while (count < size)
				{
					float startX = (float) Math.random() * 6.2831855f;
					// With radius 6 and spacing 3 only a few points fit, so the min(treeCount,
					// points) cap below can hold a pine batch under treeCount.
					float dist = 6;

					float sqrt = (float) Math.sqrt((float) Math.random());
					float flDist = sqrt * dist;

					float offsetX = (float) Math.cos(startX) * flDist;
					float offsetY = (float) Math.sin(startX) * flDist;

					Vector4 vec = new Vector4();
					vec.setX(offsetX);
					vec.setY(offsetY);

					boolean continueFlag = true;
					
					for(int k = 0 ; k < buffers.rightHand.items.size(); k++)
					{
						Vector4 pos = (Vector4) buffers.rightHand.items.get(k);
						
						dist = Vector4.distance(pos, vec);

						if (dist < 3)
						{
							continueFlag = false;
							break;
						}
					}

					if (continueFlag)
					{
						buffers.rightHand.add(vec);
					}

					// every attempt counts, also one that was too close to a placed point
					count++;
				}

				//---- set size and rotation
				buffers.leftSlot = new FloatArray2(100, 0);

				for (int j = 0; j < 100; j++)
				{
					float scale = ComponentBase.randomFloat(0.7f, 1.0f);

					buffers.leftSlot.values[j] = scale;
				}

				buffers.rightSlot = new FloatArray2(100, 0);

				for (int j = 0; j < 100; j++)
				{
					float rot = ComponentBase.randomFloat(0, 360);

					buffers.rightSlot.values[j] = rot;
				}

				ObjectList tmpls = buffers.mainHand;
				ObjectList pos = buffers.rightHand;
				ObjectList var = buffers.leftHand;

				// Pick random variants while free positions remain
				for (int j = 0; j < treeCount; j++)
				{
					int tmplInd = ComponentBase.randomInt(0, tmpls.items.size() - 1);
					MeFileHolder tmpl = (MeFileHolder) tmpls.items.get(tmplInd);

					if (var.items.size() < pos.items.size())
					{
						// The byte sizes and stride are derived the same way as for rocks, and the
						// stride again comes from the last chosen template.
						int meshSize = tmpl.path.width * tmpl.path.height * 4;

						buffers.frameIndex += meshSize;
						buffers.frameCount += tmpl.path.indexCount * 2;
						buffers.frameDuration = tmpl.path.width;

						var.add(tmpl);
					}
				}

				buffers.template = new VertexBuffer(grid, buffers.frameIndex, buffers.frameDuration);

				buffers.transform = new BinaryReader(grid, buffers.frameCount);

				VertexBuffer vBuffer = buffers.template;
				BinaryReader iBuffer = buffers.transform;

				for (int j = 0; j < var.items.size(); j++)
				{
					MeFileHolder tmpl = (MeFileHolder) var.items.get(j);
					Vector4 position = (Vector4) pos.items.get(j);

					float scl = buffers.leftSlot.values[j];
					float rot = buffers.rightSlot.values[j];
					
					Matrix4 transform = new Matrix4();
					Matrix4 tData = new Matrix4();
					Matrix4 sData = new Matrix4();
					Matrix4 rData = new Matrix4();
					Matrix4 trData = new Matrix4();
					Vector4 v1 = new Vector4();
					Vector4 v2 = new Vector4();

					tData.translate(position.values[0], position.values[1], position.values[2]);
					sData.scale(scl, scl, scl);
					rData.rotate(rot, 0, 1, 0);

					trData.multiply(tData, rData);
					transform.multiply(trData, sData);

					BinaryMeshReader mesh = tmpl.path;
					FloatArray2 floatData = mesh.floatData;
					FloatArray2 new_data = new FloatArray2(floatData.values.length, 0);

					for (int k = 0; k < floatData.values.length / buffers.frameDuration; k++)
					{
						float x = floatData.values[k * buffers.frameDuration];
						float y = floatData.values[k * buffers.frameDuration + 1];
						float z = floatData.values[k * buffers.frameDuration + 2];

						float nX = floatData.values[k * buffers.frameDuration + 3];
						float nY = floatData.values[k * buffers.frameDuration + 4];
						float nZ = floatData.values[k * buffers.frameDuration + 5];

						float u = floatData.values[k * buffers.frameDuration + 6];
						float v = floatData.values[k * buffers.frameDuration + 7];

						v1.set(x, y, z, 1);
						transform.transformVector(v2, v1);

						new_data.values[k * buffers.frameDuration] = v2.values[0];
						new_data.values[k * buffers.frameDuration + 1] = v2.values[1];
						new_data.values[k * buffers.frameDuration + 2] = v2.values[2];

						v1.set(nX, nY, nZ, 0);
						transform.transformVector(v2, v1);

						new_data.values[k * buffers.frameDuration + 3] = v2.values[0];
						new_data.values[k * buffers.frameDuration + 4] = v2.values[1];
						new_data.values[k * buffers.frameDuration + 5] = v2.values[2];

						new_data.values[k * buffers.frameDuration + 6] = u;
						new_data.values[k * buffers.frameDuration + 7] = v;
					}

					int startPos = vBuffer.appendData(new_data);

					iBuffer.append(mesh.shortData, startPos / (buffers.frameDuration * 4));
					
					buffers.loopCount += mesh.indexCount;				
				}

				buffers.animation = new Mesh(buffers.loopCount);
				buffers.template.addAttribute(0, 3);
				buffers.template.addAttribute(1, 3);
				buffers.template.addAttribute(2, 2);

				pos.clear();
				
				buffers.leftSlot = null;

				var.clear();
				
				pineBatches.add(buffers);
			}
		}
		
		// Sets hasTrees like the trees branch and appends five templates to the same treeTemplates
		// list. If trees was also set, the shader and texture fields are replaced here, and the
		// ten added batches are given a list of eight templates.
		if(biome.jungle)
		{
			hasTrees = true;

			treeTemplates.add(new LeafTrunkFiles("biomes/jungletree1"));
			treeTemplates.add(new LeafTrunkFiles("biomes/jungletree2"));
			treeTemplates.add(new LeafTrunkFiles("biomes/jungletree3"));
			treeTemplates.add(new LeafTrunkFiles("biomes/jungletree4"));
			treeTemplates.add(new LeafTrunkFiles("biomes/jungletree5"));

			trunkShader = new TreeTrunkShader(grid);
			canopyShader = new TreeRenderer(grid);

			groundShader = new GroundShader(grid);
			
			trunkAlbedo = grid.createTexture(BuildInfo.sampleSize, true);
			trunkAlbedo.loadFromAsset("biomes/jungletrunks1_albedo.jpg");

			canopyAlbedo = grid.createTexture(BuildInfo.sampleSize, true);
			canopyAlbedo.loadFromAsset("biomes/" + biome.biomeName + "_albedo.png");

			depthMap = grid.createTexture(BuildInfo.sampleSize, true);
			depthMap.loadFromAsset("biomes/jungledepth.jpg");
			
			for(int i = 0; i < 10; i++)
			{
				TreeBatch tree = new TreeBatch(treeTemplates);
				
				treeCount = (int) Math.min(4 + i, pow);
				
				tree.load(grid, treeCount);
				
				treeBatches.add(tree);
			}
		}
	}

	/**
	 * Draws in a fixed order: tree trunks, tree canopies, rocks, then pines. Each pass binds its
	 * program and sets the per-frame uniforms once, then uploads only matrices per instance before
	 * the draw. absurd/400 feeds the dec uniform of the trunk, canopy and pine shaders; for
	 * example, absurd 200 gives 0.5.
	 */
	public final void render(GameServices services, Camera2 cam, Skeleton game, TaggedHolder controller, float absurd)
	{
		DoubleBufferPool items;
		int i;
		
		items = treeInstances;
		if(hasTrees) {
			//use trunk
			Vector4 sun;
			Color skyColor;
			Color groundColor;
			TreeTrunkShader shader = trunkShader;
			
			shader.program.use();

			// The sampler uniforms tie albedomap to texture unit 0 and the shadow map to unit 1.
			GLES20.glUniform1i(shader.albedoLocation, 0);
			GLES20.glUniform1i(shader.shadowMapLocation, 1);
			
			trunkAlbedo.bindToUnit0();
			
			GLES20.glUniform1f(trunkShader.decLocation, absurd/400f);
			
			//skyshader 
			sun = game.sun.direction;
			skyColor = game.skyColor;
			groundColor = game.groundColor;
			
			//directional light
			RenderObject.setUniformVector4(trunkShader.sunDirectionLocation, sun);
			GLES20.glUniform1f(trunkShader.sunIntensityLocation, game.sun.intensity);
			
			//sky light
			RenderObject.setUniformVector4(trunkShader.sunColorLocation, skyColor.toVector4());
			RenderObject.setUniformVector4(trunkShader.skyColorLocation, groundColor.toVector4());
			GLES20.glUniform1f(trunkShader.skyIntensityLocation, game.skyIntensity);
			
			//trunks
			for(i = 0; i < items.previousIndex; i++)
			{
				// Each pass walks the first previousIndex entries, read through getPrevious; the
				// canopy pass walks the same entries again.
				TreeInstance inst = (TreeInstance) items.getPrevious(i);
				
				Matrix4 model = inst.transform;
				
				GLES20.glUniformMatrix4fv(shader.modelMatrixLocation, 1, false, model.values, 0);

				// The mvp_matrix uniform receives the instance's normalMatrix.
				GLES20.glUniformMatrix4fv(shader.mvpMatrixLocation, 1, false, inst.normalMatrix.values, 0);

				// applyConstraint runs after both matrices are set and before the draw, with the
				// currently bound shader and the sun.
				controller.applyConstraint(shader, game.sun, model);
				
				TreeBatch batch = inst.batch;
				
				batch.canopyTexture.bindToUnit0();
				batch.trunkTexture.bindToUnit0();

				batch.trunkGroup.draw(services);
			}

			//use canopy
			canopyShader.shader.use();

			// Canopies are drawn in a second pass over the same instances, so each program is
			// bound once per frame rather than switched per instance.
			GLES20.glUniform1i(canopyShader.albedoMapLoc, 0);
			GLES20.glUniform1i(canopyShader.depthMapLoc, 1);
			
			GLES20.glUniform1f(canopyShader.decLoc, absurd/400f);
			
			canopyAlbedo.bindToUnit0();

			// The depth texture goes on unit 1, matching the depthMapLoc sampler set above.
			depthMap.bindToUnit1();
			
			// Projection, view and camera position are set once for the whole canopy pass; each
			// instance then sets only its model matrix.
			GLES20.glUniformMatrix4fv(canopyShader.projectionLoc, 1, false, ((Matrix4) cam.projectionMatrix).values, 0);

			GLES20.glUniformMatrix4fv(canopyShader.viewMatrixLoc, 1, false, ((Matrix4) cam.viewMatrix).values, 0);
			
			GLES20.glUniform4fv(canopyShader.cameraPositionLoc, 1, ((Vector4) cam.position).values, 0);
			
			//skyshader 
			sun = game.sun.direction;
			skyColor = game.skyColor;
			groundColor = game.groundColor;
			
			//directional light
			RenderObject.setUniformVector4(canopyShader.sunDirectionLoc, sun);
			GLES20.glUniform1f(canopyShader.sunIntensityLoc, game.sun.intensity);
			
			//sky light
			RenderObject.setUniformVector4(canopyShader.sunColorLocation, skyColor.toVector4());
			RenderObject.setUniformVector4(canopyShader.skyColorLocation, groundColor.toVector4());
			GLES20.glUniform1f(canopyShader.skyIntensityLocation, game.skyIntensity);
			
			//canopy
			for(i = 0; i < items.previousIndex; i++)
			{
				TreeInstance inst = (TreeInstance) items.getPrevious(i);
	
				Matrix4 model = inst.transform;
				
				GLES20.glUniformMatrix4fv(canopyShader.modelMatrixLoc, 1, false, model.values, 0);
				
				TreeBatch batch = inst.batch;

				batch.leafTexture.bindToUnit0();
				batch.barkTexture.bindToUnit0();

				batch.canopyGroup.draw(services);
			}
		}


		
		// The rock pass sets no dec uniform. Each instance binds its batch's index buffer and
		// vertex attributes and then draws the merged mesh.
		items = rockInstances;

		if(hasRocks) {
			Vector4 sun;
			Color skyColor;
			Color groundColor;
			RockShader shader = rockShader;

			shader.program.use();

			GLES20.glUniform1i(shader.albedoLocation, 0);
			GLES20.glUniform1i(shader.shadowMapLocation, 1);
			
			rockAlbedo.bindToUnit0();
			
			//skyshader 
			sun = game.sun.direction;
			skyColor = game.skyColor;
			groundColor = game.groundColor;
			
			//directional light
			RenderObject.setUniformVector4(shader.sunDirectionLocation, sun);
			GLES20.glUniform1f(shader.sunIntensityLocation, game.sun.intensity);
			
			//sky light
			RenderObject.setUniformVector4(shader.sunColorLocation, skyColor.toVector4());
			RenderObject.setUniformVector4(shader.skyColorLocation, groundColor.toVector4());
			GLES20.glUniform1f(shader.skyIntensityLocation, game.skyIntensity);
			
			for(i = 0; i < items.previousIndex; i++)
			{
				RockInstance inst = (RockInstance) items.getPrevious(i);
				
				Matrix4 model = inst.transform;
				
				GLES20.glUniformMatrix4fv(shader.modelMatrixLocation, 1, false, model.values, 0);

				GLES20.glUniformMatrix4fv(shader.mvpMatrixLocation, 1, false, inst.normalMatrix.values, 0);

				controller.applyConstraint(shader, game.sun, model);
				
				MeshBuffers buffers = inst.buffers;
				
				buffers.materialRef.bind();

				buffers.geometry.bindAttributes();
				
				buffers.mesh.draw(services);
			}
		}

		
		// The pine pass matches the rock pass, plus the dec uniform, drawing each batch through
		// its AnimationState buffers.
		items = pineInstances;
		if(hasPines) {
			Vector4 sun;
			Color skyColor;
			Color groundColor;
			TreeTrunkShader shader = pineShader;
			

			shader.program.use();

			GLES20.glUniform1i(shader.albedoLocation, 0);
			GLES20.glUniform1i(shader.shadowMapLocation, 1);
			
			GLES20.glUniform1f(shader.decLocation, absurd/400f);
			
			pineAlbedo.bindToUnit0();
			
			//skyshader 
			sun = game.sun.direction;
			skyColor = game.skyColor;
			groundColor = game.groundColor;
			
			//directional light
			RenderObject.setUniformVector4(shader.sunDirectionLocation, sun);
			GLES20.glUniform1f(shader.sunIntensityLocation, game.sun.intensity);
			
			//sky light
			RenderObject.setUniformVector4(shader.sunColorLocation, skyColor.toVector4());
			RenderObject.setUniformVector4(shader.skyColorLocation, groundColor.toVector4());
			GLES20.glUniform1f(shader.skyIntensityLocation, game.skyIntensity);
			

			for(i = 0; i < items.previousIndex; i++)
			{
				PineInstance inst = (PineInstance) items.getPrevious(i);
				
				Matrix4 model = inst.transform;

				GLES20.glUniformMatrix4fv(shader.modelMatrixLocation, 1, false, model.values, 0);

				GLES20.glUniformMatrix4fv(shader.mvpMatrixLocation, 1, false, inst.normalMatrix.values, 0);

				controller.applyConstraint(shader, game.sun, model);
				
				AnimationState buffers = inst.anim;
				
				buffers.transform.bind();

				buffers.template.bindAttributes();
	
				buffers.animation.draw(services);
			}
		}
	}
}
