/*
 * Builds and drives a progress bar node made of a base bar image, an overlay image drawn only over
 * the filled part, a glow image, and a spinner that holds a centered table with a text label and
 * an icon. The three-argument constructor assembles that child tree. onUpdate copies width, text,
 * icon and scale from this node's properties into the children, updates them, and computes the
 * fill width. onDraw then draws the layers, clipping the overlay to that width.
 */
package unnamed;

public final class ProgressBar extends Node {
  /**
   * The no-argument constructor sets MODE_NARROW and builds no children; the three-argument one
   * always sets MODE_NORMAL, whatever small and wide are.
   */
  private static final int MODE_NARROW = 0;
  private static final int MODE_NORMAL = 1;

  /**
   * Despite the name, this is a filled width in the same units as the width property: onUpdate
   * sets it to the ratio property times width, and onDraw uses it as the clip width.
   */
  public float ratio;
  public final int mode;

  /**
   * Bar is the first child added to this node, and onDraw takes the clip height from
   * getFirstChild().
   */
  public Image bar;
  public Image barOverlay;
  public Image barGlow;
  public Spinner spinner;
  public TextLabel label;
  public Icon2 icon;

  /**
   * small selects the bar and overlay image names, and the glow name is the same either way. wide
   * sets centerVertically to renderer.scaled(-1) instead of 0, uses the h2 font in black with no
   * background instead of white h3 on black, and puts the icon before the label.
   */
  public ProgressBar(UiRenderer renderer, boolean small, boolean wide) {
    mode = MODE_NORMAL;

    Image bar = new Image();
    this.bar = bar;
    Image barOverlay = new Image();
    this.barOverlay = barOverlay;
    Image barGlow = new Image();
    this.barGlow = barGlow;
    Node table = new Table();
    table.setBooleanProperty("center", true);
    table.setFloatProperty("margin", renderer.scaled(2));

    if (small) {
      bar.setStringProperty("name", "progresssmall");
      barOverlay.setStringProperty("name", "progress1small");
      barGlow.setStringProperty("name", "progressglow");
    } else {
      bar.setStringProperty("name", "progress");
      barOverlay.setStringProperty("name", "progress1");
      barGlow.setStringProperty("name", "progressglow");
    }

    Spinner spinner = new Spinner(1);
    this.spinner = spinner;
    Node layout = new LayoutElement();

    if (wide) {
      layout.setFloatProperty("centerVertically", renderer.scaled(-1));
    } else {
      layout.setFloatProperty("centerVertically", 0);
    }

    layout.setFloatProperty("centerHorizontally", 0);
    TextLabel label = new TextLabel();
    this.label = label;

    if (wide) {
      label.setStringProperty("font", "bold.h2");
    } else {
      label.setStringProperty("font", "bold.h3");
    }

    if (wide) {
      label.setStringProperty("color", "black");
    } else {
      label.setStringProperty("color", "white");
      label.setStringProperty("backgroundColor", "black");
    }

    Icon2 icon = new Icon2();
    this.icon = icon;

    // Insertion order sets the table's order: icon then label when wide, label then icon
    // otherwise.
    if (wide) {
      icon.parent = table;
      table.children.add(icon);
      label.parent = table;
      table.children.add(label);
    } else {
      label.parent = table;
      table.children.add(label);
      icon.parent = table;
      table.children.add(icon);
    }

    // Each parent link is set along with its child list, giving this tree: this node holds bar,
    // overlay, glow and spinner in that order; spinner holds layout, which holds table.
    bar.parent = this;
    children.add(bar);
    barOverlay.parent = this;
    children.add(barOverlay);
    barGlow.parent = this;
    children.add(barGlow);
    table.parent = layout;
    layout.children.add(table);
    layout.parent = spinner;
    spinner.children.add(layout);
    spinner.parent = this;
    children.add(spinner);
  }

  public ProgressBar() {
    mode = MODE_NARROW;
  }

