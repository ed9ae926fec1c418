/*
 * Declares compare-and-set and linking hooks over future, waiter and thread-node objects for
 * subclasses to implement. It also provides static helpers that need no instance: C-style escaping
 * of byte arrays, zigzag decoding of integers, and index checks that throw
 * IndexOutOfBoundsException with a message naming the bad index. ReverseImmutableList calls the
 * index checks before it maps positions.
 */
package unnamed;

public abstract class StateAccess {

  public abstract boolean casWaiter(FutureState future, WaiterChain backBleedQueue, WaiterChain update);

  public abstract boolean casState(AbstractFutures future, Objects continuationOption, Objects continuationOption2);

  public abstract boolean casNext(AbstractFutures future, ThreadNode classpathFile, ThreadNode classpathFile2);

  public abstract boolean casResult(AbstractFutures future, Object expect, Object update);

  public abstract boolean casValue(BuildFlags future, Object obj, Object obj2);

  public abstract boolean casLink(BuildFlags future, Waiter waiter, Waiter waiter2);

  public abstract void setThread(ThreadNode waiter, Thread newValue);

  public abstract void clearThread(Waiter waiter, Thread threadToClear);

  public abstract void linkNext(ThreadNode apex, ThreadNode parent);

  public abstract void linkPrev(Waiter next, Waiter curr);

  public abstract Waiter getHead(FutureState settableFuture);

  public abstract WaiterChain getWaiters(FutureState settableFuture);

  /**
   * Escapes bytes C-style: control characters and quotes get named escapes, printable ASCII is
   * kept as is, and any other byte becomes a backslash with three octal digits, so 0x01 gives \001
   * and 0xFF gives \377.
   */
  public static String escapeBytes(byte[] data) {
    StringBuilder builder = new StringBuilder(data.length);
    for (int i = 0; i < data.length; i++) {
      byte f = data[i];
      switch (f) {
        case 0x07:
          builder.append("\\a");
          break;
        case '\b':
          builder.append("\\b");
          break;
        case '\f':
          builder.append("\\f");
          break;
        case '\n':
          builder.append("\\n");
          break;
        case '\r':
          builder.append("\\r");
          break;
        case '\t':
          builder.append("\\t");
          break;
        case 0x0B:
          builder.append("\\v");
          break;
        case '\\':
          builder.append("\\\\");
          break;
        case '\'':
          builder.append("\\\'");
          break;
        case '\"':
          builder.append("\\\"");
          break;
        default:
          if (f >= 0x20 && f <= 0x7e) {
            builder.append((char) f);
          } else {
            builder.append('\\');
            // The byte is sign-extended, but masking the top digit to two bits keeps it between 0
            // and 3, so negative bytes still give exactly three digits.
            builder.append((char) ('0' + ((f >>> 6) & 0x3)));
            builder.append((char) ('0' + ((f >>> 3) & 0x7)));
            builder.append((char) ('0' + (f & 0x7)));
          }
          break;
      }
    }
    return builder.toString();
  }

  public static int zigzagDecode(int n) {
    // Reverses zigzag encoding: 4 gives 2, 1 gives -1, and 3 gives -2.
    return (n >>> 1) ^ -(n & 1);
  }

  public static void checkElementIndex(int index, int size) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(badElementIndex(index, size));
    }
  }

  /**
   * A negative index is reported even when the size is also negative; otherwise a negative size
   * throws IllegalArgumentException instead of returning a message.
   */
  private static String badElementIndex(int index, int size) {
    if (index < 0) {
      return CommonUtils.formatPlaceholders("%s (%s) must not be negative", "index", index);
    } else if (size < 0) {
      throw new IllegalArgumentException("negative size: " + size);
    } else {
      return CommonUtils.formatPlaceholders("%s (%s) must be less than size (%s)", "index", index, size);
    }
  }

  /**
   * Accepts half-open ranges with 0 <= start <= end <= size. The message reports a bad start
   * first, then a bad end, and only then reversed order, so (3, 1, 5) reports end 1 below start 3.
   */
  public static void checkPositionIndexes(int start, int end, int size) {
    if (start < 0 || end < start || end > size) {
      throw new IndexOutOfBoundsException(
          start < 0 || start > size ?
              badPositionIndex(start, size, "start index") :
              end < 0 || end > size ?
                  badPositionIndex(end, size, "end index") :
                  CommonUtils.formatPlaceholders("end index (%s) must not be less than start index (%s)", end, start));
    }
  }

  public static String badPositionIndex(int index, int size, String desc) {
    if (index < 0) {
      return CommonUtils.formatPlaceholders("%s (%s) must not be negative", desc, index);
    } else if (size < 0) {
      throw new IllegalArgumentException("negative size: " + size);
    } else {
      return CommonUtils.formatPlaceholders("%s (%s) must not be greater than size (%s)", desc, index, size);
    }
  }

}
