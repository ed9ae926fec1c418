/*
 * Lifecycle callbacks: start, per-step update and progress with a float, then stop.
 */
package unnamed;

public interface Drawable2 {
    void onStart();

    void onUpdate(float progress);

    void onProgress(float progress);

    void onStop();
}
