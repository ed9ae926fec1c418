/*
 * Plain holder of three list references, all null until assigned.
 */
package unnamed;

public final class TripleBuffer {
   public ObjectList back;
   public ObjectList middle;
   public ObjectList front;
}
