package unnamed;

/**
 * A menu entry exposing text, value text, checked, check-no and hidden state, and saving itself.
 */
public interface MenuGame {
    boolean isCheckNo();

    String getValueText();

    boolean isHidden();

    String getText();

    boolean isChecked();

    void save(DataMap data);
}
