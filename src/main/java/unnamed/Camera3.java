/*
 * Perspective camera whose projection, view, model and combined matrices, plus its scratch
 * vectors, are final fields reused on every call. setPerspective builds the projection frustum.
 * project maps a point through viewProjectionMatrix to screen pixels and a depth between the near
 * and far planes, and unproject turns a screen pixel back into a unit ray direction from
 * worldPoint. applyState copies camera data into a Camera2 and hands it the product of projection
 * and model-view. ndcPoint and inverseMatrix are shared scratch, so one instance must not be used
 * from two threads at once.
 */
package unnamed;

import android.opengl.Matrix;

public final class Camera3 {
    public final Matrix4 projectionMatrix;
    public final Matrix4 viewMatrix;
    public final Matrix4 modelMatrix;
    public final Matrix4 viewProjectionMatrix;
    public final Matrix4 modelViewMatrix;
    public final Matrix4 inverseMatrix;
    /**
     * ndcPoint and inverseMatrix are scratch storage, overwritten by project and unproject.
     */
    public final Vector4 ndcPoint;
    public final Vector4 worldPoint;
    public final Vector4 viewPoint;
    public final Vector4 clipPoint;
    public final Vector4 screenPoint;
    public final Vector4 targetPoint;
    public float nearPlane;
    public float viewWidth;
    public float viewHeight;
    public float farPlane;
    public float frustumWidth;
    public float frustumHeight;

    public Camera3() {
        this.projectionMatrix = new Matrix4();
        this.viewMatrix = new Matrix4();
        this.modelMatrix = new Matrix4();
        this.modelViewMatrix = new Matrix4();
        this.viewProjectionMatrix = new Matrix4();
        this.inverseMatrix = new Matrix4();
        this.ndcPoint = new Vector4();
        this.worldPoint = new Vector4();
        this.viewPoint = new Vector4();
        this.clipPoint = new Vector4();
        this.screenPoint = new Vector4();
        this.targetPoint = new Vector4();

        projectionMatrix.setIdentity();
        viewMatrix.setIdentity();
        modelMatrix.setIdentity();
        viewProjectionMatrix.setIdentity();
    }

    public final void setPerspective(float viewWidth, float viewHeight, float nearPlane, float farPlane) {
        this.nearPlane = nearPlane;
        this.farPlane = farPlane;

        // The width and height arguments only set the aspect ratio; they do not update the
        // viewWidth and viewHeight fields that project and unproject read.
        final float aspectRatio = viewWidth / viewHeight;
        // half of the vertical field of view
        final double fovRadians = 0.2617993950843811;

        // tan(0.2618) is about 0.268, so nearPlane 1.0 gives top 0.268 and, at aspect 2, right
        // 0.536.
        float halfFovHeight = nearPlane * (float) Math.tan(fovRadians);
        final float top = halfFovHeight;
        final float bottom = -top;

        float halfFovWidth = halfFovHeight * aspectRatio;
        final float right = halfFovWidth;
        // left is -top times aspect, which equals -right, so the frustum is symmetric.
        final float left = bottom * aspectRatio;

        // Full frustum extents at the near plane, double the half sizes.
        this.frustumWidth = halfFovWidth * 2.0f;
        this.frustumHeight = 2.0f * top;

        projectionMatrix.setIdentity();
        projectionMatrix.setFrustum(left, right, bottom, top, nearPlane, farPlane);
    }

    public final void copyFrom(Camera3 other) {
        // Copies the matrices, view size, worldPoint and planes; targetPoint and inverseMatrix are
        // not copied.
        this.projectionMatrix.copyFrom(other.projectionMatrix);
        this.viewMatrix.copyFrom(other.viewMatrix);
        this.modelMatrix.copyFrom(other.modelMatrix);
        this.viewProjectionMatrix.copyFrom(other.viewProjectionMatrix);
        this.modelViewMatrix.copyFrom(other.modelViewMatrix);
        this.viewWidth = other.viewWidth;
        this.viewHeight = other.viewHeight;
        this.worldPoint.copyFrom(other.worldPoint);
        this.nearPlane = other.nearPlane;
        this.farPlane = other.farPlane;
    }

    public final void applyState(Camera2 state) {
        ((Vector4) state.viewPosition).copyFrom(worldPoint);
        ((Vector4) state.targetPosition).copyFrom(targetPoint);
        ((Matrix4) state.modelView).copyFrom(modelViewMatrix);
        ((Matrix4) state.projection).copyFrom(projectionMatrix);
        Matrix4 viewProjection = (Matrix4) state.viewProjection;
        // Built from modelViewMatrix, not from viewProjectionMatrix, which is what project and
        // unproject use.
        viewProjection.multiply(projectionMatrix, modelViewMatrix);
        ((MatrixConsumer) state.billingManager).apply(viewProjection);
    }

    public final void project(Vector4 out, Vector4 point) {
        viewProjectionMatrix.transform(ndcPoint, point);

        float w = ndcPoint.values[3];

        // With w zero there is no perspective divide, so out gets -10000000 in all four components
        // instead of a projected point.
        if (w == 0.0f) {
            out.set(-10000000.0f, -10000000.0f, -10000000.0f, -10000000.0f);
            return;
        }


        // NDC -1..1 maps to 0..viewWidth, and y is flipped so NDC +1 lands at row 0; NDC x 0 with
        // viewWidth 800 gives 400.
        float x = viewWidth * (0.5f + 0.5f * (ndcPoint.values[0] / w));
        float y = viewHeight * (0.5f + (-0.5f) * (ndcPoint.values[1] / w));
        // Maps NDC depth -1..1 linearly onto nearPlane..farPlane.
        float z = nearPlane + (farPlane - nearPlane) * (0.5f + 0.5f * (ndcPoint.values[2] / w));

        out.set(x, y, z, 1.0f);
    }

    public final void unproject(Vector4 modelViewPoint, Vector4 out, float x, float y) {
        // Turns the pixel back into NDC with y flipped, and z -1 puts the point on the near plane;
        // x 400 of width 800 gives 0.
        float ndcX = 2.0f * (x / viewWidth) - 1.0f;
        float ndcY = 2.0f * ((viewHeight - y) / viewHeight) - 1.0f;
        float z = -1.0f;

        ndcPoint.set(ndcX, ndcY, z, 1.0f);

        // The inverse is recomputed from viewProjectionMatrix on every call.
        Matrix.invertM(inverseMatrix.values, 0, viewProjectionMatrix.values, 0);

        inverseMatrix.transform(modelViewPoint, ndcPoint);

        float w = modelViewPoint.values[3];

        // With w zero, modelViewPoint keeps the raw transform result and out is left unchanged.
        if (w == 0.0f) {
            return;
        }

        float invW = 1.0f / w;
        modelViewPoint.values[3] = invW;

        // The perspective divide by w turns the homogeneous result into the near-plane point.
        modelViewPoint.set(
                modelViewPoint.values[0] * invW,
                modelViewPoint.values[1] * invW,
                modelViewPoint.values[2] * invW,
                1.0f);

        // out becomes the unit direction from worldPoint toward that point.
        out.subtract(modelViewPoint, worldPoint);
        out.normalize();
    }

}
