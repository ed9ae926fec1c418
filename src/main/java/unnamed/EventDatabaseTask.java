/*
 * Runs one of two database jobs on an EventStore, chosen by kind, each inside its own transaction.
 * Kind 0 reads every row of log_event_dropped through a CursorMapper that fills a fresh map and
 * BillingManager, and returns the DroppedEventCounts it builds. Any other kind counts events older
 * than the store's retention age, per transport, records those counts as MESSAGE_TOO_OLD drops,
 * then deletes the same rows and returns how many were deleted.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public final class EventDatabaseTask implements DatabaseCall {
   public final int kind;
   public final EventStore store;

    public EventDatabaseTask(EventStore eventStore, int i) {
        this.kind = i;
        this.store = eventStore;
    }

    @Override
    public final Object call() {
        int i = this.kind;
        EventStore eventStore = this.store;
        switch (i) {
            case 0:
                // Calling getClass throws NullPointerException when the store is null, before any
                // database work starts.
                eventStore.getClass();

                int slotIndex = DroppedEventCounts.DEFAULT_REASON;
                final BillingManager stateCallback = new BillingManager();
                stateCallback.owner = null;
                stateCallback.items = new ArrayList();
                stateCallback.receipt = null;
                stateCallback.label = "";
                final HashMap hashMap = new HashMap();
                String rawQuery = "SELECT log_source, reason, events_dropped_count FROM log_event_dropped";
                SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                DroppedEventCounts droppedEventCounts;
                try {
                    droppedEventCounts = (DroppedEventCounts) EventStore.query(
                            database.rawQuery(rawQuery, (String[]) new String[0]),
                            new CursorMapper(eventStore, hashMap, stateCallback, 3));
                    // The transaction is marked successful only after the query has returned; if
                    // it throws, endTransaction in the finally block rolls it back.
                    database.setTransactionSuccessful();
                    return droppedEventCounts;
                } finally {
                    database.endTransaction();
                }

            default:
                // Example: a clock reading of 100000 ms with a maxAge of 30000 gives a cutoff of
                // 70000, so events stamped below 70000 are counted and then deleted.
                long cutoff = eventStore.clock.getTime() - eventStore.retention.maxAge;
                SQLiteDatabase database2 = eventStore.getDatabase();
                database2.beginTransaction();
                try {
                    final String[] strArr = {String.valueOf(cutoff)};
                    Cursor rawQuery2 = database2.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", strArr);
                    try {
                        while (rawQuery2.moveToNext()) {
                            slotIndex = rawQuery2.getInt(0);
                            String text = rawQuery2.getString(1);
                            // Each group's row count is recorded as dropped under its transport
                            // name inside the same transaction, before the delete below removes
                            // those rows.
                            eventStore.recordDrop(
                                    slotIndex,
                                    DropReason.MESSAGE_TOO_OLD,
                                    text);
                        }
                    } finally {
                        // Closing in finally releases the cursor even when recordDrop throws.
                        rawQuery2.close();
                    }
                    // Reusing the same cutoff argument makes the delete match exactly the rows
                    // counted above; its return value, the number of rows removed, becomes the
                    // result.
                    slotIndex = database2.delete(
                            "events",
                            "timestamp_ms < ?",
                            strArr);
                    database2.setTransactionSuccessful();
                    return slotIndex;
                } finally {
                    database2.endTransaction();
                }
        }
    }
}
