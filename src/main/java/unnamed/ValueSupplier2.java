/*
 * Interface extending hk with one method, supply, returning rv.
 */
package unnamed;

public interface ValueSupplier2 extends hk {
    rv supply();
}
