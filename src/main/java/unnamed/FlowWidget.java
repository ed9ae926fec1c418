package unnamed;

/**
 * Layout node that arranges children in a wrapping flow (similar to CSS flexbox wrap). Items are
 * placed left-to-right and wrap to the next row when the maximum count per row is reached. Rows
 * are centered horizontally within the widget's total width.
 * <p>
 *   Supports "wrap" (max items per row), "minWidth" (minimum item width), and "margin" (gap
 *   between items) attributes.
 */
final public class FlowWidget extends Node {

    public Matrix4 cursor;

    public int visibleCount;

    public int wrapCount;

    public float minWidth;

    public float margin;

    public FloatArray2 rowSizes;

    /**
     * Measures all children, computes their row widths for centering, and calculates the
     * total widget dimensions.
     * @param batch The rendering batch.
     * @param state The application state.
     * @param screenWidth Width value passed on to each child.
     * @param screenHeight Height value passed on to each child.
     */
    @Override
    public void onUpdate(SpriteBatch batch, Attributes state, float screenWidth, float screenHeight) {
        wrapCount = (int) this.properties.getFloat("wrap");
        minWidth = (int) this.properties.getFloat("minWidth");
        margin = (int) this.properties.getFloat("margin");

        for (int i = 0; i < this.getChildCount(); i++) {
            Node child = this.getChild(i);
            child.update(batch, state, screenWidth, screenHeight);
            if (child.positionX > 0) {
                visibleCount++;
            }
        }

        if (visibleCount >= wrapCount && wrapCount > 0) {
            int fullRows = visibleCount / wrapCount;
            int remainder = visibleCount % wrapCount;
        }

        float rowWidth = 0;
        float maxWidth = 0;
        float rowHeight = 0;
        int rowItemCount = 0;
        int rowIndex = 0;
        float totalHeight = 0;

        for (int i = 0; i < this.getChildCount(); i++) {
            Node child = this.getChild(i);
            float tW = child.positionX;
            if (child.positionX > 0 && tW < minWidth) {
                tW = minWidth;
            }

            if (rowItemCount >= wrapCount) {
                rowItemCount = 0;
                rowIndex++;
                totalHeight += rowHeight;
                rowHeight = 0;
                rowWidth = 0;
            }

            rowWidth += tW;
            rowSizes.values[rowIndex] = rowWidth;

            if (rowItemCount < wrapCount - 1) {
                rowWidth += margin;
            }

            if (maxWidth < rowWidth) {
                maxWidth = rowWidth;
            }

            if (tW > 0) {
                rowItemCount++;
            }

            if (rowHeight < child.positionY) {
                rowHeight = child.positionY;
            }
        }
        this.positionX = maxWidth;
        this.positionY = totalHeight + rowHeight;
    }

    /**
     * Draws all children, wrapping to a new row when the wrap limit is reached.
     * Each row is horizontally centered within the widget's total width.
     * @param batch The rendering batch.
     * @param state The application state.
     * @param parentMatrix The parent's world transform.
     * @param opacityMultiplier Inherited opacity multiplier.
     * @param renderLayer The current render layer.
     */
    @Override
    public void onDraw(SpriteBatch batch, Attributes state, Matrix4 parentMatrix, float opacityMultiplier, int renderLayer) {
        Matrix4 matrix = cursor;

        float rowWidth = Math.round(positionX / 2.f - rowSizes.values[0] / 2.f);
        float rowHeight = 0;
        float totalHeight = 0;
        int rowItemCount = 0;
        int rowIndex = 0;

        for (int i = 0; i < this.getChildCount(); i++) {
            Node child = this.getChild(i);
            float tW = child.positionX;
            if (child.positionX > 0 && tW < minWidth) {
                tW = minWidth;
            }

            if (rowItemCount >= wrapCount) {
                rowItemCount = 0;
                rowIndex++;

                totalHeight += rowHeight;
                rowWidth = Math.round(positionX / 2.f - rowSizes.values[rowIndex] / 2.f);
                rowHeight = 0;
            }

            matrix.setTranslation(rowWidth, totalHeight, 0);
            rootAnchor.setToProduct(parentMatrix, matrix);

            child.draw(batch, state, rootAnchor, opacityMultiplier, renderLayer);

            rowWidth += tW + margin;
            if (child.positionX > 0) {
                rowItemCount++;
            }

            if (rowHeight < child.positionY) {
                rowHeight = child.positionY;
            }
        }
    }

    public Matrix4 rootAnchor;



}
