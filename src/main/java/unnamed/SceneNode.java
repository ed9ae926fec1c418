package unnamed;

/**
 * create() returns a fresh node and does not carry over state or the transform values.
 */
public final class SceneNode implements Copyable {
   public AnimationState state;
   public final Matrix4 transform;

   public SceneNode() {
      super();
      this.transform = new Matrix4();
   }

   @Override
   public final Object create() {
      return new SceneNode();
   }
}
