/*
 * Groups fixed integer attribute identifiers into five public constant arrays, one per kind of
 * view named by the field; nothing in this class reads them.
 */
package unnamed;

public abstract class AttributeIds {

    public static final int[] attrsCardView = { 16843173, 16843551, 16844359, 2130903083, 2130903308 };
    public static final int[] attrsFrame = { 2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266, 2130903267 };
    public static final int[] attrsItem = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903258, 2130903268, 2130903269, 2130903270, 2130903594 };
    public static final int[] attrsText = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    /**
     * Its first identifier is the same value as the first entry of attrsCardView.
     */
    public static final int[] attrsButton = { 16843173, 16844052 };
}
