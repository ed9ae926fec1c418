/*
 * Plain holder that pairs a LayoutBuilder with a Mesh and has no behavior.
 */
package unnamed;

public final class ModelBinding {

    public LayoutBuilder model;
    public Mesh texture;

}