  /**
   * Both mode branches run the same steps in the same order; only MODE_NORMAL clamps a negative
   * fill width to 0.
   */
  @Override
  public final void onUpdate(SpriteBatch batch, Attributes attributes, float tx, float ty) {
    Attributes properties = this.properties;

    switch (mode) {
      case MODE_NARROW: {
        // Width goes into all three images before they update, so each lays out at the current
        // width.
        float width = properties.getFloat("width");
        bar.setFloatProperty("width", width);
        barOverlay.setFloatProperty("width", width);
        barGlow.setFloatProperty("width", width);
        bar.update(batch, attributes, tx, ty);
        barOverlay.update(batch, attributes, tx, ty);
        barGlow.update(batch, attributes, tx, ty);
        Node spinner = this.spinner;
        // The spinner is sized from the bar's positionX and positionY, so the bar must update
        // first or the spinner gets stale values.
        spinner.setFloatProperty("width", bar.positionX);
        spinner.setFloatProperty("height", bar.positionY);
        label.setStringProperty("text", properties.getString("text"));
        Node icon = this.icon;
        icon.setStringProperty("name", properties.getString("icon"));
        icon.setFloatProperty("scale", properties.getFloat("scale"));
        // Label text, icon name and icon scale are set before the spinner updates, so its subtree
        // lays out with them.
        spinner.update(batch, attributes, tx, ty);
        // Example: a ratio property of 0.25 with width 200 gives a fill width of 50.
        ratio = properties.getFloat("ratio") * width;
        // This node takes its own positionX and positionY from the bar.
        positionX = bar.positionX;
        positionY = bar.positionY;
        break;
      }

      case MODE_NORMAL: {
        float width = properties.getFloat("width");
        bar.setFloatProperty("width", width);
        barOverlay.setFloatProperty("width", width);
        barGlow.setFloatProperty("width", width);
        bar.update(batch, attributes, tx, ty);
        barOverlay.update(batch, attributes, tx, ty);
        barGlow.update(batch, attributes, tx, ty);
        Node spinner = this.spinner;
        spinner.setFloatProperty("width", bar.positionX);
        spinner.setFloatProperty("height", bar.positionY);
        label.setStringProperty("text", properties.getString("text"));
        Node icon = this.icon;
        icon.setStringProperty("name", properties.getString("icon"));
        icon.setFloatProperty("scale", properties.getFloat("scale"));
        spinner.update(batch, attributes, tx, ty);
        ratio = properties.getFloat("ratio") * width;

        // A negative ratio property would give a negative clip width; here it becomes 0, so no
        // overlay shows.
        if (ratio < 0) {
          ratio = 0;
        }

        positionX = bar.positionX;
        positionY = bar.positionY;
        break;
      }
    }
  }

  /**
   * Draw order is bar, clipped overlay, glow, spinner, so glow and spinner sit above the fill.
   */
  @Override
  public final void onDraw(SpriteBatch batch, Attributes attributes, Matrix4 transform, float opacity, int offset) {
    switch (mode) {
      case MODE_NARROW: {
        bar.draw(batch, attributes, transform, opacity, offset);
        // Clip the overlay to the filled part of the bar.
        batch.clipRect(transform, 0, ratio, getFirstChild().positionY);
        // The clip runs from x 0 to the fill width and is as tall as the first child, the bar.
        barOverlay.draw(batch, attributes, transform, opacity, offset);
        // The flush sits between the clipped overlay and the glow, so the overlay's queued draws
        // are sent before anything else is added to the batch.
        batch.flush();
        barGlow.draw(batch, attributes, transform, opacity, offset);
        spinner.draw(batch, attributes, transform, opacity, offset);
        break;
      }

      case MODE_NORMAL: {
        bar.draw(batch, attributes, transform, opacity, offset);
        batch.clipRect(transform, 0, ratio, getFirstChild().positionY);
        barOverlay.draw(batch, attributes, transform, opacity, offset);
        batch.flush();
        barGlow.draw(batch, attributes, transform, opacity, offset);
        spinner.draw(batch, attributes, transform, opacity, offset);
        break;
      }
    }
  }
}
