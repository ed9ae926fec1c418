package unnamed;

import java.util.Locale;

/**
 * A source of data providing the current locale
 */
public interface LocaleSource {
    /**
     * The tag is returned as a plain Object with no further contract here.
     */
    Object getTag();

    /** Returns the associated {@code Locale} */
    Locale get();
}
