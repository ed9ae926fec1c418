/*
 * Positions one child inside its parent using anchored offsets read from this node's properties,
 * and animates the bottom and centering offsets between start and end values. tick advances the
 * shared interpolator. onUpdate sets the interpolator's target from the activate flag, lays out
 * the child, then derives this node's extents and a translation offset. onDraw combines that
 * translation with the incoming matrix before drawing the child. A node with no child skips both
 * layout and drawing.
 */
package unnamed;

public final class AnchorLayoutNode extends Node implements Animation3 {

    public Interpolator animator;
    public float startBottom, endBottom, bottom;
    public float startCenterVertically, endCenterVertically, centerVertically;
    public float startCenterHorizontally, endCenterHorizontally, centerHorizontally;

    public Matrix4 transform;
    public Matrix4 animatedTransform;

    // advance timer
    @Override public void tick(int gl, float delta) {
        Interpolator anim = animator;
        anim.advance(delta);
    }

    @Override public void onUpdate(SpriteBatch layout, EntityFactory cursor, float module, float position) {
        float left;
        float top;
        float width;
        // child is mandatory
        if (getChildCount()==0) {
            return;
        }
        EntityFactory PROP = properties;
        Interpolator anim = animator;
        if (PROP.getBoolean("activate")) {
            // Progress moves toward 1000 while active and back toward 0 otherwise, and the lerps
            // below divide by 1000 to get the fraction.
            anim.setTarget(1000f);
        } else {
            anim.setTarget(0);
        }
        startBottom = PROP.getFloat("startBottom");
        endBottom = PROP.getFloat("endBottom");
        startCenterVertically = PROP.getFloat("startCenterVertically");
        endCenterVertically = PROP.getFloat("endCenterVertically");
        startCenterHorizontally = PROP.getFloat("startCenterHorizontally");
        endCenterHorizontally = PROP.getFloat("endCenterHorizontally");
        // calculate position according to timer
        bottom = Math.round(startBottom + (endBottom - startBottom) * anim.progress / 1000f);
        centerVertically = Math.round(startCenterVertically + (endCenterVertically - startCenterVertically) * anim.progress / 1000f);
        centerHorizontally = Math.round(startCenterHorizontally + (endCenterHorizontally - startCenterHorizontally) * anim.progress / 1000f);
        left = PROP.getFloat("left");
        width = PROP.getFloat("right");
        top = PROP.getFloat("top");
        // layout
        getFirstChild().update(layout, cursor, module, position);
        if (hasProperty("left")) {
            positionX = getFirstChild().positionX + left;
        } else {
            // With no left property the child is anchored to the right. The offset is the parent
            // extent minus the child extent minus the value read from 'right' (held in width), and
            // this node's extent is that value plus the child's.
            left = parent.positionX - getFirstChild().positionX - width;
            positionX = width + getFirstChild().positionX;
        }
        if (hasProperty("top")) {
            positionY = getFirstChild().positionY + top;
        } else {
            top = parent.positionY - getFirstChild().positionY - bottom;
            positionY = bottom + getFirstChild().positionY;
        }
        // Centering overrides the anchor above whenever its start property exists. Example: parent
        // 800, child 200 and centerHorizontally 0 give left 300 and positionX floor(500) = 500.
        if (hasProperty("startCenterHorizontally")) {
            left = parent.positionX/2 - getFirstChild().positionX/2 + centerHorizontally;
            positionX = (float) Math.floor(parent.positionX/2 + getFirstChild().positionX/2 );
        }
        if (hasProperty("startCenterVertically")) {
            top = parent.positionY/2 - getFirstChild().positionY/2 + centerVertically;
            positionY = (float) Math.floor(parent.positionY/2 + getFirstChild().positionY/2 );
        }
        // Floor keeps the translation on whole pixels; translate replaces the previous one.
        animatedTransform.translate((float) Math.floor(left), (float) Math.floor(top), 0f);
    }

    @Override public void onDraw(SpriteBatch triangleBatch, EntityFactory cursor, Matrix4 body, float progress, int snapshot) {
        if (getChildCount()==0) { return; }
        Matrix4 model = transform;
        model.multiply(body, animatedTransform);
        getFirstChild().draw(triangleBatch, cursor, model, progress, snapshot);
    }

}
