/*
 * Lays out children in rows of a fixed column count, widening narrow visible cells to a minimum
 * width and putting a margin between cells. onUpdate measures every child, stores each row's width
 * in columnWidths and sizes this node to the widest row by the summed row heights; onDraw reads
 * those widths and positionX to centre each row, so it depends on a prior onUpdate. The column
 * count is 4 for up to four children, otherwise half the children rounded up: 7 children give 4
 * columns, 10 give 5.
 */
package unnamed;

public final class GridContainer extends Node {

    public FloatArray2 columnWidths;
    public Matrix4 localTransform;
    public Matrix4 childTransform;
    public int visibleCount;
    public float minWidth;
    public float margin;

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes o, float parentWidth, float parentHeight) {
        // Up to four children per row; with more children, half of them per row.
        int columnCount = getChildCount() <= 4 ? 4 : (int) ((float) Math.ceil(getChildCount() / 2.0f));
        Attributes l = this.properties;
        // minWidth and margin come from properties on each update and are truncated to whole
        // numbers.
        this.minWidth = (int) l.getFloat("minWidth");
        this.margin = (int) l.getFloat("margin");
        // Each child is updated first so its positionX and positionY hold its measured width and
        // height; a child of width 0 counts as hidden.
        for (int i = 0; i < getChildCount(); i++) {
            Node k = getChild(i);
            k.update(batch, o, parentWidth, parentHeight);
            if (k.positionX > 0.0f) {
                this.visibleCount++;
            }
        }
        int visible = this.visibleCount;
        if (visible >= columnCount && columnCount > 0) {
            int rows = visible / columnCount;
            int remainder = visible % columnCount;
        }
        float totalHeight = 0.0f;
        float maxCellHeight = 0.0f;
        float maxRowWidth = 0.0f;
        float rowWidth = 0.0f;
        int cellCount = 0;
        int i2 = 0;
        for (int i3 = 0; i3 < getChildCount(); i3++) {
            Node k2 = getChild(i3);
            float cellWidth = k2.positionX;
            // Hidden cells of width 0 are not widened, so they add no cell width.
            if (cellWidth > 0.0f && cellWidth < this.minWidth) {
                cellWidth = this.minWidth;
            }
            // A row ends once columnCount visible cells are placed: its tallest cell is added to
            // the total height and i2 moves to the next columnWidths slot.
            if (cellCount >= columnCount) {
                totalHeight += maxCellHeight;
                maxCellHeight = 0.0f;
                cellCount = 0;
                rowWidth = 0.0f;
                i2++;
            }
            rowWidth += cellWidth;
            // The slot holds the running width up to the latest cell, before any margin after it,
            // so after the loop each slot is its row's width.
            this.columnWidths.values[i2] = rowWidth;
            // No margin follows the last column: four cells of width 50 with margin 10 store 230.
            if (cellCount < columnCount - 1) {
                rowWidth += this.margin;
            }
            if (rowWidth > maxRowWidth) {
                maxRowWidth = rowWidth;
            }
            // Only cells of positive width take a column slot.
            if (k2.positionX > 0.0f) {
                ++cellCount;
            }
            if (maxCellHeight < k2.positionY) {
                maxCellHeight = k2.positionY;
            }
        }
        // Width is the widest row; height is the summed heights of finished rows plus the last
        // row's tallest cell.
        this.positionX = maxRowWidth;
        this.positionY = totalHeight + maxCellHeight;
    }

    /**
     * Draws each child translated to its cell, with rows centred from the widths stored by
     * onUpdate.
     */
    @Override
    public final void onDraw(SpriteBatch batch, Attributes l, Matrix4 o, float parentWidth, int h) {
        float x = this.positionX;
        float cellAlpha = parentWidth;
        int i = h;
        Matrix4 target = this.localTransform;
        FloatArray2 k = this.columnWidths;
        int columnCount = getChildCount() <= 4 ? 4 : (int) ((float) Math.ceil(getChildCount() / 2.0f));
        // Each row is centred horizontally.
        float totalWidth = Math.round((x / 2.0f) - (k.values[0] / 2.0f));
        // In this method maxCellHeight is the running y offset of the current row and rowWidth the
        // tallest cell seen in that row.
        float maxCellHeight = 0.0f;
        float rowWidth = 0.0f;
        int cellCount = 0;
        int alpha = 0;
        for (int i2 = 0; i2 < getChildCount(); i2++) {
            Node k2 = getChild(i2);
            float cellWidth = k2.positionX;
            if (cellWidth > 0.0f && cellWidth < this.minWidth) {
                cellWidth = this.minWidth;
            }
            // The row-break rule matches onUpdate, so alpha indexes the same columnWidths slot
            // filled for this row.
            if (cellCount >= columnCount) {
                maxCellHeight += rowWidth;
                alpha++;
                cellCount = 0;
                // Centring example: node width 230 and row width 170 give round(115 - 85) = 30.
                totalWidth = Math.round((this.positionX / 2.0f) - (k.values[alpha] / 2.0f));
                rowWidth = 0.0f;
            }
            target.setTranslation(totalWidth, maxCellHeight, 0.0f);
            // childTransform is the parent matrix o combined with this cell's translation and is
            // overwritten for each child.
            this.childTransform.mul(o, target);
            k2.draw(batch, l, this.childTransform, cellAlpha, i);
            // x advances by the margin even after a row's last cell; the next row break resets x
            // anyway.
            totalWidth += this.margin + cellWidth;
            if (cellWidth > 0.0f) {
                ++cellCount;
            }
            if (rowWidth < k2.positionY) {
                rowWidth = k2.positionY;
            }
        }
    }

}
