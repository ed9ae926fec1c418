/*
 * Builds one curved piece between two chains. The constructor fits a Segment curve from upperStart
 * to lowerStart, with handles from upperEnd and lowerEnd. It picks a sample count from the curve
 * length and precomputes per-sample transform matrices: 22 forward and count reverse, sharing one
 * array when count is 22. buildRig, run at once when autoBuild is set, splits the curve into up to
 * five bones and records edge points. updateTarget spreads a target outward through both chains,
 * keeping the nearest one.
 */
package unnamed;

import android.opengl.Matrix;

public final class WaterTile implements TrackPiece {
   public final Segment profile;
   public final Vector4 top, bottom;
   public final Point2 forwardBranch, reverseBranch;
   public final String name, label;
   public final float length;
   public Zone lowerChain, upperChain;
   public String tag;
   public RailLink parentGroup;
   public int priority, depth;
   public final int index;
   public ObjectList rightBounds, leftBounds;
   public final boolean hasParent;
   public final int segmentsCount;
   public final Vector4 upperEnd, upperStart, lowerEnd, lowerStart;
   public final FloatArray2 forwardMatrices, reverseMatrices;
   public boolean autoBuild;
   public TrackOwner owner;
   public FloatArray2 bindPoses;
   public TrackTarget lastTarget;
   public int lastTargetId;
   public final TaggedHolder skeletonData;
   public float bestDistance;

