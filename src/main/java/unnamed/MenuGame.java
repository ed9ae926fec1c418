package unnamed;

/**
 * A menu entry exposing key, text, enabled and checkable state, and saving itself.
 */
public interface MenuGame {
    boolean isEnabled();

    String getKey();

    boolean isCheckable();

    String getText();

    boolean isChecked();

    void save(DataMap data);
}
