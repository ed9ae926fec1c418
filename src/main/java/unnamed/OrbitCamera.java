/*
 * Keeps an orbiting camera aimed at a look point over a height-mapped landscape and turns that
 * state into view, projection and combined matrices. The look point is lookX/Y/Z plus pending
 * deltas, and updateView places the camera above and behind it by rotating the up vector about Y
 * by direction and scaling it by distance plus zoomOffset. A drag runs moveOnPlane first, which
 * snapshots the matrices and the grabbed ground point, then moveAndClamp for each move to set
 * clamped deltas, then applyPendingLook to commit them. beginTween and interpolate animate the
 * look point instead, and load and save keep the state under a "camera" key.
 */
package unnamed;

public final class OrbitCamera {
	public final GameWorld owner;
	public final Camera3 viewMatrices;
	public final Vector4 rayOrigin;
	public final Vector4 rayDirection;
	public final Vector4 lookTarget;
	public final Matrix4 rotation;
	public final Vector4 pendingPosition;
	public final Vector4 nextPosition;
	public final Vector4 up;
	/**
	 * interpolate and beginTween cast first, second and third to Interpolator for the X, Y and Z
	 * look coordinates.
	 */
	public final Attributes tweens;
	/**
	 * Snapshot of viewMatrices taken in moveOnPlane; moveAndClamp unprojects through it so the
	 * grabbed ground point is measured against the view the drag started from, even after
	 * updateView changes viewMatrices.
	 */
	public final Camera3 rayMatrices;
	public Vector4 position;
	/**
	 * pitch and yaw are not used as angles here; updateView passes them to setPerspective as the
	 * view width and height.
	 */
	public float pitch;
	public float yaw;
	public float lookX;
	public float lookY;
	public float lookZ;
	/**
	 * Pending offsets that updateView adds to the look point; applyPendingLook folds them into
	 * lookX/Y/Z.
	 */
	public float lookDeltaX;
	public float lookDeltaY;
	public float lookDeltaZ;
	public float direction;
	public float directionOffset;
	public float distance;
	/**
	 * Extra distance set by updateZoom and dropped by setDistance, so distance plus zoomOffset is
	 * the effective orbit distance.
	 */
	public float zoomOffset;
	/**
	 * True while a tween runs; interpolate only advances when it is set, and setLookAt and
	 * moveOnPlane clear it.
	 */
	public boolean dirty;
	/**
	 * Height of the last terrain hit, used as a flat fallback plane when a ray misses the height
	 * map.
	 */
	public float groundY;
	public boolean largeWorld;
	public final float minDistance;

	public OrbitCamera(GameWorld world) {
		this.tweens = new Attributes(15);
		// Floor for distance in load and for distance plus zoomOffset in updateZoom: 40 when the
		// device type is 0, otherwise 80.
		this.minDistance = DeviceProfile.type == 0 ? 40.0F : 80.0F;
		this.owner = world;
		this.viewMatrices = new Camera3();
		this.rayOrigin = new Vector4();
		this.rayDirection = new Vector4();
		this.lookTarget = new Vector4();
		this.rotation = new Matrix4();
		this.pendingPosition = new Vector4();
		this.position = new Vector4();
		this.nextPosition = new Vector4();
		this.lookX = 0.0F;
		this.lookY = 0.0F;
		this.lookZ = 0.0F;
		this.lookDeltaX = 0.0F;
		this.lookDeltaY = 0.0F;
		this.lookDeltaZ = 0.0F;
		this.direction = 0.0F;
		this.distance = 1300.0F;
		// Rotating about Y keeps this vector's height equal to its horizontal length, and
		// normalizing scales uniformly, so the camera sits at equal height and horizontal offset
		// from the look point.
		this.up = new Vector4(0.0F, 1.0F, 1.0F, 1.0F);
		this.rayMatrices = new Camera3();
	}

	/**
	 * Only while dirty, advances the three tweens by alpha and copies their values into the look
	 * point.
	 */
	public final void interpolate(float alpha) {
		Attributes attributes = this.tweens;
		Interpolator zInterpolator = (Interpolator) attributes.third;
		Interpolator yInterpolator = (Interpolator) attributes.second;
		Interpolator xInterpolator = (Interpolator) attributes.first;
		if (this.dirty) {
			xInterpolator.update(alpha);
			yInterpolator.update(alpha);
			zInterpolator.update(alpha);
			this.lookX = xInterpolator.value;
			this.lookY = yInterpolator.value;
			this.lookZ = zInterpolator.value;
			this.lookDeltaY = 0.0F;
			this.lookDeltaZ = 0.0F;
		}
	}

