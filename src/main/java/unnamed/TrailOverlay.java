/*
 * Moves a trail child node along a straight line that starts at a followed scene node and ends at
 * a point given by properties. onUpdate runs on each pass. It resets the timer whenever activation
 * toggles, sets the start and end points, updates the trail node and copies its size. animate
 * advances the timer, interpolates a point between the two ends and writes it into
 * offsetTransform. onDraw combines the parent transform with that offset. animate relies on the
 * start and end points, speed and size that onUpdate stored.
 */
package unnamed;

public final class TrailOverlay extends Node implements Animation3 {

  public Matrix4 transform;
  public Matrix4 offsetTransform;

  public UiRenderer markerSource;
  
  public Vector4 startPoint;
  public Vector4 endPoint;
  public Vector4 tempPoint;
  public Vector4 interpolated;
 
  public float speed;
  public float elapsed;

  /**
   * Last seen value of the activate property, used to detect toggles.
   */
  public boolean wasActive;

  @Override
  public final void onUpdate(SpriteBatch batch, Attributes viewData, float parentX, float parentY) {
    Vector4 v2 = this.endPoint;
    Vector4 v1 = this.startPoint;
    Vector4 normal = this.tempPoint;
    Attributes props = properties;


    boolean activate = props.getBoolean("activate");
    // Either toggle, on or off, resets elapsed, so each activation restarts the trail at its start
    // point.
    if (activate != this.wasActive) {
      this.wasActive = activate;
      this.elapsed = 0f;
    } 

    if (activate) {
      this.speed = props.getFloat("speed");

      float x1, y1;
      String followName = props.getString2("follow");
      Node followed = markerSource.findScene(followName);
      if (followed != null) {
        float[] values = followed.position.values;
        x1 = values[0];
        float top = values[1];
        // Trail starts at the middle of the followed node's height
        y1 = followed.positionY / 2f + top;
      } else {
        // Without a followed node, the trail starts at the origin.
        y1 = 0f;
        x1 = 0f;
      }

      float endX = props.getFloat("endX");
      float endY = props.getFloat("endY");

      v1.set(x1, y1, 0, 1f); 
      v2.set(endX, endY, 0, 1f); 

      // tempPoint receives the unit direction from start to end, then turned by rotate90.
      normal.subtract(v2, v1);
      normal.normalize();
      normal.rotate90();

      getTrailNode().update(batch, viewData, parentX, parentY);

      // Update dimensions
      this.positionX = getTrailNode().positionX;
      this.positionY = getTrailNode().positionY;
    }
  }

  @Override
  public final void animate(int tick, float interpolation) {
    Vector4 interpolated = this.interpolated;

    Attributes props = properties;
    if (!props.getBoolean("activate")) {
      return; 
    }

    this.elapsed += interpolation;

    // Example: with speed 2 and elapsed 250000, a is 0.5. At 750000, a is 1.5, and % 1f again
    // gives 0.5, so the trail loops once per whole unit of a.
    float a = this.speed * elapsed / 1000000f;
    float frac = MathUtil.clamp(0f, 1f, a % 1f); 

    interpolated.lerp(frac, this.startPoint, endPoint);

    float[] values = interpolated.values;
    // Example: a trail node 20 wide and 10 high at point (100, 50) is shifted to (90, 40).
    interpolated.setX(values[0] - this.positionX / 2f);  
    interpolated.setY(values[1] - this.positionY);

    this.offsetTransform.apply(interpolated); 

    // Keep the elapsed time from growing without bound
    if (elapsed > 1e8f) {
      elapsed -= 1e8f;
    }
  }

  @Override
  public final void onDraw(SpriteBatch batch, Attributes viewData, Matrix4 parentTransform, float parentX, int parentY) {
    // Nothing is drawn while inactive, matching the early return in animate.
    Attributes props = properties;
    if (!props.getBoolean("activate")) {
      return; 
    }

    // transform is overwritten on each draw with the parent transform combined with the offset
    // that animate last applied.
    Matrix4 m1 = transform;
    m1.multiply(parentTransform, this.offsetTransform);

    getTrailNode().draw(batch, viewData, transform, parentX, parentY);
   }
}
