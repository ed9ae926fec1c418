/*
 * Builds per-frame draw lists for train consists, then issues the GLES20 draw calls for them.
 * buildDrawLists rewinds seven DoubleBufferPool instances and fills them with pooled render
 * records. In the sprite pass each car gets one flat record; otherwise the records depend on
 * vehicle kind, the RouteIndicator cached under the vehicle name, visibility and the interactive
 * flag. drawBatches reads pools through previousIndex and getPrevious, drawing three sprite groups
 * with unlit programs, then shaded and plain items with mainProgram and overlayProgram after
 * camera, sun and sky uniforms. viewMatrix is scratch space shared across slots.
 */
package unnamed;

import android.opengl.GLES20;

public final class SceneRenderer3
{
	/**
	 * Copied into the position of sprite-pass records for locomotives and double-ended vehicles;
	 * drawBatches uploads that position as the lightProgram color uniform.
	 */
	public Vector4 clearColor;
	public DoubleBufferPool plainItemPool;
	public DoubleBufferPool shadedItemPool;
	public DoubleBufferPool outlinedItemPool;
	public DoubleBufferPool texturedItemPool;
	public DoubleBufferPool spriteItemPool;
	public DoubleBufferPool spriteMaskPool;
	public DoubleBufferPool spriteBatchPool;
	/**
	 * These three arrays go to shadowQueue.setup and to every shaded and plain record created in
	 * the normal path.
	 */
	public FloatArray lightDirection;
	public FloatArray lightColor;
	public FloatArray ambientColor;
	/**
	 * Scratch matrix that the locomotive path overwrites for each animated slot; records that copy
	 * it with set are unaffected by the next overwrite.
	 */
	public Matrix4 viewMatrix;

	public MaterialShader mainProgram;
	public MaterialShader2 overlayProgram;
	public ParticleShader spriteProgram;
	public MeshBatch lightProgram;
	public SimpleShader shadowProgram;

	/**
	 * String-keyed caches: getOrCreateShaderState fills shaderCache, getOrCreateImage fills
	 * imageCache, and buildDrawLists reads RouteIndicator entries from textureCache by vehicle
	 * name.
	 */
	public FontStore shaderCache;
	public FontStore textureCache;
	public FontStore imageCache;

	public LayoutBuilder textureBinder;
	public LayoutBuilder spriteTextureBinder;

	public Mesh defaultTexture;


