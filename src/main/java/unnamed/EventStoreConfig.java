/*
 * Immutable set of five limits for an event store, with a shared default instance and value-based
 * equals, hashCode and toString. Two configs holding the same five numbers are equal and hash
 * alike, so they work as map keys.
 */
package unnamed;

public final class EventStoreConfig {

  /**
   * Default limits are 10,485,760 bytes of storage, batches of 200, a 10,000 ms timeout, a
   * clean-up age of 604,800,000 ms (seven days) and 81,920 bytes per blob row. The L suffix makes
   * the age product use long arithmetic.
   */
  public static final EventStoreConfig DEFAULT =
      new EventStoreConfig(
          10 * 1024 * 1024,
          200,
          10 * 1000,
          7 * 24 * 60 * 60 * 1000L,
          80 * 1024);

  public final long maxStorageSizeInBytes;
  public final int loadBatchSize;
  public final int criticalSectionEnterTimeoutMs;
  public final long eventCleanUpAge;
  public final int maxBlobByteSizePerRow;

  public EventStoreConfig(
      long maxStorageSizeInBytes,
      int loadBatchSize,
      int criticalSectionEnterTimeoutMs,
      long eventCleanUpAge,
      int maxBlobByteSizePerRow) {
    this.maxStorageSizeInBytes = maxStorageSizeInBytes;
    this.loadBatchSize = loadBatchSize;
    this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
    this.eventCleanUpAge = eventCleanUpAge;
    this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventStoreConfig) {
      EventStoreConfig that = (EventStoreConfig) o;
      return this.maxStorageSizeInBytes == that.maxStorageSizeInBytes
          && this.loadBatchSize == that.loadBatchSize
          && this.criticalSectionEnterTimeoutMs == that.criticalSectionEnterTimeoutMs
          && this.eventCleanUpAge == that.eventCleanUpAge
          && this.maxBlobByteSizePerRow == that.maxBlobByteSizePerRow;
    }
    return false;
  }

  /**
   * Mixes the fields in declaration order: multiply by 1000003, then xor in the next field. Each
   * long is folded to an int by xoring its high and low 32 bits. equals compares the same five
   * fields, so equal configs always hash alike.
   */
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (int) ((this.maxStorageSizeInBytes >>> 32) ^ this.maxStorageSizeInBytes);
    h *= 1000003;
    h ^= this.loadBatchSize;
    h *= 1000003;
    h ^= this.criticalSectionEnterTimeoutMs;
    h *= 1000003;
    h ^= (int) ((this.eventCleanUpAge >>> 32) ^ this.eventCleanUpAge);
    h *= 1000003;
    h ^= this.maxBlobByteSizePerRow;
    return h;
  }

  public String toString() {
    return "EventStoreConfig{"
        + "maxStorageSizeInBytes=" + maxStorageSizeInBytes + ", "
        + "loadBatchSize=" + loadBatchSize + ", "
        + "criticalSectionEnterTimeoutMs=" + criticalSectionEnterTimeoutMs + ", "
        + "eventCleanUpAge=" + eventCleanUpAge + ", "
        + "maxBlobByteSizePerRow=" + maxBlobByteSizePerRow
        + "}";
  }
}