   public WaterTile(String name, int index, String tag, float length, Zone upperChain, Vector4 upperStart, Vector4 upperEnd, Zone lowerChain, Vector4 lowerStart, Vector4 lowerEnd, RailLink parentGroup, int priority, HeightMap heightMap, boolean autoBuild) {
      super();
      this.autoBuild = autoBuild;
      this.priority = priority;
      this.index = index;
      // Index 0 marks a piece with no parent; any other index has one.
      this.hasParent = index != 0;
      this.upperChain = upperChain;
      this.upperStart = new Vector4(upperStart);
      this.upperEnd = new Vector4(upperEnd);
      this.lowerChain = lowerChain;
      this.lowerStart = new Vector4(lowerStart);
      this.lowerEnd = new Vector4(lowerEnd);
      this.name = name;
      // label is always empty, so toString returns "".
      this.label = "";
      this.tag = tag;
      this.length = length;
      this.parentGroup = parentGroup;
      Vector4 delta = new Vector4();
      delta.set(lowerStart, upperStart);
      // Opposite-facing end directions give a positive bend, while same-facing or perpendicular
      // ones clamp to 0. For example, a dot of -1 gives bend 1 and handleScale 1.7, and a dot of
      // 0.5 gives bend 0 and handleScale 1.2.
      float bend = -Vector4.dot(upperEnd, lowerEnd);
      if(0.0F > bend) {
         bend = 0.0F;
      }

      float handleScale = 0.5F * bend + 1.2F;
      Vector4 startHandle = new Vector4(upperEnd);
      // Both handles scale with delta's length, so a wider gap between the start points gets
      // proportionally longer handles.
      startHandle.scale(delta.length() * handleScale);
      Vector4 endHandle = new Vector4(lowerEnd);
      endHandle.scale(delta.length() * handleScale);
      // The cast applies before the division, so the count is an integer: a delta length of 9.8
      // gives 9 / 2 + 4 = 8.
      this.profile = new Segment(upperStart, startHandle, lowerStart, endHandle, (int)delta.length() / 2 + 4, heightMap, true);
      Vector4 topPoint = new Vector4();
      Vector4 bottomPoint = new Vector4();
      this.top = topPoint;
      this.bottom = bottomPoint;
      // The point at half the curve length fills top and bottom, which getTopPoint and
      // getBottomPoint return.
      this.profile.getPointAt(this.profile.length / 2.0F, topPoint, bottomPoint);
      // Two branches over the same chains: one with the flag true and the upper chain first, the
      // other with false and the lower chain first.
      this.forwardBranch = new Point2("dir", this, true, upperChain, lowerChain);
      this.reverseBranch = new Point2("ind", this, false, lowerChain, upperChain);
      this.skeletonData = new TaggedHolder(22, (byte)0);
      int count;
      // Length thresholds of 7.2, 11.2 and 16.8 give 7, 10, 15 or 22 samples; a length of 12 gives
      // 15. buildRig repeats the same thresholds.
      if(this.profile.length < 7.2F) {
         count = 7;
         this.segmentsCount = 7;
      } else if(this.profile.length < 11.2F) {
         count = 10;
         this.segmentsCount = 10;
      } else if(this.profile.length < 16.8F) {
         count = 15;
         this.segmentsCount = 15;
      } else {
         count = 22;
         this.segmentsCount = 22;
      }

      Vector4 point = new Vector4();
      Vector4 tangent = new Vector4();
      Vector4 up = new Vector4();
      Matrix4 basis = new Matrix4();
      Matrix4 translation = new Matrix4();
      new Matrix4();
      Matrix4 offset = new Matrix4();
      Matrix4 inverseOffset = new Matrix4();
      Matrix4 product = new Matrix4();
      Matrix4 rotated = new Matrix4();
      new Matrix4();
      new Vector4();
      new Vector4();
      float segmentLength = this.profile.length;
      this.forwardMatrices = new FloatArray2(22, 1);
      float[] pointValues = point.values;
      float[] offsetValues = offset.values;
      float[] inverseValues = inverseOffset.values;
      // 21 is one less than the 22 forward samples, so the last sample lands at the curve's full
      // length.
      float lastStep = 21.0F;
      int step;
      // Reverse matrices are computed separately only when count is below 22. At 22, both fields
      // hold the same array, filled by the forward loop below.
      if(count < 22) {
         this.reverseMatrices = new FloatArray2(count, 1);
         step = 0;

         while(step < this.segmentsCount) {
            float distance = (float)step;
            // Sample positions step by length / (count - 1) from 0; a count of 7 on a length of 6
            // places them at 0, 1, ..., 6.
            this.profile.getPointAt(distance * segmentLength / (float)(this.segmentsCount - 1) + 0.0F, point, tangent);
            up.set(0.0F, 1.0F, 0.0F, 1.0F);
            delta.cross(up, tangent);
            delta.normalize();
            basis.setFromAxes(tangent, delta, up);
            // Translating to the point minus distance in z, then shifting by distance in z,
            // amounts to a plain move to the curve point. The last factor first moves rest z =
            // distance to the origin, so slice i of the rest shape, at z = i, is rotated by the
            // basis and placed on the curve point.
            translation.setTranslation(pointValues[0], pointValues[1], pointValues[2] - distance);
            offset.setTranslation(0.0F, 0.0F, distance);
            Matrix.invertM(inverseValues, 0, offsetValues, 0);
            product.multiply(translation, offset);
            rotated.multiply(product, basis);
            product.multiply(rotated, inverseOffset);
            this.reverseMatrices.set(step, product);
            ++step;
         }
      } else {
         this.reverseMatrices = this.forwardMatrices;
      }

      for(step = 0; step < 22; ++step) {
         float distance = (float)step;
         this.profile.getPointAt(distance * segmentLength / lastStep + 0.0F, point, tangent);
         up.set(0.0F, 1.0F, 0.0F, 1.0F);
         delta.cross(up, tangent);
         delta.normalize();
         basis.setFromAxes(tangent, delta, up);
         translation.setTranslation(pointValues[0], pointValues[1], pointValues[2] - distance);
         offset.setTranslation(0.0F, 0.0F, distance);
         Matrix.invertM(inverseValues, 0, offsetValues, 0);
         product.multiply(translation, offset);
         rotated.multiply(product, basis);
         product.multiply(rotated, inverseOffset);
         this.forwardMatrices.set(step, product);
      }

      // Without autoBuild, bindPoses, leftBounds and rightBounds stay null until buildRig is
      // called.
      if(autoBuild) {
         this.buildRig();
      }

   }

