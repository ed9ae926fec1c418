/*
 * Lists three constraint kinds named for network and device conditions.
 */
package unnamed;

public enum ConstraintType {
    NETWORK_UNMETERED,
    DEVICE_IDLE,
    DEVICE_CHARGING;
}
