/*
 * Holds one product's state (undefined, purchased or pending), its display price and its store
 * details, and keeps ownership in a local file named after the product. The file holds a prefixed
 * Base64 SHA-256 hash of the app version, device id, product name and a fixed suffix. At
 * construction a matching file restores the purchased state. setPurchased writes the file,
 * setPending deletes it, and setUndefined deletes it unless the product is already purchased.
 */
package com.telrafen.pmermaid.purchase;

import android.provider.Settings;
import android.util.Base64;

import com.android.billingclient.api.SkuDetails;
import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.filesystem.PLocalFile;
import com.telrafen.pmermaid.log.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PurchaseProduct {
    private String name;
    private int state;
    private String price;
    private static final int STATE_UNDEFINED = 0;
    private static final int STATE_PURCHASED = 1;
    private static final int STATE_PENDING = 2;
    private SkuDetails skuDetails;
    private String dbId;

    public PurchaseProduct(String name){
        this.name = name;

        // These defaults stay if the lookups throw. Because dbId includes versionName, a marker
        // written by another app version no longer matches.
        String id = "Android";
        String version = "1.0.0";

        try {
            id = Settings.Secure.getString(MermaidGLActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            version = MermaidGLActivity.getContext().getPackageManager().getPackageInfo(MermaidGLActivity.getContext().getPackageName(), 0).versionName;
        }catch(Exception e){
        }

        this.dbId = version+id;

        this.state = STATE_UNDEFINED;
        if (checkDb(name)){
            this.state = STATE_PURCHASED;
        }
    }

    private String getId(String name){
        try {
            // checkDb compares the file against this same output, so the stored text must read
            // back exactly as written. If hashing is unavailable, the plain dbId plus name is used
            // instead.
            byte[] bytes = (this.dbId + name+ "PLACEHOLDER_SALT").getBytes("UTF-8");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(bytes);
            return "a8r" + Base64.encodeToString(hash, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e){
            return this.dbId + name;
        } catch (UnsupportedEncodingException e) {
            return this.dbId + name;
        }
    }

    /**
     * A missing or unreadable file counts as not purchased.
     */
    private boolean checkDb(String name){
        try {
            String content = PLocalFile.read(name);
            if (content.equals(getId(name))) {
                Log.notif("BILLING: db verified " + name);
                return true;
            }else{
                Log.notif("BILLING: invalid verify db " + name);
                return false;
            }
        } catch (Exception e) {
            Log.notif("BILLING: Can't verify db " + name);
            return false;
        }
    }

    private void setDb(String name){
        try {
            PLocalFile.write(name, getId(name));
            Log.notif("BILLING: db written " + name);
        } catch(Exception e){
            Log.notif("BILLING: Can't write db " + name);
        }
    }

    private void clearDb(String name){
        try {
            PLocalFile.delete(name);
        } catch(Exception e){
            Log.notif("BILLING: Can't clear db " + name);
        }
    }

    public boolean isPurchased(){
        return this.state == STATE_PURCHASED;
    }

    public boolean isPending(){
        return this.state == STATE_PENDING;
    }

    public String getPrice(){
        return this.price;
    }

    /**
     * Purchased state is kept here; among these setters, only setPending moves a product out of
     * it.
     */
    public void setUndefined(){
        if (this.state == STATE_PURCHASED){
            return;
        }
        this.state = STATE_UNDEFINED;
        clearDb(this.name);
    }

    public void setPurchased(){
        this.state = STATE_PURCHASED;
        setDb(this.name);
    }

    public void setPending(){
        this.state = STATE_PENDING;
        clearDb(this.name);
    }

    public void setPrice(String price){
        this.price = price;
    }

    public void setSkuDetails(SkuDetails details){
        this.skuDetails = details;
    }

    public SkuDetails getSkuDetails(){
        return this.skuDetails;
    }
}
