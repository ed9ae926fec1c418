/*
 * Interface for an object that reports size, offset, length, state, emptiness and closed status,
 * and exposes a callback and a reset.
 */
package unnamed;

public interface Sized {
    public int getSize();
    public void setState(int state);
    public int getState();
    public Callback getCallback();

    public int getOffset();

    public int getLength();

    public boolean isEmpty();

    public void reset();

    public boolean isClosed();
}
