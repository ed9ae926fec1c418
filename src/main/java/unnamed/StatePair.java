/*
 * Mutable record with a label, a code, state 1, and two lists.
 */
package unnamed;

public final class StatePair {
   public String label;
   public final ObjectList pending = new ObjectList();
   public final ObjectList completed = new ObjectList();
   public int code;
   public int state = 1;
}
