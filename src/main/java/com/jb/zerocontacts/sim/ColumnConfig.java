package com.jb.zerocontacts.sim;

import android.content.Context;
import android.os.Build;
import android.provider.CallLog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * SIM cards of the phone and the call-log column that tells which card a call went through.
 */
public class ColumnConfig {
    private static ColumnConfig instance;

    private Context context;

    private ColumnConfig() {
    }

    public static synchronized ColumnConfig getInstance() {
        if (instance == null) {
            instance = new ColumnConfig();
        }
        return instance;
    }

    /**
     * Keeps the application context for the SIM queries.
     */
    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    /**
     * True when the phone has two SIM slots, whether or not both hold a card.
     */
    public static boolean isDualSim(Context context) {
        init(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int count = Build.VERSION.SDK_INT >= 30 ? tm.getActiveModemCount() : tm.getPhoneCount();
        return count >= 2;
    }

    /**
     * The call-log column holding the card's id.
     */
    public String getSimColumnName() {
        return CallLog.Calls.PHONE_ACCOUNT_ID;
    }

    public boolean isSim1Enabled() {
        return getSim1Id() >= 0;
    }

    public boolean isSim2Enabled() {
        return getSim2Id() >= 0;
    }

    /**
     * The subscription id of the card in the first slot, -1 without one.
     */
    public int getSim1Id() {
        return getSimId(0);
    }

    public int getSim2Id() {
        return getSimId(1);
    }

    private int getSimId(int slot) {
        if (context == null) {
            return -1;
        }
        try {
            SubscriptionInfo info = ((SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                    .getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info == null ? -1 : info.getSubscriptionId();
        } catch (SecurityException e) {
            // without READ_PHONE_STATE the cards can't be told apart
            return -1;
        }
    }
}
