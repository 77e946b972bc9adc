/*
 * Builds a purchase record from a JSON object, reading each field in its own try block. A missing
 * or malformed value only clears that one field and is logged. Missing optional keys fall back to
 * null for text and -1 for account ids.
 */
package ads;

import java.util.Date;
import java.util.logging.Level;

import org.json.JSONObject;

import com.google.android.gms.internal.play_billing.B_2;

import logging.AppLogger;

/**
 * A purchase record read from JSON.
 */
public final class PurchaseRecord {

    /** The date this purchase was activated, or null. */
    public Date activatedUtc;

    /**
     * Set to true by the JSON constructor; the no-argument constructor leaves it false.
     */
    public boolean active;

    /** The order identifier, or null. */
    public String orderId;

    /**
     * Never filled from JSON, so it stays null there, as do sku and subscriptionId.
     */
    public String orderUrl;

    public String sku;

    public String subscriptionId;

    /** The account the record came from, or -1. */
    public int sourceAccountId;

    /** The account the record is for, or -1. */
    public int targetAccountId;

    public String type;

    public PurchaseRecord(JSONObject record)
    {
        this.sourceAccountId = -1;
        try {
            // Type is read with no has check, so a missing key is logged and the field is left
            // null.
            this.type = record.getString("Type");
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
            this.type = null;
        }
        try {
            if (record.has("OrderID")) {
                this.orderId = record.getString("OrderID");
            }
            else {
                this.orderId = null;
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
            this.orderId = null;
        }
        this.orderUrl = null;
        this.sku = null;
        this.subscriptionId = null;
        this.active = true;
        try {
            // The ActivatedUtc text is passed to B_2.a; a missing key or a failed conversion
            // leaves the field null.
            this.activatedUtc = B_2.a(record.getString("ActivatedUtc"));
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
            this.activatedUtc = null;
        }
        try {
            if (record.has("TargetAccountID")) {
                this.targetAccountId = record.getInt("TargetAccountID");
            }
            else {
                this.targetAccountId = -1;
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
            this.targetAccountId = -1;
        }
        try {
            if (record.has("SourceAccountID")) {
                this.sourceAccountId = record.getInt("SourceAccountID");
            }
            else {
                this.sourceAccountId = -1;
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
            this.sourceAccountId = -1;
        }
    }

    /**
     * Leaves every field at its Java default, so the account ids are 0 rather than -1.
     */
    public PurchaseRecord() {}

}