	/**
	 * lookTarget is only refreshed by updateView, so the tween starts where the last built view
	 * looked; the deltas are zeroed because that start already includes them.
	 */
	public final void beginTween(Vector4 targetPosition) {
		this.dirty = true;
		float startX = this.lookTarget.values[0];
		float startY = this.lookTarget.values[1];
		float startZ = this.lookTarget.values[2];
		((Interpolator) this.tweens.first).setStart(startX);
		((Interpolator) this.tweens.second).setStart(startY);
		((Interpolator) this.tweens.third).setStart(startZ);
		float targetX = targetPosition.values[0];
		float targetY = targetPosition.values[1];
		float targetZ = targetPosition.values[2];
		((Interpolator) this.tweens.first).setEnd(targetX);
		((Interpolator) this.tweens.second).setEnd(targetY);
		((Interpolator) this.tweens.third).setEnd(targetZ);
		this.lookDeltaX = 0.0F;
		this.lookDeltaY = 0.0F;
		this.lookDeltaZ = 0.0F;
	}

	/**
	 * Example: distance 200 with zoomOffset 60 gives 260, so this returns true.
	 */
	public final boolean isFar() {
		return this.zoomOffset + this.distance > 250.0F;
	}

	/**
	 * A missing "camera" entry leaves every field unchanged; a stored distance of 10 is raised to
	 * minDistance, such as 40 on device type 0.
	 */
	public final void load(JsonObject data) {
		JsonObject cameraData = data.getObject("camera");
		if (cameraData != null) {
			this.position = cameraData.getVector("position");
			// updateView writes into position, so it must not stay null even though its loaded
			// value is overwritten there.
			if (this.position == null) {
				this.position = new Vector4();
			}

			this.lookX = cameraData.getFloat("lookX");
			this.lookY = cameraData.getFloat("lookY");
			this.lookZ = cameraData.getFloat("lookZ");
			this.direction = cameraData.getFloat("direction");
			this.distance = cameraData.getFloat("distance");
			if (this.distance < this.minDistance) {
				this.distance = this.minDistance;
			}

			this.updateView();
		}
	}

	/**
	 * Cancels any tween and discards pending drag deltas.
	 */
	public final void setLookAt(float x, float y, float z) {
		this.dirty = false;
		this.lookX = x;
		this.lookDeltaX = 0.0F;
		this.lookY = y;
		this.lookDeltaY = 0.0F;
		this.lookZ = z;
		this.lookDeltaZ = 0.0F;
	}

	public final void moveOnPlane(float mouseX, float mouseY) {
		this.dirty = false;
		// keep the view the drag started from for later rays
		Camera3 rayMatrices = this.rayMatrices;
		rayMatrices.set(this.viewMatrices);
		Vector4 rayOrigin = this.rayOrigin;
		Vector4 rayDirection = this.rayDirection;
		this.viewMatrices.unproject(rayOrigin, rayDirection, mouseX, mouseY);
		// A negative result is treated as a miss.
		float hitDistance = ((HeightMap) ((Binding) this.owner.landscape.current).target).raycast(rayOrigin, rayDirection);
		Vector4 targetPosition = this.nextPosition;
		if (hitDistance >= 0.0F) {
			// Scaling the direction by the hit distance and adding the origin gives the ground
			// point under the cursor.
			rayDirection.scale(hitDistance);
			targetPosition.add(rayOrigin, rayDirection);
			this.groundY = targetPosition.values[1];
		} else {
			// no terrain hit: intersect with the last known ground height
			float scale = -(rayOrigin.values[1] - this.groundY) / rayDirection.values[1];
			rayDirection.scale(scale);
			targetPosition.add(rayOrigin, rayDirection);
		}
	}

