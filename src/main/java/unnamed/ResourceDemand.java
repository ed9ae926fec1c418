/*
 * Contract for demand objects: an active flag, a settable level, count, score, total, a Callback
 * state, and reset.
 */
package unnamed;

public interface ResourceDemand {

    boolean isActive();

    int getLevel();

    void setLevel(int i);

    int getCount();

    Callback getState();

    int getScore();

    int getTotal();

    void reset();
}
