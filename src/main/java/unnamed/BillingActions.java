/*
 * Holds two interface constants computed by static methods when the interface is initialized:
 * DEFAULT_VALUE from defaultValue, which gives 0, and initialized from initialize, which hands
 * MapFactory three pairs of billing action strings and BillingIntents actions.
 */
package unnamed;

public interface BillingActions {
    int DEFAULT_VALUE = defaultValue();

    static int defaultValue() {
        return 0;
    }

    boolean initialized = initialize();

    static boolean initialize() {
        MapFactory.create(3, new Object[]{"com.android.vending.billing.PURCHASES_UPDATED", BillingIntents.PURCHASES_UPDATED_ACTION, "com.android.vending.billing.LOCAL_BROADCAST_PURCHASES_UPDATED", BillingIntents.LOCAL_PURCHASES_UPDATED_ACTION, "com.android.vending.billing.ALTERNATIVE_BILLING", BillingIntents.ALTERNATIVE_BILLING_ACTION}, null);
        return true;
    }
}
