/*
 * When enabled and given a surface, updateStep finds a zone near a sampled point, then builds a
 * curved Segment from the surface center to a start point chosen either on the terrain or on that
 * zone. It marks the path open if it leaves solid ground without crossing any node, raises
 * interior points when it is not open, and aims up to 28 legs along it. A final scan sets value2
 * to blocked, no split, or a split position. That value then sets rangeMin, rangeMax, fromPos,
 * toPos, reversed and the legsB targets. Locals alias the field vectors, so every write goes
 * straight into shared state.
 */
package unnamed;

public final class BridgeBuilder {

   public BuildController world;
   public GameWorld context;

   public boolean enabled;
   public boolean open;
   public boolean reversed;
   
   public boolean active;
   public boolean ready;
   
   public boolean stepping;
   /**
    * stepSize is the path length divided by segmentCount; stepTime is reset to zero only when
    * stepping switches from false to true.
    */
   public float stepTime, stepSize;
   public PhysicsWorld stepTimer;
   
   public Vector4 lastPlant;
   
   /**
    * segmentCount is floor(length / 12), clamped to at least 3; legCount is segmentCount minus 3,
    * clamped to the range 0..28.
    */
   public int legCount, segmentCount;
   
   public Vector4 leadTarget, trailTarget;
   public Vector4 fromPos, toPos;
   
   public Zone surface, lastSurface;
   public boolean onSurface, hasSurface;
   
   public PathList pathScorer;
   
   public Vector4 pivot, footPrev, footNext;
   public Vector4 ground, stride;
   public Vector4 up, foot, target, upVector;
   
   public Vector4 lowTarget, neutral;
   
   /**
    * Outcome encoding: -1/-1 means blocked, 0/-1 means no split point, otherwise the split value
    * minus and plus 3.
    */
   public float rangeMin, rangeMax;
   
   public Segment path;
   public Camera3 sampler;
   /**
    * legsA entries are cast to Camera4 and legsB entries to Vector4; each list must hold at least
    * legCount entries, so up to 28.
    */
   public ObjectList legsA, legsB;
   
   public Vector4 startPos;
   