	/**
	 * Gets the ground point now under the cursor through the drag-start matrices and sets the
	 * deltas to start point minus current point, so the grabbed ground stays under the cursor,
	 * then clamps the result to height 0 to 40 and to the half-width and half-height of the world
	 * around the origin.
	 */
	public final void moveAndClamp(float mouseX, float mouseY) {
		Vector4 currentPosition = this.pendingPosition;
		Camera3 rayMatrices = this.rayMatrices;
		Vector4 rayOrigin = this.rayOrigin;
		Vector4 rayDirection = this.rayDirection;
		rayMatrices.unproject(rayOrigin, rayDirection, mouseX, mouseY);
		GameWorld world = this.owner;
		float hitDistance = ((HeightMap) ((Binding) world.landscape.current).target).raycast(rayOrigin, rayDirection);
		if (hitDistance >= 0.0F) {
			rayDirection.scale(hitDistance);
			currentPosition.add(rayOrigin, rayDirection);
			this.groundY = currentPosition.values[1];
		} else {
			float scale = -(rayOrigin.values[1] - this.groundY) / rayDirection.values[1];
			rayDirection.scale(scale);
			currentPosition.add(rayOrigin, rayDirection);
		}

		this.lookDeltaX = this.nextPosition.values[0] - currentPosition.values[0];
		this.lookDeltaY = this.nextPosition.values[1] - currentPosition.values[1];
		this.lookDeltaZ = this.nextPosition.values[2] - currentPosition.values[2];
		if (this.lookY + this.lookDeltaY < 0.0F) {
			this.lookDeltaY = -this.lookY;
		}

		if (this.lookDeltaY + this.lookY > 40.0F) {
			this.lookDeltaY = 40.0F - this.lookY;
		}

		// Example: lookX 90, delta 30 and width 200 give 120 past 100, so the delta becomes 10.
		if (this.lookX + this.lookDeltaX > world.getWidth() / 2) {
			this.lookDeltaX = world.getWidth() / 2 - this.lookX;
		}

		if (this.lookX + this.lookDeltaX < -world.getWidth() / 2) {
			this.lookDeltaX = -world.getWidth() / 2 - this.lookX;
		}

		if (this.lookZ + this.lookDeltaZ > world.getHeight() / 2) {
			this.lookDeltaZ = world.getHeight() / 2 - this.lookZ;
		}

		if (this.lookZ + this.lookDeltaZ < -world.getHeight() / 2) {
			this.lookDeltaZ = -world.getHeight() / 2 - this.lookZ;
		}

	}

	/**
	 * Commits a drag after moveAndClamp so later views and saves keep the moved look point.
	 */
	public final void applyPendingLook() {
		this.lookX += this.lookDeltaX;
		this.lookDeltaX = 0.0F;
		this.lookY += this.lookDeltaY;
		this.lookDeltaY = 0.0F;
		this.lookZ += this.lookDeltaZ;
		this.lookDeltaZ = 0.0F;
	}

	public final void save(JsonObject data) {
		JsonObject cameraData = new JsonObject();
		cameraData.putVector("position", this.position);
		cameraData.putFloat("lookX", this.lookX);
		cameraData.putFloat("lookY", this.lookY);
		cameraData.putFloat("lookZ", this.lookZ);
		cameraData.putFloat("direction", this.direction);
		cameraData.putFloat("distance", this.distance);
		// The camera data's entries map is stored, not the JsonObject.
		data.entries.put("camera", cameraData.entries);
	}

	/**
	 * Replacing distance also drops any zoom offset from updateZoom.
	 */
	public final void setDistance(float distance) {
		this.distance = distance;
		this.zoomOffset = 0.0F;
	}

