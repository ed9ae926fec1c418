/*
 * Node whose behaviour is chosen by mode. Mode 0 sizes an image background to the width property,
 * updates an icon, derives its own size from both, and moves two matrices. Any other mode drives a
 * pool of 50 marker children: it hides all of them, then projects each route's position through
 * the camera and shows, labels and positions a child for each route whose projection falls near
 * the view. It also sets a multi-route warning flag and tip text. onDraw reads the matrices that
 * onUpdate moved, so update must run before draw.
 */
package unnamed;

public final class RouteMarkerLayer extends Node {

  /**
   * 0 selects the image-and-icon layout; every other value selects the route-marker behaviour.
   */
  public final int mode;
  public Matrix4 transform;
  /**
   * The four Object fields are cast per mode. Mode 0 expects markerPos and anchor to be Matrix4,
   * background an Image and content an Icon2. Other modes expect markerPos to be an ObjectList of
   * Matrix4, anchor and content Vector4, and background a UiRenderer. A mismatch throws
   * ClassCastException at the cast.
   */
  public Object markerPos;
  public Object anchor;
  public Object background;
  public Object content;

  public RouteMarkerLayer(int mode) {
    this.mode = mode;
  }

  @Override
  public final void onUpdate(SpriteBatch batch, Attributes viewData, float parentX, float parentY) {
    switch (mode) {
    case 0:
      Attributes props = this.properties;
      float outerWidth = props.getFloat("width");
      float innerWidth = props.getFloat("ratio");

      Image image = (Image) background;
      image.setFloatProperty("width", outerWidth);
      image.update(batch, viewData, parentX, parentY);

      Icon2 icon = (Icon2) content;
      icon.update(batch, viewData, parentX, parentY);

      // Worked example: with image.positionX 100, image.positionY 20, icon positionX 8 and ratio
      // 0.5, this node becomes 108 by 36. markerPos then moves by x = (108 - 8 - 2) * 0.5 + 1 = 50
      // and y = 28.
      float borderSize = icon.positionX;

      this.positionX = image.positionX + borderSize;
      this.positionY = image.positionY + 2 * borderSize;

      ((Matrix4) anchor).translate(borderSize / 2, borderSize, 0);
      ((Matrix4) markerPos).translate((this.positionX - borderSize - 2) * innerWidth + 1,
          image.positionY + borderSize,
          0); 
      break;

    default:
      Vector4 pp = (Vector4) content;
      Vector4 a = (Vector4) anchor;
      UiRenderer uiSystem = (UiRenderer) background;
      TrainConsist train = (TrainConsist) viewData.getValue("editTrain");
      BillingManager routeSet = train.routeSet;

      // When inactive, it returns before the hiding loop, so the children keep whatever state the
      // last active pass left.
      boolean isActive = this.properties.getBoolean("activate");
      if (!isActive) {
        return;
      }

      Camera3 camera = (Camera3) viewData.getValue("camera");
      int numVisibleMarkers = 0;

      // Both loops call getChild with indices 0 to 49, and markerPos items are read at those
      // indices, so this node needs at least 50 children and 50 matrices.
      final int maxMarkers = 50;

      // Hide all marker children first
      for (int i = 0; i < maxMarkers; i++) {
        Node node = getChild(i);
        node.setBooleanProperty("visible", false);
        node.update(batch, viewData, parentX, parentY);
      }

      // Stops at the last route or once 50 markers are shown, whichever comes first.
      for (int i = 0; i < routeSet.getRouteCount() && numVisibleMarkers < maxMarkers; i++) {
        TrainRoute route = routeSet.getRoute(i);

        boolean valid = route.valid;
        // Compared by reference, not with equals.
        boolean selected = (TrainRoute) routeSet.selected == route;

        // Project position to screen coordinates
        pp.setPosition(route.position);
        camera.project(a, pp);
        float[] values = a.values;
        // Math.round on a float returns an int, which is widened back to float, so positions land
        // on whole pixels.
        float x = Math.round(values[0]);
        float y = Math.round(values[1]);

        // Example: if scaled(50) is 50 and viewWidth is 800, a marker is kept when -50 <= x < 850.
        // y uses the 100-unit cutoff in the same way.
        float leftCutoff = uiSystem.scaled(50);
        float topCutoff = uiSystem.scaled(100);

        // Do NOT add markers for those that are outside of view
        if (!(x < -leftCutoff || x >= (float) uiSystem.viewWidth + leftCutoff
            || y < -topCutoff || y >= (float) uiSystem.viewHeight + topCutoff)) {
          // Visible markers fill child slots from 0 upward, so slots stay packed no matter how
          // many routes are skipped.
          Node node = getChild(numVisibleMarkers);
          node.setBooleanProperty("visible", true);
          node.setStringProperty("name", "marker1");
          node.setStringProperty("waypointId", route.id);

          int index = routeSet.indexOf(route);
          // The label letter comes from the route's index, e.g. index 2 gives "C".
          char ch = (char) ('A' + index);
          node.setStringProperty("text", Character.toString(ch));

          // The selected route's marker is drawn at full scale with the h2 font; the others use
          // 0.7 and h3.
          if (selected) {
            node.setFloatProperty("scale", 1.0f);
            node.setStringProperty("font", "bold.h2");
          } else {
            node.setFloatProperty("scale", 0.7f);
            node.setStringProperty("font", "bold.h3");
          }
          node.update(batch, viewData, parentX, parentY);

          // Also update Transform
          Matrix4 t = ((Matrix4) ((ObjectList) markerPos).items.get(numVisibleMarkers));
          // This slot's matrix is the one onDraw multiplies with the parent transform for the same
          // child index.
          t.translate(x, y, 0);

          numVisibleMarkers++;
        }
      }

      TrainRoute selectedRoute = routeSet.findRoute((TrainRoute) routeSet.selected);
      if (routeSet.hasMultiRoute() && selectedRoute != null && selectedRoute.getRouteCount() > 1) {
        // Change the Path info text to display the number of alternatives

        uiSystem.drawQueue.setFlag("showMultiRouteWarning", true);

        // Example: with 3 routes and the selected one at index 0, idx wraps to 2. The text then
        // names paths between "C" and "A".
        int idx = routeSet.indexOf((TrainRoute) routeSet.selected) - 1;
        if (idx < 0) {
          idx = routeSet.getRouteCount() - 1;
        }
        char ch1 = (char) ('A' + idx);
        String s1 = Character.toString(ch1);

        char ch2 = (char) ('A' + routeSet.indexOf((TrainRoute) routeSet.selected));
        String s2 = Character.toString(ch2);

        uiSystem.drawQueue.setString("tipText", Translator.translateFormat("{0} possible paths between {1} and {2}", selectedRoute.getRouteCount(), s1,
            s2));
      } else {
        // The flag is cleared on every active pass without multiple alternatives, so the warning
        // does not linger.
        uiSystem.drawQueue.setFlag("showMultiRouteWarning", false);
      }
      break;
    }
  }