   public final void buildRig() {
      Vector4 from = new Vector4();
      Vector4 to = new Vector4();
      Vector4 onCurve = new Vector4();
      Vector4 chord = new Vector4();
      Vector4 up = new Vector4();
      Vector4 side = new Vector4();
      Matrix4 basis = new Matrix4();
      Matrix4 translation = new Matrix4();
      Matrix4 scale = new Matrix4();
      Matrix4 offset = new Matrix4();
      Matrix4 inverseOffset = new Matrix4();
      Matrix4 product = new Matrix4();
      Matrix4 rotated = new Matrix4();
      Matrix4 scaled = new Matrix4();
      Segment curve = this.profile;
      float totalLength = curve.length;
      // depth counts bones and is reset to 1 on each call.
      this.depth = 1;

      // Subdivide until every chord stays close enough to the curve, at most 5 segments.
      while(this.depth < 5) {
         int segment = 0;
         int split = 0;

         while(true) {
            int segments = this.depth;
            if(segment >= segments) {
               break;
            }

            float step = totalLength / (float)segments;
            // This gives roughly one sample per unit of segment length, plus one; a step of 4.5
            // gives 5 samples.
            int samples = (int)((float)Math.floor((double)step) + 1.0F);
            float start = (float)segment;
            curve.getPointAt(start * step + 0.0F, from, (Vector4)null);
            ++segment;
            curve.getPointAt(segment * step + 0.0F, to, (Vector4)null);

            for(int sample = 0; sample < samples; ++sample) {
               float t = (float)sample / (float)samples;
               chord.lerp(t, from, to);
               // This curve position equals start * step + t * step, matching the chord's
               // parameter, so onCurve and chord describe the same fraction of the segment.
               curve.getPointAt((t + start) * totalLength / (float)this.depth + 0.0F, onCurve, (Vector4)null);
               // A value above 0.6 at any sample adds a bone and restarts the check from the first
               // segment at the new depth.
               if(Vector4.similarity(onCurve, chord) > 0.6F) {
                  ++this.depth;
                  split = 1;
                  break;
               }
            }

            if(split == 1) {
               break;
            }
         }

         // No sample exceeded the limit at this depth, so this depth is kept.
         if(split == 0) {
            break;
         }
      }

      this.bindPoses = new FloatArray2(this.depth, 1);
      float curveLength = curve.length;
      float restLength;
      // restLength is the constructor's sample count minus one for the same length bands (6, 9,
      // 14, 21), which is the z extent of the rest shape.
      if(curveLength < 7.2F) {
         restLength = 6.0F;
      } else if(curveLength < 11.2F) {
         restLength = 9.0F;
      } else if(curveLength < 16.8F) {
         restLength = 14.0F;
      } else {
         restLength = 21.0F;
      }

      int segment;
      for(segment = 0; segment < this.depth; ++segment) {
         float start = (float)segment;
         curve.getPointAt(start * totalLength / (float)this.depth + 0.0F, from, (Vector4)null);
         int next = segment + 1;
         curve.getPointAt((float)next * totalLength / (float)this.depth + 0.0F, to, (Vector4)null);
         chord.set(to, from);
         float span = chord.length();
         chord.normalize();
         up.set(0.0F, 1.0F, 0.0F, 1.0F);
         side.cross(up, chord);
         side.normalize();
         basis.setFromAxes(chord, side, up);
         // This follows the constructor's pattern with r = restLength / depth: the rest slice from
         // z = start*r to (start+1)*r is moved to from, rotated onto the chord and stretched in z
         // by span / r. For example, restLength 9 and depth 3 give r = 3, and a chord of length 4
         // scales z by 4/3.
         translation.setTranslation(from.values[0], from.values[1], from.values[2] - start * (restLength / (float)this.depth));
         scale.setScale(1.0F, 1.0F, span / (restLength / (float)this.depth));
         offset.setTranslation(0.0F, 0.0F, start * (restLength / (float)this.depth));
         Matrix.invertM(inverseOffset.values, 0, offset.values, 0);
         product.multiply(translation, offset);
         rotated.multiply(product, basis);
         scaled.multiply(rotated, scale);
         product.multiply(scaled, inverseOffset);
         this.bindPoses.set(segment, product);
      }

      this.leftBounds = new ObjectList();
      this.rightBounds = new ObjectList();

      // depth + 1 sample points cover both ends, so leftBounds and rightBounds each hold one more
      // entry than there are bones.
      for(segment = 0; segment < this.depth + 1; ++segment) {
         Vector4 left = new Vector4();
         Vector4 right = new Vector4();
         curve.getPointAt(segment * totalLength / this.depth + (float)0.0F, left, right);
         this.leftBounds.add(left);
         this.rightBounds.add(right);
      }

   }

