/*
 * Abstract BaseNode subtype whose protected constructor passes null for both superclass arguments.
 */
package unnamed;

public abstract class BaseEntity extends BaseNode
{
    protected BaseEntity() {
        super(null, null);
    }
}
