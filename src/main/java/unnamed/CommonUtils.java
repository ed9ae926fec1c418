/*
 * Shared static helpers: lenient string formatting that survives a failing toString, a UTF-8 byte
 * test, copy-on-write merging into a MutableFieldMap, and a compare-and-set retry loop. The class
 * also holds a few mutable static settings.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CommonUtils {

    /**
     * Substitutes the arguments into the message; arguments without a placeholder are appended in square brackets.
     */
    public static String formatPlaceholders(String message, Object... args) {
        int i2 = 0;
        int i = 0;
        StringBuilder sb = new StringBuilder(message.length() + (args.length * 16));
        while (true) {
            int length = args.length;
            int placeholder;
            // Substitution stops when either the arguments run out or no further placeholder
            // follows position i; the rest of the message is then copied unchanged.
            if (i2 < length && (placeholder = message.indexOf("", i)) != -1) {
                sb.append((CharSequence) message, i, placeholder);
                sb.append(CommonUtils.lenientToString(args[i2]));
                // Copying resumes two characters past the placeholder's start.
                i = placeholder + 2;
                i2++;
            } else {
                sb.append((CharSequence) message, i, message.length());
                // Leftover arguments are listed after the message; two leftovers a and b give "
                // [a, b]".
                if (i2 < length) {
                    String str = " [";
                    while (i2 < args.length) {
                        sb.append(str);
                        sb.append(CommonUtils.lenientToString(args[i2]));
                        i2++;
                        str = ", ";
                    }
                    sb.append(']');
                }
                return sb.toString();
            }
        }
    }

    /**
     * Never lets toString throw out of this method. Null yields "null". A throwing toString is
     * logged as a warning with its exception and replaced by a marker built from the class name,
     * identity hash and exception class.
     */
    public static String lenientToString(Object obj) {
        String nonExceptionalToString;
        if (obj == null) {
            return "null";
        } else {
            try {
                nonExceptionalToString = obj.toString();
            } catch (Exception e) {
                String str = obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
                Logger logger = Logger.getLogger("com.google.common.base.Strings");
                Level level = Level.WARNING;
                StringBuilder sb = new StringBuilder(str.length() + 35);
                sb.append("Exception during lenientFormat for ");
                sb.append(str);
                logger.logp(level, "com.google.common.base.Strings", "lenientToString", sb.toString(), e);
                String name = e.getClass().getName();
                // Sized for "<" and " threw " (eight characters) plus ">" around the two names.
                StringBuilder sb2 = new StringBuilder(str.length() + 8 + name.length() + 1);
                sb2.append("<");
                sb2.append(str);
                sb2.append(" threw ");
                sb2.append(name);
                sb2.append(">");
                nonExceptionalToString = sb2.toString();
            }
            return nonExceptionalToString;
        }
    }

    public static boolean isNotContinuationByte(byte b) {
        // Read as signed values, UTF-8 continuation bytes 0x80 to 0xBF are -128 to -65, so every
        // other byte returns true.
        return b > -65;
    }

    /**
     * Merges obj2 into obj without altering an immutable obj. An empty input returns obj itself.
     * An immutable empty obj is replaced by a new map, and an immutable non-empty obj by a copy
     * marked mutable. Callers must use the returned map, which may be a different object.
     */
    public static final MutableFieldMap copyAndPutAll(Object obj, Object obj2) {
        MutableFieldMap pair = (MutableFieldMap) obj;
        AbstractMap input = (MutableFieldMap) obj2;
        if (input.isEmpty()) {
            return pair;
        }
        if (!pair.isMutable) {
            if (pair.isEmpty()) {
                pair = new MutableFieldMap();
            } else {
                pair = new MutableFieldMap(pair);
                pair.isMutable = true;
            }
        }
        pair.ensureMutable();
        if (!input.isEmpty()) {
            pair.putAll(input);
        }
        return pair;
    }

    public static boolean compareAndSetField(AtomicReferenceFieldUpdater updater,
                                             BuildFlags owner, Object expect, Object update) {
        // Retries while the field still holds expect, and returns false as soon as it holds
        // anything else.
        do {
            if (updater.compareAndSet(owner, expect, update)) {
                return true;
            }
        } while (updater.get(owner) == expect || updater.get(owner) == expect);
        return false;
    }

    public static long minDelayMillis = 3000;
    public static long maxDelayMillis = 30000;
    public static int maxRetries = 3;

    public static volatile boolean enabled = true;
}
