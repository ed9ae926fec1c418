/*
 * Named component contract: JSON load and save, Condition creation, reset and release.
 */
package unnamed;

public interface Component {
   void load(JsonObject data);
   void save(JsonObject data);
   Condition createComponentState();
   void reset();
   void release();
   String getName();
}