	/**
	 * Refills the draw pools for one frame. With spritePass true, every car of every consist gets
	 * one InstanceData using defaultTexture. Otherwise only enabled, visible consists produce
	 * records, whose mesh and material come from the vehicle's RouteIndicator; interactive selects
	 * textured sprite records over lit plain or shaded ones.
	 */
	public final void buildDrawLists(boolean spritePass, Camera2 cam, Skeleton skeleton, VehicleSet set, RenderQueue shadowQueue, boolean interactive)
	{
		Vector4 btCenter = clearColor;
		Matrix4 matrix = viewMatrix;

		// Reset item pools
		plainItemPool.index = 0;
		shadedItemPool.index = 0;
		outlinedItemPool.index = 0;
		texturedItemPool.index = 0;
		spriteItemPool.index = 0;
		spriteMaskPool.index = 0;
		spriteBatchPool.index = 0;

		if (spritePass)
		{
			for (int i = 0; i < set.getVehicleCount(); i++)
			{
				TrainConsist consist = set.getVehicle(i);

				for(int j = 0; j < consist.getCarCount(); j++)
				{
					TrainVehicle car = consist.getCar(j);
					// One record per car whatever the vehicle kind; only the value copied into
					// position differs between the branches.
					InstanceData msh = (InstanceData) spriteItemPool.obtain();

					VehicleSpec meta = car.consist;
					Matrix4 frame = car.rearLink;

					if (meta.isLocomotive())
					{
						msh.mesh = defaultTexture;
						msh.transform.set(cam.combine(frame));
						msh.position.set(btCenter);
					}
					else if (meta.doubleEnded)
					{
						msh.mesh = defaultTexture;
						msh.transform.set(cam.combine(frame));
						msh.position.set(btCenter);
					}
					else
					{
						// Ordinary cars take their stop anchor instead of clearColor; drawBatches
						// later uploads this value as a color.
						Vector4 o = car.stop.anchor;
						msh.mesh = defaultTexture;
						msh.transform.set(cam.combine(frame));
						msh.position.set(o);
					}
				}
			}
		}
		else
		{
			for (int i = 0; i < set.getVehicleCount(); i++)
			{
				TrainConsist staticTrain = set.getVehicle(i);

				// Both ends read origin, so startVisible and finalVisible below are computed from
				// the same point and the same width.
				Vector4 startPos = staticTrain.origin;
				Vector4 finalPos = staticTrain.origin;

				Color tint = staticTrain.tint;

				// Compute enable state of current train
				float width = staticTrain.trainLength / 2;
				boolean enabled = staticTrain.enabled;
				// Half of trainLength is the first isVisible argument, so a train length of 40
				// passes 20. The consist stays enabled only when its own flag is set and at least
				// one test passes.
				boolean startVisible = ((ViewFrustum) cam.assets).isVisible(width, startPos);
				boolean finalVisible = ((ViewFrustum) cam.assets).isVisible(width, finalPos);
				enabled &= startVisible || finalVisible;

				// Process current train if necessary
				if (enabled)
				{
					// Prepare the queue with the train position and the lights
					shadowQueue.setup(finalPos, lightDirection, lightColor, ambientColor, false, 0);

					// Process all visual parts of current train
					for (int j = 0; j < staticTrain.getCarCount(); j++)
					{
						TrainVehicle car = staticTrain.getCar(j);
						VehicleSpec meta = car.consist;

						// Look up the cached indicator for this vehicle type
						RouteIndicator monitor = (RouteIndicator) textureCache.entries.get(meta.name);
						// monitor is used without a null check in every branch, so each vehicle
						// name reaching here needs a RouteIndicator in textureCache.
						Matrix4 frame = car.rearLink;

						// Locomotive specific drawing code
						if (meta.isLocomotive())
						{
							monitor.root.linkNodes(meta.shape);
							// Phase is distance times scale over period, for example 30 * 2 / 20 =
							// 3.0; the animator writes the pose into the root target matrix.
							float phase = car.route.distance * car.route.scale / car.route.period;
							((Animator) monitor.root.animator).animate(phase, (Matrix4) monitor.root.target);

							ItemHolder holder = monitor.header;
							// Each header slot yields its own records, placed by the slot
							// animator's transform composed with the car frame.
							for (int k = 0; k < holder.items.list.size(); k++)
							{
								Slot slot = (Slot) holder.items.list.get(k);
								Mesh owner = slot.owner;
								Animator interpolator = slot.animator;
								Matrix4 interpolatedModel = interpolator.transform;

								// matrix is the shared viewMatrix, overwritten here for every
								// slot.
								matrix.multiply(frame, interpolatedModel);

								// clickable selects the footer-bound SpriteItem, ShadedItem and
								// SimpleRenderItem set; otherwise Binder2, ComponentState and
								// OutlineItem records are used.
								if (monitor.clickable)
								{
									// Queue item for rendering
									if (startVisible)
									{
										if (interactive)
										{
											// Interactive records keep the camera-combined matrix
											// and the consist tint, which drawBatches uploads as
											// the sprite color.
											SpriteItem item = (SpriteItem) spriteBatchPool.obtain();
											LayoutBuilder builder = monitor.footer;
											Material shader = monitor.leftPanel;
											Vector4 tintc = tint.toVector();

											item.builder = builder;
											item.mesh = owner;
											item.matrix.set(cam.combine(matrix));
											item.position.set(tintc);
											item.material = shader;
										}
										else
										{
											ShadedItem item = (ShadedItem) shadedItemPool.obtain();
											item.initialize(cam, matrix, monitor.footer, owner, monitor.leftPanel,
													lightDirection, lightColor, ambientColor);
										}
									}

									// Queue outline mesh for rendering
									if (finalVisible)
									{
										// finalVisible records copy matrix by value through set,
										// so the next slot's overwrite does not reach them.
										SimpleRenderItem staticItem = (SimpleRenderItem) texturedItemPool.obtain();
										LayoutBuilder builder = monitor.footer;
										Matrix4 frameCopy = staticItem.matrix;
										frameCopy.set(matrix);
										staticItem.material = builder;
										staticItem.mesh = owner;
									}
								}
								else
								{
									// Queue item for rendering
									if (startVisible)
									{
										if (interactive)
										{
											Binder2 staticItem = (Binder2) spriteMaskPool.obtain();
											Material shader = monitor.leftPanel;
											Vector4 tintc = tint.toVector();
											staticItem.bind(shader, matrix, owner, cam, tintc);
										}
										else
										{
											ComponentState item = (ComponentState) plainItemPool.obtain();
											item.initialize(lightDirection, lightColor, ambientColor,
													monitor.leftPanel, matrix, owner, cam);
										}
									}

									// Queue outline mesh for rendering
									if (finalVisible)
									{
										OutlineItem outlineMesh = (OutlineItem) outlinedItemPool.obtain();
										Mesh mesh = owner;
										Matrix4 frameCopy = outlineMesh.matrix;
										frameCopy.set(matrix);
										outlineMesh.mesh = mesh;
									}
								}
							}
						}
						else if (meta.doubleEnded)
						{
							// Double-ended vehicles draw focusedFrame with leftPanel in this
							// branch and do not consult clickable.
							if (startVisible)
							{
								if (interactive)
								{
									Binder2 staticItem = (Binder2) spriteMaskPool.obtain();
									Mesh mesh = monitor.focusedFrame;
									Material shader = monitor.leftPanel;
									Vector4 tintc = tint.toVector();
									staticItem.bind(shader, frame, mesh, cam, tintc);
								}
								else
								{
									ComponentState state = (ComponentState) plainItemPool.obtain();
									Mesh mesh = monitor.focusedFrame;
									state.initialize(lightDirection, lightColor, ambientColor,
											monitor.leftPanel, frame, mesh, cam);
								}
							}

							// Queue outline mesh for rendering
							if (finalVisible)
							{
								OutlineItem outlineMesh = (OutlineItem) outlinedItemPool.obtain();
								Mesh mesh = monitor.focusedFrame;
								Matrix4 frameCopy = outlineMesh.matrix;
								frameCopy.set(frame);
								outlineMesh.mesh = mesh;
							}

						}
						else
						{
							// Render the pressed frame, if the indicator has one
							if (monitor.pressedFrame != null)
							{
								// The pressed frame is the only record in this method built with
								// rightPanel; every other material here is leftPanel.
								if (startVisible)
								{
									if (interactive)
									{
										Binder2 staticItem = (Binder2) spriteMaskPool.obtain();
										Mesh mesh = monitor.pressedFrame;
										Material shader = monitor.rightPanel;
										Vector4 tintc = tint.toVector();
										staticItem.bind(shader, frame, mesh, cam, tintc);
									}
									else
									{
										ComponentState staticItem = (ComponentState) plainItemPool.obtain();
										Mesh mesh = monitor.pressedFrame;
										staticItem.initialize(lightDirection, lightColor, ambientColor,
												monitor.rightPanel, frame, mesh, cam);
									}
								}


								// Queue outline mesh for rendering
								if (finalVisible)
								{
									OutlineItem outlineMesh = (OutlineItem) outlinedItemPool.obtain();
									Mesh mesh = monitor.pressedFrame;
									Matrix4 frameCopy = outlineMesh.matrix;
									frameCopy.set(frame);
									outlineMesh.mesh = mesh;
								}
							}

							// Runs whether or not a pressed frame was queued, so one car can
							// produce records from both blocks.
							if (monitor.clickable)
							{
								// Queue item for rendering
								if (startVisible)
								{

									if (interactive)
									{
										SpriteItem item = (SpriteItem) spriteBatchPool.obtain();
										LayoutBuilder builder = monitor.footer;
										// pickFrame(car.stopped) chooses the mesh from the car's
										// stopped state and is called separately in each branch.
										Mesh owner = monitor.pickFrame(car.stopped);

										Material shader = monitor.leftPanel;
										Vector4 tintc = tint.toVector();

										item.builder = builder;
										item.mesh = owner;
										item.matrix.set(cam.combine(frame));
										item.position.set(tintc);
										item.material = shader;
									}
									else
									{
										ShadedItem item = (ShadedItem) shadedItemPool.obtain();

										LayoutBuilder builder = monitor.footer;
										Material shader = monitor.leftPanel;
										Mesh owner = monitor.pickFrame(car.stopped);

										item.initialize(cam, frame, builder, owner, shader, lightDirection, lightColor, ambientColor);
									}

								}

								// Queue outline mesh for rendering
								if (finalVisible)
								{
									SimpleRenderItem staticItem = (SimpleRenderItem) texturedItemPool.obtain();
									LayoutBuilder builder = monitor.footer;
									Mesh mesh = monitor.pickFrame(car.stopped);
									Matrix4 frameCopy = staticItem.matrix;
									frameCopy.set(frame);
									staticItem.material = builder;
									staticItem.mesh = mesh;
								}

							}
							else
							{

								// Queue item for rendering
								if (startVisible)
								{
									if (interactive)
									{
										Binder2 staticItem = (Binder2) spriteMaskPool.obtain();
										Mesh mesh = monitor.pickFrame(car.stopped);
										Material shader = monitor.leftPanel;
										Vector4 tintc = tint.toVector();
										staticItem.bind(shader, frame, mesh, cam, tintc);
									}
									else
									{
										ComponentState staticItem = (ComponentState) plainItemPool.obtain();
										Mesh mesh = monitor.pickFrame(car.stopped);
										staticItem.initialize(lightDirection, lightColor, ambientColor,
												monitor.leftPanel, frame, mesh, cam);
									}
								}

								// Queue outline mesh for rendering
								if (finalVisible)
								{
									OutlineItem outlineMesh = (OutlineItem) outlinedItemPool.obtain();
									Mesh mesh = monitor.pickFrame(car.stopped);
									Matrix4 frameCopy = outlineMesh.matrix;
									frameCopy.set(frame);
									outlineMesh.mesh = mesh;
								}

							}

						}
					}
				}
			}
		}
	}

