/*
 * Declares one method that maps start, end, step and step count to a float.
 */
package unnamed;

public interface Interpolator2 {
    float interpolate(float start, float end, int step, int steps);
}
