/*
 * Plain mutable record of animation data: a template buffer, a mesh, slot arrays, object lists, a
 * reader and four frame counters.
 */
package unnamed;

public final class AnimationState {
   public VertexBuffer template;

   public ObjectList animation;
   public FloatArray2 leftSlot;
   public Mesh mainHand;
   public FloatArray2 rightSlot;
   public ObjectList leftHand;
   public ObjectList rightHand;
   public BinaryReader transform;
   public int frameIndex;
   public int loopCount;
   public int frameCount;
   public int frameDuration;
}
