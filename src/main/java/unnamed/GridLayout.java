/*
 * Places children left to right in rows with a set number of columns. onUpdate reads width, nb and
 * margin from properties, updates each child and stores the grid's width and height in positionX
 * and positionY. onDraw walks the rows the same way and moves each child into place before drawing
 * it. It depends on the columns and cellWidth values set by the last onUpdate, and both passes
 * must break rows at the same children.
 */
package unnamed;

public final class GridLayout extends Node {
    public float margin, cellWidth;
    public int columns;
    public Matrix4 transform, cursor;

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes attributes, float parentWidth,
                               float parentHeight) {
        final var p = properties;
        cellWidth = p.getFloat("width");
        columns = (int) p.getFloat("nb");
        margin = p.getFloat("margin");

        float y = 0f, maxRowHeight = 0f;
        int i = 0;
        for (int l = 0; l < getChildCount(); l++) {
            // increase column
            i++;
            // increase row
            if(i > columns) {
                i = 1;
                y += maxRowHeight;
                maxRowHeight = 0f;
            }

            final var child = getChild(l);
            child.update(batch, attributes, parentWidth, parentHeight);

            final var h = child.positionY;
            if(maxRowHeight < h)
                maxRowHeight = h;
        }
        // A row is as tall as its tallest child's positionY. The total height adds up the rows,
        // and the width is the configured cell width.
        positionX = cellWidth;
        positionY = y + maxRowHeight;

    }

    @Override
    public final void onDraw(SpriteBatch batch, Attributes attributes, Matrix4 transform,
                             float layer, int depth) {
        final var cursor = this.cursor;

        float y = 0f, maxRowHeight = 0f;
        int i = 0;
        for (int l = 0; l < getChildCount(); l++) {

            // increase column
            i++;
            // increase row
            if(i > columns) {
                y += maxRowHeight;
                maxRowHeight = 0f;
                i = 1;
            }

            final var child = getChild(l);

            // x is (l mod columns) times cellWidth/columns, plus margin, so cellWidth is the width
            // of a whole row. With width 300, nb 3 and margin 10, child 4 goes to x 110. nb must
            // be at least 1, because l % columns divides by it.
            cursor.setTranslation(l % columns * cellWidth / columns + margin,
                    y,
                    0f);
            this.transform.setToProduct(transform, cursor);
            child.draw(batch, attributes, this.transform, layer, depth);

            final var h = child.positionY;
            if(maxRowHeight < h)
                maxRowHeight = h;
        }

    }
}
