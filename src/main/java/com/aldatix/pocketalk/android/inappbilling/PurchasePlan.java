package com.aldatix.pocketalk.android.inappbilling;

import android.content.Context;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.util.Utill;

/**
 * Each plan holds four product ids: old and new, for stage and production. When
 * Utill.isFeatureDisabled() is true, the stage pair is used; otherwise the production pair is
 * used.
 */
public enum PurchasePlan {

    WEEKLY_PLAN("com.pocketalk.android.pt.translation.stg.weekly.0000305230", //old (stage)
            "pocketalk.stg.week.nofree.0000310250",//new (stage)
            "com.pocketalk.android.pt.translation.weekly.0000305230",//old (production)
            "pocketalk.week.nofree.0000310250" //new (production)
    ),
    MONTHLY_PLAN("com.pocketalk.android.pt.translation.stg.monthly.0000305070", //old (stage)
            "pocketalk.stg.month.nofree.0000310230",//new (stage)
            "com.pocketalk.android.pt.translation.monthly.0000305070",//old (production)
            "pocketalk.month.nofree.0000310230"//new (production)
    ),
    YEARLY_PLAN("com.pocketalk.android.pt.translation.stg.yearly.0000305080", //old (stage)
            "pocketalk.stg.month.nofree.0000310240",//new (stage)
            "com.pocketalk.android.pt.translation.yearly.0000305080",//old (production)
            "pocketalk.month.nofree.0000310240"//new (production)
    );

    private final String oldStage;
    private final String newStage;
    private final String oldProduction;
    private final String newProduction;


    PurchasePlan(String oldStage, String newStage, String oldProduction, String newProduction) {
        this.oldStage = oldStage;
        this.newStage = newStage;
        this.oldProduction = oldProduction;
        this.newProduction = newProduction;
    }

    /**
     * This always returns the new id and ignores the stored subscription. Use resolveProductId to
     * keep an existing subscriber on the old id.
     */
    public String getProductId() {
        if (Utill.isFeatureDisabled()) {
            return newStage;
        }
        return newProduction;
    }

    /**
     * Returns the new subscription product id for the stage or production setting.
     * But if the stored current subscription is the old product id, the old product id is returned.
     *
     * @param context context used to read the stored current subscription
     * @return the product id to use for this plan
     */
    public String resolveProductId(Context context) {
        // The stored subscription is compared with equals, so a null value from
        // getCurrentSubscription throws NullPointerException here. Any stored value other than the
        // old id, including an empty one, resolves to the new id.
        if (Utill.isFeatureDisabled()) {
            String currentPurchaseId = SettingsManager.getCurrentSubscription(context);
            if (currentPurchaseId.equals(oldStage)) {
                return oldStage;
            } else {
                return newStage;
            }
        } else {
            String currentPurchaseId = SettingsManager.getCurrentSubscription(context);
            if (currentPurchaseId.equals(oldProduction)) {
                return oldProduction;
            } else {
                return newProduction;
            }
        }
    }
}
