/*
 * Lets exactly one value be encoded for currentField through the wrapped ValueWriter: hasValue
 * flips on the first write, and a second setTag or setEnabled throws EncodingException.
 * currentField and nullable are read at write time, so they must be set before the value is
 * written.
 */
package unnamed;

import java.io.IOException;

public final class ValueWriterContext implements FluentWriter
{
    public final ValueWriter writer;
    public Metrics currentField;
    public boolean hasValue;
    public boolean nullable;

    public ValueWriterContext(final ValueWriter writer) {
        this.hasValue = false;
        this.nullable = false;
        this.writer = writer;
    }

    @Override
    public final FluentWriter setTag(final String s) throws IOException {
        if (!this.hasValue) {
            this.hasValue = true;
            final ValueWriter writer = this.writer;
            final Metrics currentField = this.currentField;
            final boolean nullable = this.nullable;
            writer.write(currentField, s, nullable);
            return this;
        }
        throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }

    @Override
    public final FluentWriter setEnabled(final boolean mode) throws IOException {
        if (!this.hasValue) {
            this.hasValue = true;
            final ValueWriter writer = this.writer;
            final Metrics currentField = this.currentField;
            final boolean nullable = this.nullable;
            int limit;
            if (mode) {
                limit = 1;
            }
            else {
                limit = 0;
            }
            writer.writeInt(currentField, limit, nullable);
            return this;
        }
        throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
}
