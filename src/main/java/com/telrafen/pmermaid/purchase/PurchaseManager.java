/*
 * Keeps the ownership and price state of a fixed set of in-app products in step with the Play
 * Billing client, for the rest of the program to read. The constructor makes one PurchaseProduct
 * per SKU, builds the client and calls connect. Each successful connection first requests SKU
 * details, which give prices and the details needed to launch a purchase, then queries owned
 * purchases. Purchase results arrive through the update listener or the query callback, and both
 * go through handlePurchase, which changes product states and raises version. Readers call
 * getPrice, isPurchased, hasPending and getVersion. Every access to products and version
 * synchronizes on this manager.
 */
package com.telrafen.pmermaid.purchase;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles purchases
 */

public class PurchaseManager {
    /**
     * Built once in the constructor and reused by each reconnect in connect.
     */
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchaseUpdateListener;
    /**
     * Ordered product ids. Every loop over products walks this list, so each entry must have a
     * matching key in products.
     */
    private ArrayObject skus;
    /**
     * Maps each SKU name to its PurchaseProduct. Keys are only added in the constructor, so a
     * lookup for any name outside skus returns null.
     */
    private MapObject products;
    /**
     * Change counter raised on every price load and state change, so callers can compare it with a
     * saved value to detect that something changed.
     */
    private int version;

