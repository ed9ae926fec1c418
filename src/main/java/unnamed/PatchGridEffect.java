/*
 * Draws one sprite region as a stretchable grid sized around its first child. The border bands and
 * a central mark piece keep their source size, and a timer fades and scales the whole grid in or
 * out. Mode 0 cuts the sprite into five columns and three rows and centers the mark horizontally.
 * Any other mode cuts three columns and five rows and centers the mark vertically. onUpdate must
 * run before onDraw: it steers the timer, updates the child, and fills the split arrays,
 * lastBounds and the offsets that onDraw then reads.
 */
package unnamed;

/**
  * モード 0 : 横方向の伸縮（中央にマーク）
  * モード 1 : 縦方向の伸縮（中央にマーク）
*/
public final class PatchGridEffect extends Node implements Animation3 {
    /**
     * 0 selects the horizontal layout; every other value takes the default branches, which use the
     * vertical one.
     */
    public final int mode;

    // 9Patch grid
    public float[] sourceXs, sourceYs;
    public float[] targetXs, targetYs;
    /**
     * Local translation of the child, derived in onUpdate from where the content rect sits inside
     * the full sprite rect.
     */
    public float offsetX, offsetY;
    /**
     * Full sprite rect from the last update; its slot is the texture source for every cell in
     * onDraw.
     */
    public SpriteRect lastBounds;

    /**
     * Scratch matrices, overwritten for every cell and for the child each frame; all four must be
     * assigned before drawing.
     */
    public Matrix4 tempMatrix, transformMatrix, tempMatrix2, scaleMatrix;


    public PatchGridEffect(int mode) {
        this.mode = mode;
    }
    
    /**
     * Assigned externally; its value divided by 1000 is the progress that drives both scale and
     * alpha.
     */
    public Interpolator timer;
    
    /**
     * Both branches do the same thing: the id is ignored and the timer advances by time.
     */
    @Override
    public final void setTime(int id, float time) {
        switch (mode) {
            case 0 : timer.advance(time); break;
            default : timer.advance(time); break;
        }
    }

