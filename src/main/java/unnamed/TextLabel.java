/*
 * Lays out and draws one line of text for a UI node. onUpdate reads the text, font, color and
 * optional backgroundColor properties, measures the width from glyph advances plus kerning and
 * stores width and the font's getColorIndex value in positionX and positionY. onDraw walks the
 * glyphs with the same pen and kerning logic, drawing one quad per glyph, preceded by an offset
 * shadow quad when a background color is set. Characters without a glyph are skipped in both
 * passes and do not reset the kerning chain.
 */
package unnamed;

public final class TextLabel extends Node {
    public Vec4 backgroundColor2;
    public final Matrix4 scratchMatrixB;
    public Vec4 color;
    public ColorPalette font;
    /**
     * Scratch matrices reused for every glyph in onDraw, so no matrices are allocated while
     * drawing.
     */
    public final Matrix4 scratchMatrixA;
    public String text;

    public TextLabel() {
        this.text = "";
        this.scratchMatrixA = new Matrix4();
        this.scratchMatrixB = new Matrix4();
        this.color = new Vec4(0.0f, 0.0f, 0.0f, 1.0f);
    }

    @Override
    public final void onUpdate(RenderContext renderContext, Attributes attributes, float width, float height) {
        Attributes properties = this.properties;
        this.text = Translator.resolveReference(properties.getString("text"));
        ColorPalette font = renderContext.getFont(properties.getString("font"));
        this.font = font;
        // Without a font, color and size keep their earlier values and onDraw draws nothing.
        if (font == null) {
            return;
        }
        this.color = font.getColor(properties.getString("color"));
        this.backgroundColor2 = hasProperty("backgroundColor") ? this.font.getColor(properties.getString("backgroundColor")) : null;
        if (this.font == null) {
            MathUtil.warn("UNKNOWN FONT: " + properties.getString("font"));
        }
        String str = this.text;
        // A null resolved text gives a zero size.
        if (str == null) {
            this.positionX = 0.0f;
            this.positionY = 0.0f;
            return;
        }
        FontStore fontStore = this.font.palette;
        Glyph previous = null;
        float textWidth = 0.0f;
        for (int index = 0; index < str.length(); index++) {
            char charAt = str.charAt(index);
            Glyph glyph = fontStore.glyphs.get(charAt);
            if (glyph != null) {
                float kerning = 0.0f;
                if (previous != null) {
                    KerningPair kerningPair = previous.kerning.pairs.get(charAt);
                    // Kerning is looked up in the previous drawn glyph's table by the current
                    // character.
                    kerning = kerningPair != null ? kerningPair.amount : 0;
                }
                // Example: advances 10 and 12 with a kerning pair of -1 between them give width 10
                // + 12 - 1 = 21.
                textWidth += glyph.advance + kerning;
                previous = glyph;
            }
        }
        // A single character is measured by its own extent instead of its advance.
        if (str.length() == 1) {
            Glyph glyph = fontStore.glyphs.get(str.charAt(0));
            if (glyph != null) {
                // Example: advance 10 and leftBearing 2 give width 12 instead of 10.
                textWidth = glyph.advance + glyph.leftBearing;
            }
        }
        this.positionX = textWidth;
        this.positionY = this.font.getColorIndex(this.text);
    }

    @Override
    public final void onDraw(RenderContext renderContext, Attributes attributes, Matrix4 matrix4, float alpha, int i) {
        if (this.text == null) {
            return;
        }
        if (this.font == null) {
            return;
        }
        Glyph previous = null;
        float penX = 0.0f;
        for (int index = 0; index < this.text.length(); index++) {
            char charAt = this.text.charAt(index);
            Glyph glyph = this.font.palette.glyphs.get(charAt);
            if (glyph != null) {
                float kerning = 0.0f;
                if (previous != null) {
                    KerningPair kerningPair = previous.kerning.pairs.get(charAt);
                    kerning = kerningPair != null ? kerningPair.amount : 0;
                }
                float x = glyph.leftBearing + penX + kerning;
                int top = glyph.top;
                // Centers each glyph vertically: half the getColorIndex value plus the glyph's
                // top, minus half its height.
                float y = this.font.getColorIndex(this.text) / 2 + top - glyph.height / 2;
                float scaleX = glyph.offsetX;
                float scaleY = glyph.offsetY;
                if (this.backgroundColor2 != null) {
                    this.scratchMatrixA.setIdentity();
                    Matrix4 shadowMatrix = this.scratchMatrixA;
                    // The shadow offset is 5% of the getColorIndex value rounded, but at least 1:
                    // 30 gives round(1.5) = 2, while 8 gives round(0.4) = 0, raised to 1.
                    int round = Math.round(this.font.getColorIndex(this.text) * 0.05f);
                    float shadowOffset = 1.0f;
                    if (1.0f <= round) {
                        shadowOffset = round;
                    }
                    shadowMatrix.translate(x + shadowOffset, y + shadowOffset, 0.0f);
                    // The negative y scale flips each quad vertically; shadow and glyph use the
                    // same scale and differ only by the offset.
                    this.scratchMatrixA.scale(scaleX, -scaleY, 1.0f);
                    this.scratchMatrixB.multiply(matrix4, this.scratchMatrixA);
                    // The shadow is drawn first so the glyph quad lands on top of it.
                    renderContext.drawQuad(this.scratchMatrixB, glyph.texture, glyph.u0, glyph.v0, glyph.u1, glyph.v1, alpha, this.backgroundColor2);
                }
                this.scratchMatrixA.setIdentity();
                this.scratchMatrixA.translate(x, y, 0.0f);
                this.scratchMatrixA.scale(scaleX, -scaleY, 1.0f);
                this.scratchMatrixB.multiply(matrix4, this.scratchMatrixA);
                float u0 = glyph.u0;
                float v0 = glyph.v0;
                float u1 = glyph.u1;
                float v1 = glyph.v1;
                renderContext.drawQuad(this.scratchMatrixB, glyph.texture, u0, v0, u1, v1, alpha, this.color);
                // The pen moves exactly as in onUpdate, so glyph positions line up with the
                // measured width.
                penX += glyph.advance + kerning;
                previous = glyph;
            }
        }
    }
}
