/*
 * Writes a value to a FluentWriter according to kind. Kind 0 passes a String to writeString, and
 * every other kind passes a Boolean to setEnabled; any other value type throws ClassCastException.
 */
package unnamed;

import java.io.IOException;

public final class JsonValueWriter implements ValueWriter2 {
    public final int kind;

    public JsonValueWriter(int i) {
        this.kind = i;
    }

    @Override // unnamed.ValueWriter2
    public final void write(Object obj, Object obj2) throws IOException {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                ((FluentWriter) obj2).writeString(str);
                break;
            default:
                Boolean bool = (Boolean) obj;
                ((FluentWriter) obj2).setEnabled(bool);
                break;
        }
    }
}
