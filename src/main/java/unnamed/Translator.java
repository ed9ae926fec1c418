/*
 * Looks up translated strings by key in a shared FontStore; a missing key is logged and returned
 * with a ### prefix so it stands out on screen instead of showing blank.
 */
package unnamed;

import java.text.MessageFormat;

public abstract class Translator
{
    public static FontStore translationCache = new FontStore(3);

    public static String resolveReference(final String s) {
        if (s == null) {
            return null;
        }
        if (s.length() == 0) {
            return "";
        }
        if (s.length() > 0 && s.charAt(0) == '@') {
            return translate(s.substring(1));
        }
        return s;
    }

    /**
     * MessageFormat fills {0}-style placeholders, e.g. "Train #{0}" with 3 gives "Train #3"; a
     * malformed pattern is logged and handled like a missing key.
     */
    public static String translateFormat(final String s, final Object... array) {
        final String value = Translator.translationCache.get(s);
        if (value == null) {
            ComponentBase.log("TRF not found: ".concat(s));
            return "###".concat(s);
        }
        try {
            return MessageFormat.format(value, array);
        }
        catch (IllegalArgumentException ex) {
            ComponentBase.log("INVALID TR FORMAT: ".concat(s));
            return "###".concat(s);
        }
    }

    public static String translate(final String s) {
        String value;
        if ((value = Translator.translationCache.get(s)) == null) {
            value = "###".concat(s);
            ComponentBase.log("TR not found: ".concat(s));
        }
        return value;
    }
}
