/*
 * Maps color names to preset Vector4 fields: getColor falls back to the black field for null or
 * unknown names, and getColorIndex returns zero for null or empty text and defaultIndex for
 * anything else.
 */
package unnamed;

/**
 * Color lookup table. Defines typical color names
 */
public final class ColorPalette {

    public Vector4 whiteColor, blackColor, blueColor, grayColor, lightGrayColor,
            darkGrayColor, darkGreenColor, greenColor, redColor;

    public FontStore palette;
    public int defaultIndex;

    /**
     * The text is never inspected beyond null or empty, so "red" and "xyz" both yield
     * defaultIndex.
     */
    public final int getColorIndex(String value) {
        if (value == null || value.length() == 0) {
            return 0;
        }

        return defaultIndex;
    }

    public final Vector4 getColor(String color)
    {
        if(color == null)
        {
            return blackColor;
        }

        return switch (color)
        {
            case "darkgreen" -> darkGreenColor;
            case "red" -> redColor;
            case "white" -> whiteColor;
            case "green" -> greenColor;
            case "black" -> blackColor;
            case "blue" -> blueColor;
            case "gray" -> grayColor;
            case "lightgray" -> lightGrayColor;
            case "darkgray" -> darkGrayColor;
            default -> blackColor;
        };
    }
}
