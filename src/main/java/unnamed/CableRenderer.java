/*
 * Draws a cable as a row of identical segment sprites laid along a curve. onUpdate passes the
 * "name" property to the one shared Icon2. On its first call it also builds the Segment curve from
 * the sx/sy/ex/ey endpoints and the "round" control length. onDraw steps along that curve and
 * places each piece at the midpoint of its step, turned to face the local direction. Every matrix
 * and vector is a preallocated field that each frame overwrites. onUpdate must run before onDraw,
 * because curve stays null until then.
 */
package unnamed;

public final class CableRenderer extends Node {

    public final UiRenderer context;

    public final Matrix4 basisMatrix;
    public final Matrix4 offsetMatrix;
    public final Matrix4 positionMatrix;
    public final Matrix4 rotationMatrix;
    public final Matrix4 segmentMatrix;
    public final Matrix4 worldMatrix;
    public Segment curve;
    public final Vector4 endControl;
    public final Vector4 endPoint;
    public final Vector4 endPos;
    public final Vector4 forward;
    public final Vector4 midPoint;
    public final Vector4 rightVector;
    public final Vector4 startControl;
    public final Vector4 startPoint;
    public final Vector4 startPos;
    public final Vector4 upVector;
    /**
     * A single Icon2 is drawn once per piece, each time with a different world matrix.
     */
    public final Icon2 segmentRenderer;

    public CableRenderer(UiRenderer context) {
        this.context = context;
        this.segmentMatrix = new Matrix4();
        this.positionMatrix = new Matrix4();
        this.basisMatrix = new Matrix4();
        this.worldMatrix = new Matrix4();
        this.offsetMatrix = new Matrix4();
        this.rotationMatrix = new Matrix4();
        this.midPoint = new Vector4();
        this.startPoint = new Vector4();
        this.endPoint = new Vector4();
        this.segmentRenderer = new Icon2();
        this.startPos = new Vector4();
        this.endPos = new Vector4();
        this.startControl = new Vector4();
        this.endControl = new Vector4();
        // This fixed z axis is the first basis axis for every piece. It also makes the side vector
        // perpendicular to the screen plane and the direction.
        this.upVector = new Vector4(0.0f, 0.0f, 1.0f, 0.0f);
        this.rightVector = new Vector4();
        this.forward = new Vector4();
    }

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes bindings, float mouseX, float mouseY) {
        Attributes properties = this.properties;
        String sectionName = properties.getString("name");
        Icon2 segmentRenderer = this.segmentRenderer;
        segmentRenderer.setStringProperty("name", sectionName);
        segmentRenderer.update(batch, bindings, mouseX, mouseY);

        // The curve is built once, so later changes to sx, sy, ex, ey or round have no effect on
        // it.
        if (curve == null) {
            float startX = properties.getFloat("sx");
            float startY = properties.getFloat("sy");
            float endX = properties.getFloat("ex");
            float endY = properties.getFloat("ey");
            float control = properties.getFloat("round");
            startPos.set(startX, startY, 0.0f, 1.0f);
            endPos.set(endX, endY, 0.0f, 1.0f);
            // Both tangents are set to (-round, 0, 0) with w = 0, so they are directions rather
            // than points.
            startControl.set(-control, 0.0f, 0.0f, 0.0f);
            endControl.set(-control, 0.0f, 0.0f, 0.0f);
            this.curve = new Segment(startPos, startControl, endPos, endControl, 20, null, false);
        }
    }

    @Override
    public final void onDraw(SpriteBatch batch, Attributes bindings, Matrix4 transform, float opacity, int index) {
        float segmentSize = context.scaled(10);
        // Example: curve length 105 and segmentSize 10 give floor(10.5) = 10 pieces and 11 steps.
        int segmentCount = (int) (float) Math.floor(curve.length / segmentSize);
        int totalSteps = segmentCount + 1;

        for (int i = 0; i < segmentCount; i++) {
            // Samples are spaced length/totalSteps apart, not segmentSize. With length 105 the
            // last piece ends at 10 * 105 / 11 ≈ 95.45, so the tail past that point is not drawn.
            curve.pointAt((float) (i * curve.length) / totalSteps, startPoint, null);
            curve.pointAt((float) ((i + 1) * curve.length) / totalSteps, endPoint, null);
            midPoint.lerp(0.5f, startPoint, endPoint);
            float[] midComponents = midPoint.components;
            float midX = midComponents[0];
            float midY = midComponents[1];
            float midZ = midComponents[2];
            // The local named offsetMatrix is actually positionMatrix. It holds the translation to
            // this piece's midpoint.
            Matrix4 offsetMatrix = this.positionMatrix;
            offsetMatrix.translate(midX, midY, midZ);
            Vector4 directionVector = this.forward;
            directionVector.subtract(endPoint, startPoint);
            directionVector.normalize();
            Vector4 rightVector = this.rightVector;
            // The cross product of up and direction gives the side axis, which is normalized
            // before it goes into the basis.
            rightVector.cross(this.upVector, directionVector);
            rightVector.normalize();
            Matrix4 basisMatrix = this.basisMatrix;
            basisMatrix.setBasis(this.upVector, directionVector, rightVector);
            Matrix4 offsetVector = this.offsetMatrix;
            // The sprite is shifted back by half a segment along its local x before rotation, so
            // the shift follows the piece's orientation.
            offsetVector.translate(-segmentSize / 2.0f, 0.0f, 0.0f);
            Matrix4 rotationMatrix = this.rotationMatrix;
            // The composition order is basis × offset, then position × that, then the parent
            // transform × that.
            rotationMatrix.multiply(basisMatrix, offsetVector);
            Matrix4 segmentMatrix = this.segmentMatrix;
            segmentMatrix.multiply(offsetMatrix, rotationMatrix);
            Matrix4 worldMatrix = this.worldMatrix;
            worldMatrix.multiply(transform, segmentMatrix);
            this.segmentRenderer.draw(batch, bindings, worldMatrix, opacity, index);
        }
    }
}