  @Override
  public final void onDraw(SpriteBatch batch, Attributes viewData, Matrix4 parentTransform, float parentX, int parentY) {
    // Mode 0 reuses one transform matrix: it is filled for the background, used, then overwritten
    // for the icon, so each draw must follow its own multiply.
    switch (mode) {
    case 0:
      Matrix4 t1 = transform;
      t1.multiply(parentTransform, (Matrix4) anchor);
      ((Image) background).draw(batch, viewData, transform, parentX, parentY);

      t1.multiply(parentTransform, (Matrix4) markerPos);
      ((Icon2) content).draw(batch, viewData, transform, parentX, parentY);
      break;

    default:
      TrainConsist train = (TrainConsist) viewData.getValue("editTrain");
      BillingManager routeSet = train.routeSet;

      // Inactive mode draws nothing, matching the early return in onUpdate.
      boolean isActive = properties.getBoolean("activate");
      if (!isActive) {
        return;
      }

      // Draw every marker child with its own transform
      for (int i = 0; i < 50; i++) {
        // All 50 slots are drawn, hidden ones included; the visible property set in onUpdate is
        // left for each child to honour.
        Node node = getChild(i);

        Matrix4 t = transform;
        t.multiply(parentTransform, (Matrix4) ((ObjectList) markerPos).items.get(i));
        node.draw(batch, viewData, transform, parentX, parentY);
      }
      break;
    }
  }
}