	/**
	 * Returns the Material cached under key, constructing and storing it on the first miss. linear
	 * only matters on that first call: a later call with the same key and a different linear value
	 * gets the cached Material unchanged.
	 */
	public final Material getOrCreateShaderState(AssetContext loader, String key, boolean linear)
	{
		FontStore cache = shaderCache;
		Material out = (Material) cache.entries.get(key);

		if (out == null)
		{
			out = new Material(loader, key, false, linear);
			cache.put(out, key);
		}

		return out;
	}

	/**
	 * Same lookup-or-create pattern on imageCache, with a miss built by loader.create(key) and
	 * stored under key.
	 */
	public final Mesh getOrCreateImage(LayoutBuilder loader, String key)
	{
		FontStore cache = imageCache;
		Mesh out = (Mesh) cache.entries.get(key);

		if (out == null)
		{
			out = loader.create(key);
			cache.put(out, key);
		}

		return out;
	}

	/**
	 * Draws the records exposed through previousIndex and getPrevious, in the order sprite items,
	 * sprite masks, sprite batches, shaded items, plain items. The three sprite groups are skipped
	 * when empty, but the lighting uniforms for both material programs are uploaded even when
	 * their pools are empty.
	 */
	public final void drawBatches(GameServices engine, Camera2 cam, Skeleton skeleton, TaggedHolder keys)
	{
		DoubleBufferPool spriteBatch = spriteBatchPool;
		DoubleBufferPool spriteMask = spriteMaskPool;

		MeshBatch sideShader = lightProgram;
		LayoutBuilder sideBinder = textureBinder;
		ParticleShader aspectShader = spriteProgram;
		LayoutBuilder aspectBinder = spriteTextureBinder;

		DoubleBufferPool spritePass = spriteItemPool;

		if (spritePass.previousIndex > 0)
		{
			// Program and binder are set once for the whole group; only the matrix and color
			// uniforms change per instance.
			sideShader.program.use();
			sideBinder.apply();

			for (int i = 0; i < spritePass.previousIndex; i++)
			{
				// Retrieve state and draw mesh with MVP matrix
				InstanceData instance = (InstanceData) spritePass.getPrevious(i);

				// Set matrix
				GLES20.glUniformMatrix4fv(sideShader.matrixLocation, 1, false, instance.transform.data, 0);

				// Set material
				GLES20.glUniform4fv(sideShader.colorLocation, 1, instance.position.data, 0);

				instance.mesh.render(engine);
			}
		}

		if (spriteMask.previousIndex > 0)
		{
			aspectShader.program.use();
			// The sampler uniform points at texture unit 0, where each record's material texture
			// is bound below.
			GLES20.glUniform1i(aspectShader.textureLocation, 0);
			aspectBinder.apply();

			for (int i = 0; i < spriteMask.previousIndex; i++)
			{
				Binder2 instance = (Binder2) spriteMask.getPrevious(i);
				instance.material.texture.bind();

				GLES20.glUniformMatrix4fv(aspectShader.matrixLocation, 1, false, instance.matrix.data, 0);
				GLES20.glUniform4fv(aspectShader.colorLocation, 1, instance.color.data, 0);

				instance.mesh.render(engine);
			}
		}

		if (spriteBatch.previousIndex > 0)
		{
			// Reuses spriteProgram but applies each item's own builder instead of one shared
			// binder.
			aspectShader.program.use();
			GLES20.glUniform1i(aspectShader.textureLocation, 0);

			for (int i = 0; i < spriteBatch.previousIndex; i++)
			{
				SpriteItem item = (SpriteItem) spriteBatch.getPrevious(i);
				item.builder.apply();
				item.material.texture.bind();

				GLES20.glUniformMatrix4fv(aspectShader.matrixLocation, 1, false, item.matrix.data, 0);
				GLES20.glUniform4fv(aspectShader.colorLocation, 1, item.position.data, 0);

				item.mesh.render(engine);
			}
		}

		MaterialShader textureShader = mainProgram;
		MaterialShader2 spriteShader = overlayProgram;

		textureShader.bindSamplers();
		// GLES20 uniform setters write to the program currently in use, so these uploads reach
		// mainProgram only while its program is the current one.
		GLES20.glUniform4fv(textureShader.cameraPositionLocation, 1, ((Vector4) cam.position).data, 0);

		// Sun and sky values come from the skeleton and are uploaded identically to both material
		// programs.
		RenderView index = skeleton.view;
		Color sky = skeleton.skyColor;
		Color sun = skeleton.sunColor;

		// Provide sunlight and skylight data
		RenderObject.uploadVector(textureShader.sunDirectionLocation, index.sunDirection);

		GLES20.glUniform1f(textureShader.sunIntensityLocation, index.sunIntensity);

		RenderObject.uploadVector(textureShader.sunColorLocation, sun.toVector());

		RenderObject.uploadVector(textureShader.skyColorLocation, sky.toVector());

		GLES20.glUniform1f(textureShader.skyIntensityLocation, skeleton.skyIntensity);


		// Draw the lit items
		{
			// direction is only the loop start, 0.
			int direction = 0;
			DoubleBufferPool pass = shadedItemPool;
			for (int i = direction; i < pass.previousIndex; i++)
			{
				ShadedItem renderer = (ShadedItem) pass.getPrevious(i);
				{
					renderer.pass.apply();
					Matrix4 worldMatrix = renderer.modelMatrix;
					// applyConstraint gets the shader, view and model matrix before the model
					// matrix itself is uploaded.
					keys.applyConstraint(textureShader, index, worldMatrix);

					GLES20.glUniformMatrix4fv(textureShader.mMatrixLocation, 1, false, worldMatrix.data, 0);

					GLES20.glUniformMatrix4fv(textureShader.mvpMatrixLocation, 1, false, renderer.mvpMatrix.data, 0);

					// With count 5, each 3fv call reads 15 floats from its array and the intensity
					// call reads 5.
					GLES20.glUniform3fv(textureShader.spotlightPositionsLocation, 5, renderer.spotlightPositions.values, 0);

					GLES20.glUniform3fv(textureShader.spotlightDirectionsLocation, 5, renderer.spotlightDirections.values, 0);

					GLES20.glUniform1fv(textureShader.spotlightIntensitiesLocation, 5, renderer.spotlightIntensities.values, 0);
					// Material state is applied before mesh.draw, and the record's renderer then
					// renders with engine.
					renderer.drawable.apply(textureShader);
					renderer.drawable.mesh.draw();
					renderer.renderer.render(engine);
				}
			}
		}

		// spriteTextureBinder is applied again here before the overlayProgram uniforms are set.
		spriteTextureBinder.apply();

		spriteShader.bindSamplers();

		GLES20.glUniform4fv(spriteShader.cameraPosition, 1, ((Vector4) cam.position).data, 0);

		RenderObject.uploadVector(spriteShader.sunDirection, index.sunDirection);

		GLES20.glUniform1f(spriteShader.sunIntensity, index.sunIntensity);

		RenderObject.uploadVector(spriteShader.sunColor, sun.toVector());

		RenderObject.uploadVector(spriteShader.skyColor, sky.toVector());

		GLES20.glUniform1f(spriteShader.skyIntensity, skeleton.skyIntensity);

		// Draw the plain items
		{
			DoubleBufferPool pass = plainItemPool;
			for (int i = 0; i < pass.previousIndex; i++)
			{
				ComponentState item = (ComponentState) pass.getPrevious(i);
				{
					// ComponentState holds the model matrix in position, the MVP matrix in
					// velocity and the spotlight data in the three inputSmoother arrays.
					Matrix4 worldMatrix = item.position;
					keys.applyConstraint(spriteShader, index, worldMatrix);
					GLES20.glUniformMatrix4fv(spriteShader.modelMatrix, 1, false, worldMatrix.data, 0);

					GLES20.glUniformMatrix4fv(spriteShader.mvpMatrix, 1, false, item.velocity.data, 0);

					GLES20.glUniform3fv(spriteShader.spotlightPositions, 5, item.inputSmootherA.values, 0);

					GLES20.glUniform3fv(spriteShader.spotlightDirections, 5, item.inputSmootherB.values, 0);

					GLES20.glUniform1fv(spriteShader.spotlightIntensities, 5, item.inputSmootherC.values, 0);

					item.source.apply(spriteShader);
				}
				// Outside the uniform block, but still runs once per item after that item's
				// uniforms are set.
				item.target.render(engine);
			}
		}

	}


}
