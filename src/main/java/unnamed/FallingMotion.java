/*
 * Moves a train consist onto a chosen route, then drops it to the ground. While not braking,
 * setSpeed picks a route through chooseRoute each time timer passes its limit, and it tries to
 * claim the track ending at targetPosition. Once the claim succeeds it switches to braking. From
 * then on each call adds gravity to velocity and lowers height until height reaches zero, which
 * halts the first car's flow and sets finished. interpolate and update sample points along the
 * TrainPath in brakeController, and interpolate adds height to y.
 */
package unnamed;

public final class FallingMotion implements Animation2 {
   public TrainConsist train;
   public TrainPath brakeController;
   public boolean finished;
   public float height;
   public boolean braking;
   public float velocity;
   public float targetPosition;
   public LimitedValue limitA;
   public LimitedValue limitB;
   public LimitedValue timer;

   @Override
   public final void setInterpolator(JsonObject interpolator) {
   }

   @Override
   public final void setSpeed(float elapsed) {
      LimitedValue timer = this.timer;
      TrainConsist train = this.train;
      if(finished) {
         return;
      }

      timer.value += elapsed;
      if(braking) {
         train.needsRefresh = true;
         // Elapsed is scaled by 0.000001; e.g. elapsed 16000 from rest adds 0.15696 to velocity,
         // then lowers height by 16000 × 0.000001 × 0.15696 ≈ 0.0025.
         velocity = velocity + elapsed * 0.000001f * 9.81f;
         height = height - elapsed * 0.000001f * velocity;
         // Height is clamped at 0 and finished is set, so every later setSpeed call returns at the
         // top.
         if(height < 0f) {
            height = 0f;
            Flow flow = train.getCar(0).flow;
            if(flow != null) {
               flow.halt();
            }

            finished = true;
            return;
         }
      }
      else {
         if(timer.isOverLimit()) {
            chooseRoute();
            timer.value = 0f;
         }

         // Claims a stretch one train length long ending at targetPosition; on failure this
         // consist's segments are released and the claim is tried again on the next call.
         if(brakeController.claimSegments(train, targetPosition - train.trainLength, targetPosition)) {
            braking = true;
            train.ownsRoute = true;
            train.needsRefresh = true;
         }
         else {
            brakeController.releaseSegments(train);
         }

         train.needsRefresh = true;
         // Once limitA is over its limit, the refresh flag set just above is cleared again.
         if(limitA.isOverLimit()) {
            train.needsRefresh = false;
            limitB.getClass();
         }
      }
   }

   @Override
   public final void attach(GameWorld world, JsonObject data) {
   }

   @Override
   public final int getPriority() {
      return 0;
   }

   @Override
   public final boolean isReversed() {
      return false;
   }

   @Override
   public final void update(float delta, Vector4 out) {
      float along = this.targetPosition - delta / 2f;
      this.brakeController.findPointAlong(along, out, null);
   }

   @Override
   public final int getState() {
      return 0;
   }

   @Override
   public final TrainPath getEvents() {
      return brakeController;
   }

   @Override
   public final float getProgress() {
      return 0f;
   }

   @Override
   public final boolean isRunning() {
      return false;
   }

   @Override
   public final void addListener(TrainConsist listener) {
      // Releasing and clearing braking returns the motion to the claiming phase on the next
      // setSpeed.
      brakeController.releaseSegments(listener);
      braking = false;
   }

   @Override
   public final float getDuration() {
      return 0f;
   }

   @Override
   public final void reset() {
      if(braking) {
         TrainPath path = brakeController;
         TrainConsist train = this.train;
         path.claimSegments(train, targetPosition - train.trainLength, targetPosition);
      }
   }

   @Override
   public final boolean isLooping() {
      return true;
   }

   @Override
   public final boolean isFinished() {
      return false;
   }

   @Override
   public final int getFrameCount() {
      return 0;
   }

   @Override
   public final float getElapsed() {
      return targetPosition;
   }

   @Override
   public final Pose interpolate(TrainVehicle vehicle, Vector4 position, Vector4 direction) {
      // Each vehicle sits back from targetPosition by its own position plus half its braking
      // margin; e.g. target 100, position 12, margin 4 gives 86.
      float along = this.targetPosition - vehicle.position - vehicle.getBrakingMargin() / 2f;
      this.brakeController.findPointAlong(along, position, direction);
      float y = position.values[1] + this.height;
      position.setY(y);
      return null;
   }

   @Override
   public final boolean isStarted() {
      return finished;
   }

   @Override
   public final int indexOf(TrainConsist consist) {
      return -1;
   }

   @Override
   public final int getRepeatCount() {
      return 0;
   }

   /**
    * Uses the consist's last TrainRoute. The first enabled route is kept unless an enabled route
    * ends on a tile whose owner is not ready, which is taken instead. With no enabled route
    * nothing changes.
    */
   public final void chooseRoute() {
      TrainConsist consist = train;
      RouteIndexMap1 routeSet = consist.routeSet;
      TrainRoute lastRoute = routeSet.getRoute(routeSet.getRouteCount() - 1);
      Route chosen = null;
      for(int i = 0; i < lastRoute.getRouteCount(); i ++) {
         Route candidate = lastRoute.getRoute(i);
         if(lastRoute.isRouteEnabled(candidate)) {
            if(chosen == null) {
               chosen = candidate;
            }

            // an enabled route whose end is not ready wins at once
            if(!candidate.getLastNode().tile.owner.isReady()) {
               chosen = candidate;
               break;
            }
         }
      }

      if(chosen != null) {
         TrainPath path = new TrainPath(consist, routeSet, lastRoute, chosen.getNode(0));
         // Resolves up to the limit of 1e15; the target is set 1 unit before resolvedLength, and
         // the drop restarts at height 5 with braking cleared.
         path.resolveUntil(1000000000000000f, false);
         this.brakeController = path;
         this.targetPosition = path.resolvedLength - 1f;
         this.height = 5f;
         this.braking = false;
      }
   }
}