    /**
     * Recomputes the grid from the current sprite rects and the child's position. The first child
     * is dereferenced without a check, so one must exist.
     */
    @Override
    public final void onUpdate(SpriteBatch sb, Attributes p, float parentAlpha, float parentRed) {
        Attributes ap = properties;
        switch (mode) {
            case 0 : 
                final float[] targetXs = this.targetXs, targetYs = this.targetYs;
                final float[] sourceXs = this.sourceXs, sourceYs = this.sourceYs;
                // The enable flag picks the timer target each frame: 1000 when on, 0 when off. The
                // off direction uses the larger rate value.
                if (ap.getBoolean("enable")) {timer.setTarget(1000); timer.rate = 0.000017f;} 
                else {timer.setTarget(0); timer.rate = 0.0000296f; }
                // Progress is value / 1000. At zero, below zero or NaN, the node and child are
                // skipped, and the arrays keep the previous frame's values.
                float time = timer.value / 1000; if(!(time > 0)) return;
                getFirstChild().update(sb, p, parentAlpha, parentRed);
                // Rects are looked up under the name plus the suffixes content, in and mark, and
                // under the bare name.
                SpriteRect csSprite = sb.getSprite(ap.getString("name")+"content");
                SpriteRect ySprite = sb.getSprite(ap.getString("name")+"in");
                SpriteRect mSprite = sb.getSprite(ap.getString("name")+"mark");
                SpriteRect rSprite = sb.getSprite(ap.getString("name"));
                lastBounds = rSprite;
                // mode 0 元画像の分割位置
                sourceXs[0] = rSprite.offsetX;
                sourceXs[1] = ySprite.offsetX;
                sourceXs[2] = mSprite.offsetX;
                sourceXs[3] = sourceXs[2] + mSprite.width;
                sourceXs[4] = sourceXs[1] + ySprite.width;
                sourceXs[5] = sourceXs[0] + rSprite.width;
                sourceYs[0] = rSprite.offsetY;
                sourceYs[1] = ySprite.offsetY;
                sourceYs[2] = sourceYs[1] + ySprite.height;
                sourceYs[3] = sourceYs[0] + rSprite.height;
                
                // mode 0 描画サイズと描画先の分割位置
                float ex = (float) Math.floor((lastBounds.offsetX + lastBounds.width) - csSprite.offsetX - csSprite.width
                            + (csSprite.offsetX - lastBounds.offsetX + this.getFirstChild().positionX));
                // In both formulas the terms cancel to full size minus content size plus the
                // child's position. For example, sprite width 100, content width 60 and child
                // positionX 80 give ex = 120.
                float ey = (float) Math.floor((lastBounds.offsetY + lastBounds.height) - csSprite.offsetY - csSprite.height
                            + (csSprite.offsetY - lastBounds.offsetY + this.getFirstChild().positionY));
                // Centers horizontally and extends upward from y 0: with ex = 120, ox = -60, so
                // the grid spans x from -60 to 60 and y from -ey to 0.
                float ox = (float) Math.floor(-ex / 2);
                float oy = (float) Math.floor(-ey);
                // Take sourceXs {0, 10, 45, 55, 90, 100} and ex = 120. The targets become {-60,
                // -50, -5, 5, 50, 60}. Both 10-pixel borders and the 10-pixel mark keep their
                // size, while each band between them stretches from 35 to 45 pixels.
                targetXs[0] = (float) Math.floor(ox);
                targetXs[1] = (float) Math.floor(sourceXs[1] - sourceXs[0] + ox);
                targetXs[2] =  (float) Math.floor(ox + ex / 2 - (sourceXs[3] - sourceXs[2]) / 2);
                targetXs[3] =  (float) Math.floor(ox + ex / 2 + (sourceXs[3] - sourceXs[2]) / 2);
                targetXs[4] = (float) Math.floor(ox + ex - (sourceXs[5] - sourceXs[4]));
                targetXs[5] = (float) Math.floor(ox + ex);
                targetYs[0] = (float) Math.floor(oy);
                targetYs[1] = (float) Math.floor(sourceYs[1] - sourceYs[0] + oy);
                targetYs[2] = (float) Math.floor(oy + ey - (sourceYs[3] - sourceYs[2]));
                targetYs[3] = (float) Math.floor(oy + ey);
                // mode 0 子ノードの描画位置
                this.offsetX = (float) Math.floor(ox + (csSprite.offsetX - lastBounds.offsetX));
                this.offsetY = (float) Math.floor(oy + (csSprite.offsetY - lastBounds.offsetY));
                // The computed size is stored in the inherited position fields.
                this.positionX = ex;
                this.positionY = ey;
                break;
            default :
                // Same steps with the axes swapped.
                final float[] sourceXs1 = this.sourceXs, sourceYs1 = this.sourceYs;
                final float[] targetXs1 = this.targetXs, targetYs1 = this.targetYs;
                if (ap.getBoolean("enable")) {timer.setTarget(1000); timer.rate = 0.000017f;} 
                else {timer.setTarget(0); timer.rate = 0.0000296f;}
                float time1 = timer.value / 1000; if(!(time1 > 0)) return;
                getFirstChild().update(sb, p, parentAlpha, parentRed);
                SpriteRect xSprite1 = sb.getSprite(ap.getString("name")+"in");
                SpriteRect csSprite1 = sb.getSprite(ap.getString("name")+"content");
                SpriteRect mSprite1 = sb.getSprite(ap.getString("name")+"mark");
                SpriteRect rSprite1 = sb.getSprite(ap.getString("name"));
                lastBounds = rSprite1;
                // mode 1 元画像の分割位置
                sourceXs1[0] = rSprite1.offsetX;
                sourceXs1[1] = xSprite1.offsetX;
                sourceXs1[2] = xSprite1.offsetX + xSprite1.width;
                sourceXs1[3] = rSprite1.offsetX + rSprite1.width;
                sourceYs1[0] = rSprite1.offsetY;
                sourceYs1[1] = xSprite1.offsetY;
                sourceYs1[2] = mSprite1.offsetY;
                sourceYs1[3] = sourceYs1[2] + mSprite1.height;
                sourceYs1[4] = xSprite1.offsetY + xSprite1.height;
                sourceYs1[5] = rSprite1.offsetY + rSprite1.height;
                
                // mode 1 描画サイズと描画先の分割位置
                float ex1 = (float) Math.floor((lastBounds.offsetX + lastBounds.width) - csSprite1.offsetX - csSprite1.width
                            + (csSprite1.offsetX - lastBounds.offsetX + this.getFirstChild().positionX));
                float ey1 = (float) Math.floor((lastBounds.offsetY + lastBounds.height) - csSprite1.offsetY - csSprite1.height
                            + (csSprite1.offsetY - lastBounds.offsetY + this.getFirstChild().positionY));
                // Starts at x 0 and centers vertically: for ey1 = 120, the grid spans y from -60
                // to 60.
                float ox1 = (float) Math.floor(0);
                float oy1 = (float) Math.floor(-ey1 / 2);
                targetXs1[0] = (float) Math.floor(ox1);
                targetXs1[1] = (float) Math.floor(sourceXs1[1] - sourceXs1[0] + ox1);
                targetXs1[2] = (float) Math.floor(ox1 + ex1 - (sourceXs1[3] - sourceXs1[2]));
                targetXs1[3] = (float) Math.floor(ox1 + ex1);
                targetYs1[0] = (float) Math.floor(oy1);
                targetYs1[1] = (float) Math.floor(sourceYs1[1] - sourceYs1[0] + oy1);
                // The mark keeps its source height and is centered on the grid's vertical
                // midpoint.
                targetYs1[2] = (float) Math.floor(oy1 + ey1 / 2 - (sourceYs1[3] - sourceYs1[2]) / 2);
                targetYs1[3] = (float) Math.floor(oy1 + ey1 / 2 + (sourceYs1[3] - sourceYs1[2]) / 2);
                targetYs1[4] = (float) Math.floor(oy1 + ey1 - (sourceYs1[5] - sourceYs1[4]));
                targetYs1[5] = (float) Math.floor(oy1 + ey1);
                // mode 1 子ノードの描画位置
                this.offsetX = (float) Math.floor(ox1 + (csSprite1.offsetX - lastBounds.offsetX));
                this.offsetY = (float) Math.floor(oy1 + (csSprite1.offsetY - lastBounds.offsetY));
                this.positionX = ex1;
                this.positionY = ey1;
                break;
        }
    }