   /**
    * Both arguments are only forwarded to sampler.b along with the foot and ground vectors.
    * Because v_foot is the same object as the field foot, later reads of foot see everything
    * written through v_foot.
    */
   public final void updateStep(float arg0, float arg1) {
      Vector4 v_start = startPos;
      Vector4 v_trail = trailTarget;

      ObjectList legs_A = legsA;
      ObjectList legs_B = legsB;

      Vector4 v_up = up;
      Vector4 v_pivot = pivot;
      Vector4 v_next = footNext;
      Vector4 v_stride = stride;
      Vector4 v_prev = footPrev;

      GameWorld world_ctx = context;
      Vector4 v_ground = ground;
      Vector4 v_foot = foot;

      // When disabled or with no surface, nothing runs and every output keeps its previous value.
      if (enabled && surface != null) {
         sampler.b(v_foot, v_ground, arg0, arg1);
         float[] arr_foot = v_foot.a;
         
         GraphBuilder mapgen = world_ctx.railways;
         TintManager world = world_ctx.landscape;
         
         Zone zone = mapgen.findNearestZone(v_foot, v_ground, true);
         lastSurface = zone;
         
         // A zone that reports non-empty is discarded, so lastSurface stays set only for a found
         // zone whose isEmpty() is true.
         if (zone != null && !zone.isEmpty())
            lastSurface = null;
         
         // With no usable zone, the start point is placed from the terrain: foot is set 0.35 above
         // the height map value at its x and z (a[0], a[2]).
         if (lastSurface == null) {
            v_ground.l(((HeightMap)((TerrainData)world.transportName).d).h(v_foot, v_ground));
            v_foot.a(v_ground);
            
            TerrainData world_ter = (TerrainData)world.transportName;
            v_foot.t(((HeightMap)world_ter.d).d(arr_foot[0], arr_foot[2]) + 0.35f);
            
            v_prev.p(v_foot);
            
            onSurface = surface.isBehind(v_prev);
            hasSurface = true;
            
            // The stride here uses half the Vector4.f value between foot and the surface center,
            // together with that center and the surface end point that onSurface selects.
            v_stride.d(Vector4.f(v_foot, surface.center) / 2.0f, surface.center, surface.getPoint(onSurface));
            
            v_ground.q(v_foot, v_stride);
            v_ground.t(0.0f);
            v_ground.m();
            
            v_next.p(v_ground);
            // Clearing stepping means the next call that finds a different zone restarts the
            // timer.
            stepping = false;
         }
         else {
            // This test uses pivot from the previous call, because pivot is only updated after
            // this branch.
            hasSurface = lastSurface.isInFront(v_pivot);
            
            v_prev.p(lastSurface.center);
            v_next.p(lastSurface.getPoint(hasSurface));
            
            onSurface = surface.isBehind(v_prev);
            
            // The timer and stepTime reset only on the first call of a step. Later calls while
            // stepping still refresh lastPlant with the zone center.
            if (lastSurface != surface) {
               if (!stepping) {
                  stepTimer.start();
                  stepTime = 0.0f;
               }
               
               stepping = true;
               lastPlant.p(lastSurface.center);
            }
         }
         
         v_pivot.p(surface.center);
         v_up.p(surface.getPoint(onSurface));
         
         v_stride.q(v_prev, v_pivot);
         
         // Negative results are clamped to zero, so the factor ranges from 1.2 upward. For
         // example, if Vector4.h returns -0.6, the factor is 0.6 * 0.5 + 1.2 = 1.5; any
         // non-negative result gives 1.2.
         float f_dot = -Vector4.h(v_up, v_next);
            
         if (0.0f > f_dot)
            f_dot = 0.0f;
         
         f_dot = (f_dot * 0.5f) + 1.2f;
         
         Vector4 dir_up = new Vector4(v_up);
         dir_up.l(v_stride.k() * f_dot);
         
         Vector4 dir_next = new Vector4(v_next);
         dir_next.l(v_stride.k() * f_dot);
         
         // The point count is the integer part of v_stride.k() divided by 3 with integer division,
         // plus 4. For example, 20.9 gives 6 + 4 = 10.
         path = new Segment(pivot, dir_up, footPrev, dir_next, ((int)v_stride.k() / 3) + 4, null, false);
         
         TerrainData world_ter = (TerrainData)world.transportName;
         
         float value = 0.0f;
         
         // The path is open once it leaves solid ground and no node crosses its inner part
         open = false;
         
         // Samples are taken every 0.7. Only the first sample that passes hitTest or sits more
         // than 3 above the terrain triggers the inner check. If no sample qualifies, open stays
         // false.
         bridge:
         while (value < path.e) {
            this.path.d(value, v_foot, null);
            
            if (world.hitTest(arr_foot[0], arr_foot[2]) || arr_foot[1] - ((HeightMap)world_ter.d).d(arr_foot[0], arr_foot[2]) > 3.0f) {
               float value_in = 1.75f;
               
               // The inner check skips 1.75 at each end. Any node profile hit cancels the whole
               // scan with open false.
               while (value_in < this.path.e - 1.75f) {
                  path.d(value_in, v_foot, null);

                  for (int i = 0; i < mapgen.getNodeCount(); i++) {
                     WaterTile node = mapgen.getNode(i);
                     
                     if (node.profile.b(foot, 0.7f, 0.7f, target, null)) {
                        open = false;
                        break bridge;
                     }
                  }
                  
                  value_in += 0.7f;
               }
            
               open = true;
               break;
            }
            
            value = value + 0.7f;
         }
         
         // For example, a length of 50 gives floor(4.17) = 4 segments and a stepSize of 12.5. A
         // length of 20 is clamped to 3 segments.
         segmentCount = ((int)((float)(Math.floor(path.e / 12.0f))));
         
         if (segmentCount < 3)
            segmentCount = 3;
         
         stepSize = path.e / segmentCount;
         
         int i_value;
         
         if (!open) {
            // Offset the heights of the path points along its length
            value = 0.0f;
            i_value = 0;
            
            // Each point except the last gets an added height of 4 * O(0, stepSize, d) times (1 -
            // O(length - stepSize, length, d)). Here d is the running sum of c.b for the earlier
            // points.
            while (i_value < this.path.d - 1) {
               this.path.e(i_value, v_foot);
               
               float f2 = arr_foot[1];
               float value_2 = ComponentBase.O(0.0f, stepSize, value) * 4.0f;
               float length = this.path.e;
               
               v_foot.t((1 - ComponentBase.O(length - stepSize, length, value)) * value_2 + f2);
               ((Vector4)this.path.a.a.get(i_value)).p(v_foot);
               
               value += this.path.c.b[i_value];
               i_value++;
            }
         }
         
         legCount = segmentCount - 3;
         
         if (legCount < 0)
            legCount = 0;
         
         if (legCount > 0) {
            if (legCount > 28)
               legCount = 28;
            
            i_value = 0;
            
            // Leg i sits at stepSize * (i + 2). With length 50, the single leg sits at 25.
            while (i_value < legCount) {
               float step_size = stepSize;
               path.d(step_size * i_value + step_size * 2.0f, v_foot, v_ground);
               
               Camera4 v_gear = (Camera4)legs_A.a.get(i_value);
               v_gear.lookAt(v_foot, v_ground, open);
               i_value++;
            }
         }
         
         PathList scorer = pathScorer;
         
         // Negative: blocked, above 1.0E6: no split point, otherwise the split position along the path
         float value2;
         
         scan: {
            noSplit: {
               // A split is considered only when economy.c.d is positive. Any check below that
               // fails leaves through noSplit, which sets value2 to 2.0E6.
               if (world_ctx.economy.c.d > 0) {
                  v_up = upVector;
                  v_up.o(0.0f, 1.0f, 0.0f, 0.0f);
                  
                  float[] arr_prev = v_prev.a;
                  
                  // The start point must be within 0.5 of the surface center height and within
                  // 0.65 of the terrain height. The terrain value from HeightMap.i must score at
                  // least 0.99 against straight up, and the path must be at least 30 long and
                  // accepted by scorer.b.
                  if (Math.abs(arr_prev[1] - surface.center.a[1]) > 0.5f)
                     break noSplit;
                  
                  TerrainData terr = (TerrainData)world.transportName;
                  TerrainData terr_2 = (TerrainData)world.transportName;
                  
                  if (Vector4.h(((HeightMap)terr.d).i(arr_prev[0], arr_prev[2]), v_up) < 0.99f)
                     break noSplit;
                  
                  if (Math.abs(arr_prev[1] - ((HeightMap)terr_2.d).d(arr_prev[0], arr_prev[2])) > 0.65f)
                     break noSplit;
                  
                  if (path.e < 30.0f || !scorer.b(world_ctx, path))
                     break noSplit;
                  
                  i_value = 0;
                  
                  // Any leg position inside a node profile (0.9, 0.7) cancels the split.
                  while (i_value < legCount) {
                     Camera4 v_leg = (Camera4)legs_A.a.get(i_value);
                     
                     int i_road = 0;
                     
                     while (i_road < mapgen.getNodeCount()) {
                        WaterTile road = mapgen.getNode(i_road);
                        
                        if (road.profile.b(v_leg.position, 0.9f, 0.7f, null, null)) {
                           break noSplit;
                        }
                        
                        i_road++;
                     }
                     
                     i_value++;
                  }
                  
                  // Zones that link to each other directly, or through a third zone that links to
                  // both, give no split.
                  if (lastSurface != null) {
                     if (surface.linksTo(lastSurface))
                        break noSplit;
                     
                     i_value = 0;
                     
                     while (i_value < mapgen.getZoneCount()) {
                        Zone node2 = mapgen.getZone(i_value);
                        
                        if (node2.linksTo(surface) && node2.linksTo(lastSurface)) {
                           break noSplit;
                        }
                        
                        i_value++;
                     }
                  }
                  
                  // When hitTest is true at the start point, control falls out of noSplit and
                  // gives 2.0E6.
                  if (!world.hitTest(arr_prev[0], arr_prev[2])) {
                     value2 = scorer.c(path, 0.99f);
                     
                     // A non-negative result from scorer.c is used directly as the split position.
                     if (value2 >= 0.0f)
                        break scan;
                     
                     GameWorld2 bld_world = world_ctx.buildings;
                     Scene rail_grid = world_ctx.powerGrid;
                     
                     value2 = 1.75f;
                     
                     // Find the first blocked point along the path
                     found: {
                        // The position of the first sample rejected by any check below stays in
                        // value2 as the split. A run with no rejection gives -1, which is the
                        // blocked outcome.
                        while (value2 < path.e - 1.75f) {
                           path.d(value2, v_foot, null);
                           
                           i_value = 0;
                           
                           while (i_value < bld_world.getObjectCount()) {
                              if (bld_world.getObjectAt(i_value).G(arr_foot[0], arr_foot[2], 0.7f)) {
                                 break found;
                              }

                              i_value++;
                           }
                           
                           i_value = 0;
                           
                           while (i_value < rail_grid.j()) {
                              Building2 bld2 = rail_grid.h(i_value);

                              if (ComponentBase.f(arr_foot[0], arr_foot[2], 0.7f, bld2.b.a[0], bld2.b.a[2], 2.0f)) {
                                 break found;
                              }

                              i_value++;
                           }
                           
                           float step_size = stepSize;
                           // Type 2 applies within stepSize of either end. There, any node hit
                           // rejects the sample; in the middle, only node index 1 or 2, or a
                           // foot-to-target height gap under 3.99, rejects it.
                           int i_type = !(value2 < step_size) && !(value2 > path.e - step_size) ? 1 : 2;
                           
                           i_value = 0;
                           
                           while (i_value < mapgen.getNodeCount()) {
                              WaterTile node = mapgen.getNode(i_value);
                              
                              if (node.profile.b(foot, 0.7f, 0.7f, target, null)) {
                                 if (node.index == 2 || i_type == 2 || node.index == 1
                                       || foot.a[1] - target.a[1] < 3.99f) {
                                    break found;
                                 }
                              }
                              
                              i_value++;
                           }
                           
                           float vl = ((HeightMap)terr_2.d).d(arr_foot[0], arr_foot[2]);
                           float vl_2 = surface.center.a[1];
                           
                           // The sample is rejected when the terrain is more than 0.5 above the
                           // surface center.
                           if (vl - 0.5f > vl_2) {
                              break found;
                           }
                           
                           i_value = 0;
                           
                           while (i_value < rail_grid.e()) {
                              float dist = rail_grid.d(i_value).b(arr_foot[0], arr_foot[2], 0.7f);
                              
                              // A non-negative result within 5 of the sample height rejects it.
                              if (dist >= 0.0f && Math.abs(dist - arr_foot[1]) < 5.0f) {
                                 break found;
                              }
                              
                              i_value++;
                           }
                           
                           value2 += 0.7f;
                        }
                        
                        value2 = -1.0f;
                     }
                     
                     break scan;
                  }
               }
            }
            
            value2 = 2.0E6f;
         }
         
         // Blocked: both positions become neutral, reversed is set, and every active legsB entry
         // is set to lowTarget.
         if (value2 < 0.0f) {
            rangeMin = -1.0f;
            rangeMax = -1.0f;
            fromPos = toPos = neutral;
            
            reversed = true;
            
            i_value = 0;
            
            while (i_value < legCount) {
               Vector4 v_dstleg = (Vector4)legs_B.a.get(i_value);
               v_dstleg.p(lowTarget);
               i_value++;
            }
            
            return;
         }
         
         // No split: both positions become the trail target and the legs go to startPos.
         if (value2 > 1000000.0f) {
            rangeMin = 0.0f;
            rangeMax = -1.0f;
            fromPos = toPos = v_trail;
            reversed = false;
            
            i_value = 0;
            
            while (i_value < legCount) {
               Vector4 dst_v = (Vector4)legs_B.a.get(i_value);
               dst_v.p(v_start);
               i_value++;
            }
            
            return;
         }
         
         // For example, a split value of 40 gives the range 37..43, running from the trail target
         // to the lead target.
         rangeMin = value2 - 3.0f;
         rangeMax = value2 + 3.0f;
         toPos = leadTarget;
         fromPos = v_trail;
         reversed = false;
         
         i_value = 0;
         while (i_value < legCount) {
            Vector4 v_dstleg2 = (Vector4)legs_B.a.get(i_value);
            v_dstleg2.p(v_start);
            i_value++;
         }
      }
   }
   
}