   @Override
   public final WaterTile asNode() {
      return this;
   }

   /**
    * A lastTarget whose id no longer matches the id recorded with it is dropped and treated as
    * absent.
    */
   public final TrackTarget getLastTarget() {
      if(this.lastTarget != null && this.lastTarget.id != this.lastTargetId) {
         this.lastTarget = null;
         return null;
      } else {
         return this.lastTarget;
      }
   }

   @Override
   public final String getName() {
      return this.name;
   }

   @Override
   public final Vector4 getTopPoint() {
      return this.top;
   }

   /**
    * Returns 0 when there is no parent group or the group is closed, the position when this piece
    * is found, and -1 when the group does not contain it.
    */
   public final int indexInParent() {
      if(this.parentGroup != null && !this.parentGroup.group.closed) {
         for(int i = 0; i < this.parentGroup.group.size(); ++i) {
            if(this.parentGroup.tileAt(i) == this) {
               return i;
            }
         }

         return -1;
      } else {
         return 0;
      }
   }

   public final void updateTarget(TrackTarget target, float distance) {
      // Only autoBuild pieces track targets, and only at distances up to 200.
      if(this.autoBuild && !(distance > 200.0F)) {
         TrackTarget current = this.lastTarget;
         // The same target at an equal or greater distance than the one already recorded is
         // ignored.
         if(current != target || !(this.bestDistance <= distance)) {
            // A negative id on the current target clears it, so any new target is then accepted.
            if(current != null && current.id < 0) {
               current = null;
               this.lastTarget = null;
            }

            // A different target replaces the current one only when it is strictly closer.
            if(current == null || distance < this.bestDistance) {
               this.lastTarget = target;
               this.lastTargetId = target.id;
               this.bestDistance = distance;

               int i;
               for(i = 0; i < this.upperChain.getLeftCount() + this.upperChain.getRightCount(); ++i) {
                  // Each neighbour receives the distance plus this curve's length, so the spread
                  // stops once the total passes 200 or reaches pieces that already hold the target
                  // at least as close. For example, starting at 190 with a length of 15,
                  // neighbours receive 205 and ignore it.
                  this.upperChain.getNodeAt(i).updateTarget(target, this.profile.length + distance);
               }

               for(i = 0; i < this.lowerChain.getLeftCount() + this.lowerChain.getRightCount(); ++i) {
                  this.lowerChain.getNodeAt(i).updateTarget(target, this.profile.length + distance);
               }
            }
         }

      }
   }

   /**
    * Returns the fixed kind 1 for every piece of this type.
    */
   @Override
   public final int getKind() {
      return 1;
   }

   @Override
   public final Vector4 getBottomPoint() {
      return this.bottom;
   }

   /**
    * Ignores position and returns this piece.
    */
   @Override
   public final WaterTile childAt(int position) {
      return this;
   }

   @Override
   public final boolean hasParentNode() {
      return this.hasParent;
   }

   @Override
   public final String toString() {
      return this.label;
   }
}
