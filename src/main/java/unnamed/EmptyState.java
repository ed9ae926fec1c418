/*
 * Shared single instance of a State subclass that adds no members.
 */
package unnamed;

public final class EmptyState extends State {
    public static final EmptyState INSTANCE = new EmptyState();
}
