/*
 * Inserts into and deletes from the system call log through the application's content resolver.
 * Each delete first targets CallLog.Calls.CONTENT_URI. When that removes no rows, it repeats the
 * same selection against DELETE_CALL_LOG_URI. A method reports success when either attempt deletes
 * at least one row. Numbers and ids are joined by ContactListUtils.joinItems and pasted into an IN
 * (...) clause with no selection arguments, so the joined text must already be valid SQL list
 * syntax.
 */
package com.jb.zerocontacts.calllog;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;

import com.jb.zerocontacts.dialer.ContactListUtils;
import com.jb.zerosms.MmsApp;

import java.util.List;

public class CallLogManager {
    
    /**
     * Used only as the second attempt, after the standard call log reports zero deleted rows.
     */
    public static final Uri DELETE_CALL_LOG_URI = Uri.parse("content://logs/call/del");
    
    /**
     * Throwables from the insert are printed and swallowed. The row gets a zero duration; name,
     * calllogId and correspondentNumber are not stored.
     */
    public void insertCallLog(String number, long date, String name, int callType, int noticed, long calllogId, String correspondentNumber){
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, 0);
        values.put(CallLog.Calls.TYPE, callType);
        // The noticed argument is stored in the NEW column as passed.
        values.put(CallLog.Calls.NEW, noticed);
        try{
            MmsApp.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }catch(Throwable e){
            e.printStackTrace();
        }
        
    }

    /**
     * A type of -1 means any type: all then chooses between wiping the whole log and deleting by
     * the listed numbers. Any other type deletes rows of that type, limited to the listed numbers
     * when the joined list is non-empty and across all numbers otherwise. For example, type 3 with
     * an empty list deletes every row of type 3.
     */
    public boolean deleteCallLogs(List phoneNums, int type, boolean all) {
		String strPhoneNums = ContactListUtils.joinItems(phoneNums);
		if (type != -1) {
			int deleted = 0;
			try {
				if (strPhoneNums != null && strPhoneNums.length() > 0) {
					deleted = MmsApp.getApplication().getContentResolver()
							.delete(CallLog.Calls.CONTENT_URI,
									CallLog.Calls.NUMBER + " IN ("
											+ strPhoneNums + ") AND "
											+ CallLog.Calls.TYPE + "=" + type,
									null);
				} else {
					deleted = MmsApp.getApplication().getContentResolver()
							.delete(CallLog.Calls.CONTENT_URI,
									CallLog.Calls.TYPE + "=" + type, null);
				}

				// fall back to the vendor specific call log provider
				if (deleted == 0) {
					if (strPhoneNums != null && strPhoneNums.length() > 0) {
						deleted = MmsApp.getApplication().getContentResolver()
								.delete(CallLogManager.DELETE_CALL_LOG_URI,
										CallLog.Calls.NUMBER + " IN ("
												+ strPhoneNums + ") AND "
												+ CallLog.Calls.TYPE + "=" + type,
										null);
					} else {
						deleted = MmsApp.getApplication().getContentResolver()
								.delete(CallLogManager.DELETE_CALL_LOG_URI,
										CallLog.Calls.TYPE + "=" + type, null);
					}
				}

				// A Throwable from either attempt skips this check, and the method returns false.
				if (deleted > 0) {
					return true;
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			try {
				int deleted = 0;
				// With all set, phoneNums does not narrow the delete.
				if (all) {
					deleted = MmsApp.getApplication().getContentResolver()
							.delete(CallLog.Calls.CONTENT_URI, null, null);
					if (deleted == 0) {
						deleted = MmsApp.getApplication().getContentResolver()
								.delete(DELETE_CALL_LOG_URI, null, null);
					}
				} else {
					deleted = MmsApp
							.getApplication()
							.getContentResolver()
							.delete(CallLog.Calls.CONTENT_URI,
									CallLog.Calls.NUMBER + " IN ("
											+ strPhoneNums + ")", null);
					if (deleted == 0) {
						deleted = MmsApp
								.getApplication()
								.getContentResolver()
								.delete(DELETE_CALL_LOG_URI,
										CallLog.Calls.NUMBER + " IN ("
												+ strPhoneNums + ")", null);
					}
				}
				if (deleted > 0) {
					return true;
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	
	/**
	 * Deletes by row _id with the same two-provider fallback. Each attempt has its own catch, so
	 * an exception in the first still lets the second run with deleted at 0.
	 */
	public boolean deleteCallLogsByIds(List ids){
        
        boolean result = false;
		String strIds = ContactListUtils.joinItems(ids);

		int deleted = 0;
		try {

			deleted = MmsApp.getApplication().getContentResolver()
					.delete(CallLog.Calls.CONTENT_URI,
							"_id" + " IN (" + strIds + ")",
							null);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (deleted == 0) {
			try {
				deleted = MmsApp
						.getApplication()
						.getContentResolver()
						.delete(DELETE_CALL_LOG_URI,
								"_id"
										+ " IN (" + strIds + ")",
								null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		result = deleted > 0;
        return result;
    }
    
}