    /**
     * Draws the cells from the last onUpdate, then the child, all under one uniform scale about
     * the node origin.
     */
    @Override
    public final void onDraw(SpriteBatch sb, Attributes p, Matrix4 parentTransform, float parentColor, int z) {
        switch (mode) {
            case 0 : 
                Matrix4 transformMatrix = this.transformMatrix;
                Matrix4 tempMatrix2 = this.tempMatrix2;
                Matrix4 m = this.tempMatrix, scaleMatrix = this.scaleMatrix;
                float time = timer.value / 1000; if(!(time > 0)) return;
                // Scale goes from 0.5 at progress 0 to 1 at progress 1. For example, progress 0.4
                // gives scale 0.7 and alpha 0.4 times parentColor.
                float s = 0.5f + time * 0.5f;
                scaleMatrix.setToScaling(s, s, 1);
                // Bounds 5 and 3 match the 6 X and 4 Y cuts of mode 0. Each pass maps cell (x, y)
                // from its source rect to its target rect.
                for (int x = 0; x < 5; ++x) {
                    for (int y = 0; y < 3; ++y) {
                        float alpha2 = parentColor * time;
                        float sx = sourceXs[x], sy = sourceYs[y];
                        float sw = sourceXs[x + 1] - sx, sh = sourceYs[y + 1] - sy;
                        float tx = targetXs[x], ty = targetYs[y];
                        float tw = targetXs[x + 1] - tx, th = targetYs[y + 1] - ty;
                        // The cell matrix moves to the target corner and scales by the target
                        // width and the negated height. The product parent * (scale * cell)
                        // applies the animation scale before the parent transform.
                        m.setIdentity();
                        m.translate(tx, ty, 0);
                        m.scale(tw, -th, 1);
                        tempMatrix2.setToProduct(scaleMatrix, m);
                        transformMatrix.setToProduct(parentTransform, tempMatrix2);
                        // this.transformMatrix is the same object as the local alias, so it
                        // already holds the product just computed.
                        sb.drawTinted(this.transformMatrix, lastBounds.slot,
                            sx, sy, sw, sh, 
                            alpha2, 
                            false, false, null);
                    }
                }
                // The child gets the same scale and fade, translated by offsetX/offsetY.
                if (getFirstChild() != null) {
                    m.setToTranslation(offsetX, offsetY, 0);
                    tempMatrix2.setToProduct(scaleMatrix, m);
                    transformMatrix.setToProduct(parentTransform, tempMatrix2);
                    this.getFirstChild().draw(sb, p, this.transformMatrix, parentColor * time, z);
                }
                break;
            default :
                Matrix4 transformMatrix1 = this.transformMatrix;
                Matrix4 tempMatrix21 = this.tempMatrix2;
                Matrix4 m1 = this.tempMatrix, scaleMatrix1 = this.scaleMatrix;
                float time1 = timer.value / 1000; if(!(time1 > 0)) return;
                float s1 = 0.5f + time1 * 0.5f;
                scaleMatrix1.setToScaling(s1, s1, 1);
                // Bounds swap to 3 x 5 to match the vertical layout's arrays.
                for (int x = 0; x < 3; ++x) {
                    for (int y = 0; y < 5; ++y) {
                        float alpha2 = parentColor * time1;
                        float sx = sourceXs[x], sy = sourceYs[y];
                        float sw = sourceXs[x + 1] - sx, sh = sourceYs[y + 1] - sy;
                        float tx = targetXs[x], ty = targetYs[y];
                        float tw = targetXs[x + 1] - tx, th = targetYs[y + 1] - ty;
                        m1.setIdentity();
                        m1.translate(tx, ty, 0);
                        m1.scale(tw, -th, 1);
                        tempMatrix21.setToProduct(scaleMatrix1, m1);
                        transformMatrix1.setToProduct(parentTransform, tempMatrix21);
                        sb.drawTinted(this.transformMatrix, lastBounds.slot,
                            sx, sy, sw, sh, 
                            alpha2, 
                            false, false, null);
                    }
                }
                if (getFirstChild() != null) {
                    m1.setToTranslation(offsetX, offsetY, 0);
                    tempMatrix21.setToProduct(scaleMatrix1, m1);
                    transformMatrix1.setToProduct(parentTransform, tempMatrix21);
                    this.getFirstChild().draw(sb, p, this.transformMatrix, parentColor * time1, z);
                }
                break;
        }
    }
}