	/**
	 * Rebuilds position, basis, projection and combined matrices from the look point, direction,
	 * distance and zoomOffset.
	 */
	public final void updateView() {
		float targetX = this.lookX + this.lookDeltaX;
		float targetY = this.lookY + this.lookDeltaY;
		float targetZ = this.lookZ + this.lookDeltaZ;
		this.lookTarget.set(targetX, targetY, targetZ, 1.0F);
		Matrix4 rotationMatrix = this.rotation;
		rotationMatrix.identity();
		rotationMatrix.rotate(this.direction + this.directionOffset, 0.0F, 1.0F, 0.0F);
		Vector4 up = this.up;
		Vector4 temp = this.rayDirection;
		// rayDirection is only scratch here; the drag methods refill it with unproject before
		// reading it.
		rotationMatrix.transform(temp, up);
		temp.normalize();
		temp.scale(this.distance + this.zoomOffset);
		this.position.add(this.lookTarget, temp);
		Camera3 viewMatrices = this.viewMatrices;
		Matrix4 modelMatrix = viewMatrices.modelMatrix;
		float positionX = this.position.values[0];
		float positionY = this.position.values[1];
		float positionZ = this.position.values[2];
		Matrix4 viewMatrix = viewMatrices.viewMatrix;
		// The view translation moves the world by the negated camera position.
		viewMatrix.setTranslation(-positionX, -positionY, -positionZ);
		Vector4 worldPoint = viewMatrices.worldPoint;
		worldPoint.set(positionX, positionY, positionZ, 1.0F);
		float lookAtX = this.lookX + this.lookDeltaX;
		float lookAtY = this.lookY + this.lookDeltaY;
		float lookAtZ = this.lookZ + this.lookDeltaZ;
		Vector4 zAxis = viewMatrices.right;
		Vector4 yAxis = viewMatrices.up;
		Vector4 xAxis = viewMatrices.forward;
		Vector4 targetPoint = viewMatrices.target;
		targetPoint.set(lookAtX, lookAtY, lookAtZ, 1.0F);
		float distance = Vector4.distance(targetPoint, worldPoint);
		// When the camera sits on its target the basis is skipped to avoid dividing by zero, and
		// modelMatrix keeps its previous rotation.
		if (distance > 1.0E-6F) {
			xAxis.set((targetPoint.values[0] - worldPoint.values[0]) / distance,
					(targetPoint.values[1] - worldPoint.values[1]) / distance,
					(targetPoint.values[2] - worldPoint.values[2]) / distance,
					1.0F);
			// pick a helper axis that is not parallel to the viewing direction
			if (Math.abs(xAxis.values[1]) < 0.95F) {
				yAxis.set(0.0F, 1.0F, 0.0F, 1.0F);
			} else if (Math.abs(xAxis.values[0]) < 0.95F) {
				yAxis.set(1.0F, 0.0F, 0.0F, 1.0F);
			} else {
				yAxis.set(0.0F, 0.0F, 1.0F, 1.0F);
			}

			// Right is forward crossed with the helper axis, and up is right crossed with forward,
			// giving three perpendicular axes.
			zAxis.cross(xAxis, yAxis);
			zAxis.normalize();
			yAxis.cross(zAxis, xAxis);
			float rightX = zAxis.values[0];
			float rightY = zAxis.values[1];
			float rightZ = zAxis.values[2];
			float upX = yAxis.values[0];
			float upY = yAxis.values[1];
			float upZ = yAxis.values[2];
			float forwardX = xAxis.values[0];
			float forwardY = xAxis.values[1];
			// Forward is negated so the camera looks down its negative Z axis.
			modelMatrix.set(rightX, upX, -forwardX, 0.0F,
					rightY, upY, -forwardY, 0.0F,
					rightZ, upZ, -xAxis.values[2], 0.0F,
					0.0F, 0.0F, 0.0F, 1.0F);
		}

		// Near and far depths follow camera height; at height 1000 these give about 1037 and 1971,
		// and near falls to 0.1 once height drops to about 70.
		float depth = (this.position.values[1] - 70.0F) * (float) Math.cos(0.26179999113082886D) / (float) Math.cos(0.5235999822616577D);
		float depth2 = (this.position.values[1] + 20.0F) * (float) Math.cos(0.26179999113082886D) / (float) Math.cos(1.0471999645233154D);
		float actualDepth = depth < 0.1F ? 0.1F : depth;
		float projectionWidth = this.pitch;
		float projectionHeight = this.yaw;
		Camera3 camera = this.viewMatrices;
		camera.viewWidth = projectionWidth;
		camera.viewHeight = projectionHeight;
		camera.setPerspective(projectionWidth, projectionHeight, actualDepth, depth2);
		Matrix4 modelViewMatrix = camera.modelViewMatrix;
		// Order matters: modelView is model times view, then viewProjection is projection times
		// modelView.
		modelViewMatrix.multiply(modelMatrix, viewMatrix);
		camera.viewProjectionMatrix.multiply(camera.projectionMatrix, modelViewMatrix);
	}

	/**
	 * Sets the effective distance to distance divided by limit, so distance 200 with limit 2 gives
	 * 100, then clamps it between minDistance and 250, or 1450 for a large world; a limit of 0
	 * gives infinity and clamps to the maximum.
	 */
	public final void updateZoom(float limit) {
		float maxZoom = this.largeWorld ? 1450.0F : 250.0F;
		float delta = this.distance / limit - this.distance;
		this.zoomOffset = delta;
		if (this.distance + this.zoomOffset > maxZoom) {
			this.zoomOffset = maxZoom - this.distance;
		}

		if (this.zoomOffset + this.distance < this.minDistance) {
			this.zoomOffset = this.minDistance - this.distance;
		}

	}
}
