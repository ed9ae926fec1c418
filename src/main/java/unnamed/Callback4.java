/*
 * Callback that receives an int and an object per event, plus a finish notice.
 */
package unnamed;

public interface Callback4 {

    public void onEvent(int gl, Object plane);

    public void onFinished();

}
