/*
 * Draws one glyph as a replacement span. getSize derives a scale from the paint's font height and
 * two short fields in the rasterizer's buffer view, and stores the scaled advance. draw then
 * paints an optional background of that width, followed by the glyph's two chars from the
 * rasterizer's shared table in the rasterizer's typeface. State is kept on the span between the
 * two calls, so draw relies on getSize having run for the current paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

public final class GlyphSpan extends ReplacementSpan {
    public final Rasterizer rasterizer;
    public final Paint.FontMetricsInt mTempFontMetrics;
    /**
     * Width in pixels set by the last getSize call; it stays -1 until then.
     */
    public short advance;
    public float scale;
    /**
     * Reused across draw calls, so merging other character styles allocates only once per span.
     */
    public android.text.TextPaint cachedPaint;

    public GlyphSpan(Rasterizer rasterizer) {
        this.mTempFontMetrics = new Paint.FontMetricsInt();
        this.advance = (short)-1;
        this.scale = 1.0F;
        RenderObject.requireNonNull(rasterizer, "rasterizer cannot be null");
        this.rasterizer = rasterizer;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint = null;
        // Other styles are merged only when the range carries some CharacterStyle besides this
        // span. With none, or with only this span, the incoming paint is used as is, and only when
        // it is a TextPaint, because bgColor is read from it.
        if (!(text instanceof Spanned)
                || ((Spanned) text).getSpans(start, end, CharacterStyle.class).length == 0
                || ((Spanned) text).getSpans(start, end, CharacterStyle.class).length == 1
                && ((Spanned) text).getSpans(start, end,
                CharacterStyle.class)[0] == this) {
            if (paint instanceof TextPaint) {
                textPaint = (TextPaint) paint;
            }
        } else {
            if (cachedPaint == null) {
                cachedPaint = new TextPaint();
            }

            // Copying first leaves the caller's paint untouched while each overlapping style, this
            // span included, adjusts the copy.
            cachedPaint.set(paint);
            CharacterStyle[] spans = ((Spanned) text).getSpans(start, end, CharacterStyle.class);

            for (int count = spans.length, i = 0; i < count; ++i) {
                CharacterStyle span = spans[i];
                span.updateDrawState(cachedPaint);
            }

            textPaint = cachedPaint;
        }

        // A zero bgColor means no background. The fill spans advance pixels from x, then colour
        // and style are restored before the glyph is drawn.
        if (textPaint != null && textPaint.bgColor != 0) {
            float right = (float) this.advance + x;
            int oldColor = textPaint.getColor();
            android.graphics.Paint.Style oldStyle = textPaint.getStyle();
            textPaint.setColor(textPaint.bgColor);
            textPaint.setStyle(android.graphics.Paint.Style.FILL);
            canvas.drawRect(x, (float) top, right, (float) bottom, textPaint);
            textPaint.setStyle(oldStyle);
            textPaint.setColor(oldColor);
        }

        FeatureFlags.getInstance();
        float adjustedY = (float) y;
        Paint drawPaint = textPaint == null ? paint : textPaint;
        Rasterizer glyphSource = this.rasterizer;
        BillingManager cache = glyphSource.cache;
        Typeface glyphTypeface = (Typeface) cache.index;
        // The typeface is swapped only for this draw and restored afterwards, because the same
        // paint goes on to draw the rest of the line.
        Typeface oldTypeface = drawPaint.getTypeface();
        drawPaint.setTypeface(glyphTypeface);
        // each glyph occupies two chars in the shared table
        int offset = glyphSource.glyphIndex * 2;
        canvas.drawText((char[]) cache.table, offset, 2, x, adjustedY, drawPaint);
        drawPaint.setTypeface(oldTypeface);
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fontMetrics) {
        // Example: ascent -30 and descent 8 give a height of 38. With 1900 in field 14 the scale
        // is 0.02, and 1500 in field 12 then gives an advance of 30.
        Paint.FontMetricsInt metrics = this.mTempFontMetrics;
        paint.getFontMetricsInt(metrics);
        float height = 1.0F * (float) Math.abs(metrics.descent - metrics.ascent);
        Rasterizer glyphSource = this.rasterizer;
        BufferView view = glyphSource.view();
        // readShort yields a relative offset into the table; 0 means the field is absent, and 0 is
        // then used as its value.
        int fieldOffset = view.readShort(14);
        height /= (float) (fieldOffset != 0 ? view.buffer.getShort(fieldOffset + view.position) : 0);
        this.scale = height;
        glyphSource = this.rasterizer;
        BufferView heightView = glyphSource.view();
        int heightOffset = heightView.readShort(14);
        if (heightOffset != 0) {
            heightView.buffer.getShort(heightOffset + heightView.position);
        }

        glyphSource = this.rasterizer;
        BufferView widthView = glyphSource.view();
        int widthOffset = widthView.readShort(12);
        this.advance = (short) ((int) (height * (float) (widthOffset != 0 ? widthView.buffer.getShort(widthOffset + widthView.position) : 0)));
        // Reporting the paint's own metrics keeps the glyph from changing the line height.
        if (fontMetrics != null) {
            fontMetrics.ascent = metrics.ascent;
            fontMetrics.descent = metrics.descent;
            fontMetrics.top = metrics.top;
            fontMetrics.bottom = metrics.bottom;
        }

        return this.advance;
    }
}
