/*
 * Callback receiving a node plus the key and string value reported for it.
 */
package unnamed;

public interface ChangeListener {
   void onValueChanged(Node node, String key, String value);
}
