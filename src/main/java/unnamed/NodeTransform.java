/*
 * Pairs a label with a transform built once in the constructor. The transform is the product of a
 * translation to (x, y, z) and a rotation by rotation about the y axis.
 */
package unnamed;

public final class NodeTransform {

    public Label label;
    public final Matrix4 transform;

    public NodeTransform(Label label, float x, float y, float z, float rotation) {
        this.label = label;
        this.transform = new Matrix4();

        Matrix4 translation = new Matrix4();
        Matrix4 rotationMatrix = new Matrix4();
        translation.setTranslation(x, y, z);
        rotationMatrix.setRotation(rotation, 0f, 1f, 0f);
        transform.setProduct(translation, rotationMatrix);
    }
}