    /**
     * constructor
     */
    public PurchaseManager(){
        this.products = new MapObject();
        // Receives the results of launched purchase flows. The purchase list can be null, so it is
        // checked before each purchase is routed to handlePurchase; exceptions are only logged.
        this.purchaseUpdateListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                try {
                    Log.notif("BILLING: PURCHASES UPDATED " + billingResult.getResponseCode() + " " + purchases);

                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }

                } catch (Exception e) {
                    Log.notif("BILLING: Exc PurchasesUpdatedListener");
                }
            }
        };

        // The discounted variants are separate store products, each with its own state and local
        // marker.
        this.skus = new ArrayObject();
        this.skus.add("steam_pkg");
        this.skus.add("diesel_pkg");
        this.skus.add("electric_pkg");
        this.skus.add("steam_diesel_pkg");
        
        this.skus.add("disc_steam_pkg");
        this.skus.add("disc_diesel_pkg");
        this.skus.add("disc_electric_pkg");
        this.skus.add("disc_steam_diesel_pkg");
        
        this.skus.add("combo_pkg");
        this.skus.add("disc_combo_pkg");

        // PurchaseProduct's constructor checks its local marker file, so a product bought earlier
        // can already be purchased before the store answers.
        for(int i=0; i<this.skus.size(); i++){
            String name = (String)this.skus.get(i);
            this.products.put(name, new PurchaseProduct(name));
        }

        // Pending purchases are enabled; purchases that are not yet PURCHASED reach handlePurchase
        // and are marked pending there. If building the client throws, billingClient stays null.
        try {
            this.billingClient = BillingClient.newBuilder(MermaidGLActivity.getContext()).
                    setListener(this.purchaseUpdateListener).
                    enablePendingPurchases().
                    build();
            Log.notif("BILLING: INIT " + this.billingClient);
            connect();
        } catch (Exception e) {
            Log.notif("BILLING: Can't create client");
        }

        version = 0;
    }

    /**
     * reinitialize states
     */
    public void resetProductsStates(){
        synchronized (this) {
            for (int i = 0; i < this.skus.size(); i++) {
                String name = (String) this.skus.get(i);
                ((PurchaseProduct) this.products.get(name)).setUndefined();
            }
        }
    }

    /**
     * refresh shop state
     */
    public void refresh(){
        // Re-queries ownership only; prices are not requested again.
        queryPurchases();
    }

    /**
     * return if one purchase is pending
     * @return
     */
    public boolean hasPending(){

        // Returns true at the first pending product. It returns false when none is pending,
        // including right after construction.
        synchronized (this) {
            for (int i = 0; i < this.skus.size(); i++) {
                String name = (String) this.skus.get(i);
                PurchaseProduct prod = ((PurchaseProduct) this.products.get(name));
                if (prod.isPending()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * connect to Google store
     */
    public void connect(){
        try {
            Log.notif("BILLING: CONNECT");
            // The connection is asynchronous. On OK, details are requested before purchases are
            // queried. Other setup codes are only logged and not retried. A disconnection
            // schedules a new connect after 1000 ms, and this repeats on each later disconnection.
            this.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    try {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.notif("BILLING: READY");
                            getProducts();
                            queryPurchases();
                        } else {
                            Log.notif("BILLING: NOT READY " + billingResult.getResponseCode());
                        }
                    } catch(Exception e){
                        Log.notif("BILLING: Exc onBillingSetupFinished");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.notif("BILLING: DISCONNECTED");

                    // Each disconnection creates its own Timer, and the retry runs on that timer's
                    // thread.
                    new Timer().schedule(new TimerTask(){
                            public void run(){
                               connect();
                            }
                        }
                        , 1000);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * query the remote to ensure we have the available purchase
     */
    public void queryPurchases(){
        // On OK the callback gets the full list of owned in-app purchases. Non-purchased states
        // are reset first, so a product that is no longer pending drops back to undefined before
        // the list is applied again. On an error the previous states are left as they were.
        this.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (br, purchases) -> {
            if (br.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.notif("BILLING PURCHASES QUERY ERROR" + br.getDebugMessage());
            } else {
                if (purchases != null) {

                    //reset states. because we got the full list of purchases.
                    resetProductsStates();
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }
        });
    }

    /**
     * call to get the price and states
     */
    public void getProducts(){
            // Asks the store for details of every id in skus, in list order. The response updates
            // price and details for each returned SKU under the lock.
            try {
                List<String> skuList = new ArrayList<>();

                for (int i = 0; i < this.skus.size(); i++) {
                    String sku = (String) this.skus.get(i);
                    skuList.add(sku);
                }

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                this.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                Log.notif("BILLING: PRODUCT RECEIVED " + billingResult.getResponseCode() + " " + skuDetailsList.size());

                                for (SkuDetails details : skuDetailsList) {
                                    String sku = details.getSku();
                                    Log.notif("BILLING: SKU " + sku);
                                    // Price comes from micros divided as a float, for example
                                    // 1990000 micros with currency "EUR" gives "1.99 EUR", and
                                    // 2000000 gives "2.0 EUR".
                                    String price = details.getPriceAmountMicros() / 1e6f + " " + details.getPriceCurrencyCode();

                                    synchronized (PurchaseManager.this) {
                                        PurchaseProduct prod = ((PurchaseProduct) PurchaseManager.this.products.get(sku));
                                        prod.setPrice(price);
                                        prod.setSkuDetails(details);
                                    }
                                }

                                // Raised once after all returned details have been applied, not
                                // once per SKU.
                                synchronized (PurchaseManager.this) {
                                    PurchaseManager.this.version++;
                                }

                            } else {
                                Log.notif("BILLING: SKU OTHER " + billingResult.getResponseCode());
                            }
                        } catch(Exception e){
                            Log.notif("BILLING: Exc onSkuDetailsResponse");
                        }
                    }
                });
            } catch(Exception e){
                Log.notif("BILLING: Exc getProducts " + e);
            }
    }

    /**
     * return the price, or the state
     * @param name
     * @return
     */
    public String getPrice(String name){

        // The checks run in order. A product whose price has not arrived shows "QUERYING" even if
        // owned, then "PURCHASED", then "PENDING", and otherwise the price string. An unknown name
        // returns null.
        synchronized (this) {
            PurchaseProduct prod = ((PurchaseProduct) this.products.get(name));
            if (prod != null) {

                if (prod.getPrice() == null) {
                    return "QUERYING";
                } else if (prod.isPurchased()) {
                    return "PURCHASED";
                } else if (prod.isPending()) {
                    return "PENDING";
                } else {
                    return prod.getPrice();
                }
            }
        }

        return null;
    }

    /**
     * return purchase available on local state
     * @param name
     * @return
     */
    public boolean isPurchased(String name){

        // Reads only the local state, with no store call. It returns false for an unknown name.
        synchronized (this) {
            PurchaseProduct prod = ((PurchaseProduct) this.products.get(name));
            if (prod != null) {
                return prod.isPurchased();
            }
        }

        return false;
    }

    /**
     * return version
     * @return
     */
    public int getVersion(){

        synchronized (this){
            return this.version;
        }
    }

    /**
     * launch the purchase flow for a product
     * @param name
     */
    public void purchase(String name){
        // Does nothing unless SKU details have been loaded for the name. The flow's outcome
        // arrives later through purchaseUpdateListener. A launch that the client refuses marks the
        // product pending and raises version.
        try {
            synchronized (this) {
                PurchaseProduct prod = ((PurchaseProduct) this.products.get(name));
                if (prod != null) {
                    SkuDetails skuDetails = prod.getSkuDetails();
                    if (skuDetails != null) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().
                                setSkuDetails(skuDetails).
                                build();
                        BillingResult response = this.billingClient.launchBillingFlow(MermaidGLActivity.getActivity(), flowParams);
                        if (response.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.notif("BILLING: PURCHASE LAUNCH");
                        } else {
                            Log.notif("BILLING: CANT LAUNCH PURCHASE: " + response.getResponseCode());
                            prod.setPending();
                            this.version++;

                            //already owned: mark as purchased and refresh
                            if (response.getResponseCode() == 7){
                                prod.setPurchased();
                                this.version++;
                                refresh();
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            Log.notif("BILLING: Exc purchase");
        }
    }

    /**
     * handle purchase or pending purchase
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {
        // A purchase can list several SKUs; each SKU known here is updated and unknown ones are
        // skipped. PURCHASED writes the local marker and, if the purchase is not yet acknowledged,
        // sends an acknowledgment whose response is only logged. Any other purchase state marks
        // the product pending and deletes its marker.
        try {
            synchronized (this) {
                for (String name : purchase.getSkus()) {
                    Log.notif("BILLING: HANDLE PURCHASE " + name + " " + purchase.getPurchaseState() + " " + purchase.isAcknowledged());

                    PurchaseProduct prod = ((PurchaseProduct) PurchaseManager.this.products.get(name));
                    if (prod != null) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            prod.setPurchased();
                            this.version++;

                            if (!purchase.isAcknowledged()) {
                                Log.notif("BILLING: ACKING");
                                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                this.billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult ar) {
                                        Log.notif("BILLING: ACK RESPONSE " + ar.getResponseCode());
                                    }
                                });
                            }

                        } else {
                            Log.notif("BILLING: PURCHASE PENDING");
                            prod.setPending();
                            this.version++;
                        }
                    }
                }
            }
        }catch(Exception e){
            Log.notif("BILLING: Exc handlePurchase");
        }
    }
}
