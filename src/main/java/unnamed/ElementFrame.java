/*
 * Holds a named frame that is registered with the scene under its name during construction. The
 * frame is defined by an origin point and a size vector whose xyz also acts as the normal of a
 * plane through the origin. The two bounds tests take the dot product of (point minus origin) with
 * that normal: a positive result means inside, and zero or negative means before. An unclipped
 * frame treats every point as inside and none as before, and its constraint list is searched by
 * reference.
 */
package unnamed;

public final class ElementFrame {
    public final ObjectList constraints;
    public final boolean clipped;
    public final MatrixList flags;
    public final Matrix4 matrix;
    public final String name;
    public final Vector4 origin;
    public WidgetState parentFrame;
    public final Vector4 size;
    public final Vector4 inverseSize;

    public ElementFrame(Scene scene, String str, Vector4 vector4, Vector4 vector42, boolean z) {
        this.name = str;
        scene.frames.register(this, str);
        this.origin = new Vector4(vector4);
        this.size = new Vector4(vector42);
        Vector4 vector43 = new Vector4(vector42);
        this.inverseSize = vector43;
        vector43.scale(-1.0f);
        Vector4 vector44 = new Vector4(0.0f, 1.0f, 0.0f, 1.0f);
        Vector4 vector45 = new Vector4();
        Matrix4 matrix4 = new Matrix4();
        this.matrix = matrix4;
        vector45.setDifference(vector44, vector42);
        vector45.normalize();
        // The matrix basis is built from size, from the normalized difference of (0, 1, 0, 1) and
        // size, and from (0, 1, 0, 1), then translated to the origin's xyz.
        matrix4.setBasis(vector42, vector45, vector44);
        float[] fArr = vector4.components;
        matrix4.translate(fArr[0], fArr[1], fArr[2]);
        this.constraints = new ObjectList();
        this.flags = new MatrixList();
        this.clipped = z;
    }

    public final void addConstraint(Constraint constraint) {
        this.constraints.add(constraint);
    }

    public final boolean containsConstraint(Wagon wagon) {
        for (int i = 0; i < this.constraints.items.size(); i++) {
            if (((Constraint) this.constraints.items.get(i)) == wagon) {
                return true;
            }
        }
        return false;
    }

    public final boolean isBeforeBounds(Vector4 vector4) {
        if (!this.clipped) {
            return false;
        }
        float[] fArr = this.size.components;
        float f = fArr[0];
        float[] fArr2 = vector4.components;
        float f2 = fArr2[0];
        float[] fArr3 = this.origin.components;
        // Example: with origin (0,0,0) and size (0,0,1), point (0,0,2) gives 2, so it is not
        // before; any point with z equal to 0 gives 0 and counts as before.
        return !((fArr[2] * (fArr2[2] - fArr3[2])) + (((f2 - fArr3[0]) * f) + ((fArr2[1] - fArr3[1]) * fArr[1])) > 0.0f);
    }

    public final boolean isInsideBounds(Vector4 vector4) {
        if (!this.clipped) {
            return true;
        }
        float[] fArr = this.size.components;
        float f = fArr[0];
        float[] fArr2 = vector4.components;
        float f2 = fArr2[0];
        float[] fArr3 = this.origin.components;
        return (fArr[2] * (fArr2[2] - fArr3[2])) + (((f2 - fArr3[0]) * f) + ((fArr2[1] - fArr3[1]) * fArr[1])) > 0.0f;
    }
}
