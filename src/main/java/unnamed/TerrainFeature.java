/*
 * Describes one terrain feature whose kind picks its variant: 0 mesa, 1 mountain, 2 river, 3 rock,
 * and 4 or any other value sea, as getTypeName shows. The path getters build asset paths under
 * features/ and name, with a file chosen by kind, and return null for assets that kind lacks.
 * hitTest checks bounds, then casts a vertical ray through the mesh triangles, using the shared
 * direction and ray vectors as scratch. The lifecycle and setter methods do nothing for any kind.
 */
package unnamed;

public final class TerrainFeature implements LakeSource {
   /**
    * Fixed at construction; every switch treats values outside 0–3 the same as 4.
    */
   public final int kind;
   public String name;
   /**
    * The triangles that hitTest walks; they are read only after the bounds check passes.
    */
   public TaggedHolder mesh;
   public CollisionBounds bounds;
   /**
    * Scratch vectors overwritten by each hitTest call: direction receives the ray origin and ray
    * receives the downward direction, so both must be assigned before the first call.
    */
   public Vector4 direction, ray;

   public TerrainFeature(int kind) {
      super();
      this.kind = kind;
   }

   private final void clearCache() {
   }

   private final void dispose() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
      }
   }

   private final void flush() {
   }

   private final void release() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
      }
   }

   private final void reset() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
      }
   }

   /**
    * Only river (2) and sea (4 and others) have a caps file; the other kinds return null.
    */
   @Override
   public final String getCapsPath() {
      switch(this.kind) {
      case 0:
      case 1:
      case 3:
         return null;
      case 2:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/caps.me");
      case 4:
      default:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/caps.me");
      }
   }

   /**
    * No kind has a detail file, so this is null for every kind.
    */
   @Override
   public final String getDetailPath() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
         return null;
      }
   }

   /**
    * Only mountain (1) has a second texture; every other kind returns null.
    */
   @Override
   public final String getDetailTexturePath() {
      switch(this.kind) {
      case 0:
      case 2:
      case 3:
      case 4:
      default:
         return null;
      case 1:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/texture2.jpg");
      }
   }

   /**
    * Extensions differ by kind: mesa, river and sea use .jpga files, while mountain and rock use
    * .jpg. River and sea also use their own base names.
    */
   @Override
   public final String getDiffusePath() {
      switch(this.kind) {
      case 0:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/texture.jpga");
      case 1:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/texture.jpg");
      case 2:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/river.jpga");
      case 3:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/texture.jpg");
      case 4:
      default:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/sea.jpga");
      }
   }

   /**
    * Only river has foam, and it points at water.me, the same file name that getWaterPath gives
    * sea.
    */
   @Override
   public final String getFoamPath() {
      switch(this.kind) {
      case 0:
      case 1:
      case 3:
         return null;
      case 2:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/water.me");
      case 4:
      default:
         return null;
      }
   }

   /**
    * Null for every kind.
    */
   @Override
   public final String getLightmapPath() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
         return null;
      }
   }

   /**
    * Every kind except rock (3) has a mask file.
    */
   @Override
   public final String getMaskPath() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/mask.me");
      case 3:
         return null;
      case 4:
      default:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/mask.me");
      }
   }

   /**
    * The mesh file name is the same for every kind, so only name changes the path.
    */
   @Override
   public final String getMeshPath() {
      switch(this.kind) {
      case 0:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/mesh.me");
      case 1:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/mesh.me");
      case 2:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/mesh.me");
      case 3:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/mesh.me");
      case 4:
      default:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/mesh.me");
      }
   }

   /**
    * Returns name for every kind, or null if it was never assigned.
    */
   @Override
   public final String getName() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
         return this.name;
      }
   }

   /**
    * Null for every kind; getOffset and getSpecularPath below behave the same way.
    */
   @Override
   public final String getNormalPath() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
         return null;
      }
   }

   @Override
   public final Vector4 getOffset() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
         return null;
      }
   }

   @Override
   public final String getSpecularPath() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
         return null;
      }
   }

   /**
    * Rock's map path is texture.jpg, identical to its diffuse path; the other kinds use a separate
    * map file.
    */
   @Override
   public final String getTexturePath() {
      switch(this.kind) {
      case 0:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/texturemap.jpga");
      case 1:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/texturemap.jpg");
      case 2:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/rivermap.jpga");
      case 3:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/texture.jpg");
      case 4:
      default:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/seamap.jpga");
      }
   }

   /**
    * Also serves as the reference for which kind number means which feature.
    */
   @Override
   public final String getTypeName() {
      switch(this.kind) {
      case 0:
         return "mesa";
      case 1:
         return "mountain";
      case 2:
         return "river";
      case 3:
         return "rock";
      case 4:
      default:
         return "sea";
      }
   }

   @Override
   public final String getWaterPath() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
         return null;
      case 4:
      default:
         return StringUtil.concat(new StringBuilder("features/"), this.name, "/water.me");
      }
   }

   // Casts a ray straight down from high above (x, z) against the mesh triangles.
   @Override
   public final boolean hitTest(float x, float z) {
      // All five branches run identical code, so the kind makes no difference to the result. A
      // point outside bounds returns false without touching the mesh, but mesh, bounds, direction
      // and ray must all be non-null.
      switch(this.kind) {
      case 0: {
         TaggedHolder mesh = this.mesh;
         Vector4 ray = this.ray;
         Vector4 direction = this.direction;
         if(this.bounds.contains(x, z)) {
            // The origin sits at height 10000 directly above the query point, with w 1 marking a
            // point; the direction below gets w 0 as a pure vector.
            direction.set(x, 10000.0F, z, 1.0F);
            ray.set(0.0F, -1.0F, 0.0F, 0.0F);

            // getStopCount is read on each pass, and a mesh with no triangles falls through to
            // false.
            for(int i = 0; i < mesh.getStopCount(); ++i) {
               Triangle triangle = mesh.getStop(i);
               float hit = BuildInfo.intersect(triangle.vertexA.values, triangle.vertexB.values, triangle.vertexC.values, direction, ray);
               // Only a strictly positive result from BuildInfo.intersect counts as a hit, and the
               // first one found ends the search.
               if(hit > 0.0F) {
                  return true;
               }
            }
         }
         // Leaves the switch and reaches the shared false at the end.
         break;
      }
      case 1: {
         TaggedHolder mesh = this.mesh;
         Vector4 ray = this.ray;
         Vector4 direction = this.direction;
         if(this.bounds.contains(x, z)) {
            direction.set(x, 10000.0F, z, 1.0F);
            ray.set(0.0F, -1.0F, 0.0F, 0.0F);

            for(int i = 0; i < mesh.getStopCount(); ++i) {
               Triangle triangle = mesh.getStop(i);
               float hit = BuildInfo.intersect(triangle.vertexA.values, triangle.vertexB.values, triangle.vertexC.values, direction, ray);
               if(hit > 0.0F) {
                  return true;
               }
            }
         }
         break;
      }
      case 2: {
         TaggedHolder mesh = this.mesh;
         Vector4 ray = this.ray;
         Vector4 direction = this.direction;
         if(this.bounds.contains(x, z)) {
            direction.set(x, 10000.0F, z, 1.0F);
            ray.set(0.0F, -1.0F, 0.0F, 0.0F);

            for(int i = 0; i < mesh.getStopCount(); ++i) {
               Triangle triangle = mesh.getStop(i);
               float hit = BuildInfo.intersect(triangle.vertexA.values, triangle.vertexB.values, triangle.vertexC.values, direction, ray);
               if(hit > 0.0F) {
                  return true;
               }
            }
         }
         break;
      }
      case 3: {
         TaggedHolder mesh = this.mesh;
         Vector4 ray = this.ray;
         Vector4 direction = this.direction;
         if(this.bounds.contains(x, z)) {
            direction.set(x, 10000.0F, z, 1.0F);
            ray.set(0.0F, -1.0F, 0.0F, 0.0F);

            for(int i = 0; i < mesh.getStopCount(); ++i) {
               Triangle triangle = mesh.getStop(i);
               float hit = BuildInfo.intersect(triangle.vertexA.values, triangle.vertexB.values, triangle.vertexC.values, direction, ray);
               if(hit > 0.0F) {
                  return true;
               }
            }
         }
         break;
      }
      case 4:
      default: {
         TaggedHolder mesh = this.mesh;
         Vector4 ray = this.ray;
         Vector4 direction = this.direction;
         if(this.bounds.contains(x, z)) {
            direction.set(x, 10000.0F, z, 1.0F);
            ray.set(0.0F, -1.0F, 0.0F, 0.0F);

            for(int i = 0; i < mesh.getStopCount(); ++i) {
               Triangle triangle = mesh.getStop(i);
               float hit = BuildInfo.intersect(triangle.vertexA.values, triangle.vertexB.values, triangle.vertexC.values, direction, ray);
               if(hit > 0.0F) {
                  return true;
               }
            }
         }
      }
      }

      return false;
   }

   /**
    * False for every kind; isRenderable below is true for every kind.
    */
   @Override
   public final boolean isHidden() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      default:
         return false;
      }
   }

   @Override
   public final boolean isRenderable() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      default:
         return true;
      }
   }

   /**
    * The land kinds (mesa, mountain, rock) are walkable; river and sea are not.
    */
   @Override
   public final boolean isWalkable() {
      switch(this.kind) {
      case 0:
         return true;
      case 1:
         return true;
      case 2:
         return false;
      case 3:
         return true;
      case 4:
      default:
         return false;
      }
   }

   /**
    * Does nothing for any kind, like update and the private setters below.
    */
   @Override
   public final void onReset() {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
      }
   }

   private final void setOffset(Vector4 value) {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
      }
   }

   private final void setRotation(Vector4 value) {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
      }
   }

   private final void setScale(Vector4 value) {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
      }
   }

   private final void setTarget(Vector4 value) {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
      }
   }

   private final void setTranslation(Vector4 value) {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
      }
   }

   @Override
   public final void update(Vector4 value) {
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      default:
      }
   }
}
