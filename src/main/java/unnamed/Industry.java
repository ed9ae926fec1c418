package unnamed;

/**
 * Declares read-only accessors for an industry entry: integer figures, a name, an icon name,
 * status text and several boolean flags.
 */
public interface Industry {
    int getRegion();
    int getRate();
    int getPriority();
    int getStock();
    int getCost();
    int getInputCount();
    int getOutputCount();
    int getWorkers();
    String getName();
    String getIconName();
    String getStatus();
    boolean isEnabled();
    boolean isLocked();
    boolean isPowered();
    boolean isReady();
    boolean isOpen();
}
