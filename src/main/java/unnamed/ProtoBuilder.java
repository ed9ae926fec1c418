/*
 * Builder setters that call ensureMutable and then write enabled or priority onto the wrapped
 * instance through ProtoBuilderHelper.
 */
package unnamed;

public final class ProtoBuilder extends MessageBuilderBase {
    public final void setEnabled(final boolean value) {
        ensureMutable();
        ProtoBuilderHelper.setEnabled((ProtoBuilderHelper)this.instance, value);
    }

    public final void setPriority(final int value) {
        ensureMutable();
        ProtoBuilderHelper.setPriority((ProtoBuilderHelper)this.instance, value);
    }

    public ProtoBuilder(MessageBase message) {
        super(message);
    }
}
