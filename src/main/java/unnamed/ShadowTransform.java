/*
 * Pooled object whose update builds a transform for a box spanning two points: it is placed at
 * their midpoint raised by 5 units, oriented along the start-to-end direction with the vertical
 * axis kept upright, scaled, and passed through the camera into result. The Matrix4 and Vector4
 * fields are reused scratch storage, so one instance must not run two updates at once.
 */
package unnamed;

public final class ShadowTransform implements ObjectFactory {
    public final Matrix4 basis;
    public final Vector4 center;
    public final Matrix4 combined;
    public final Matrix4 intermediate;
    public Owner owner;
    public final Vector4 right;
    public final Matrix4 result;
    public final Matrix4 translation;
    public final Vector4 upAxis;

    public ShadowTransform() {
        result = new Matrix4();
        combined = new Matrix4();
        basis = new Matrix4();
        translation = new Matrix4();
        intermediate = new Matrix4();
        center = new Vector4();
        right = new Vector4();
        upAxis = new Vector4();
    }

    @Override
    public final Object create() {
        return new ShadowTransform();
    }

    public final void update(Camera2 camera, Owner owner, Vector4 start, Vector4 end) {
        this.owner = owner;
        center.add(start, end);
        center.scale(0.5f);
        float[] coords = center.values;
        center.set(coords[0], coords[1] + 5.0f, coords[2], 1.0f);
        translation.setTranslation(center);
        // center is reused: once the translation has been set it becomes the normalized
        // start-to-end direction.
        center.sub(end, start);
        center.normalize();
        upAxis.set(0.0f, 1.0f, 0.0f, 0.0f);
        // The two cross products make right perpendicular to the direction and to up, then replace
        // center with a forward axis that has no vertical part, so the basis axes are mutually
        // perpendicular.
        right.cross(upAxis, center);
        center.cross(right, upAxis);
        basis.setBasis(center, right, upAxis);
        intermediate.mul(translation, basis);
        basis.invert();
        // Example: points 20 units apart scale the third axis by 2, the other two by 5.
        basis.scale(5.0f, 5.0f, Vector4.distance(end, start) / 10.0f);
        combined.mul(intermediate, basis);
        result.set(camera.toMatrix(combined));
    }
}
