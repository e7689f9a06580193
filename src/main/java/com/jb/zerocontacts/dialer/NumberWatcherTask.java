/*
 * Builds a phone-number formatting watcher on a background thread. Back on the UI thread in
 * onPostExecute, it attaches the watcher to the given TextView unless the task was cancelled or
 * the view is null.
 */
package com.jb.zerocontacts.dialer;

import android.os.AsyncTask;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.widget.TextView;

class NumberWatcherTask extends AsyncTask {
    private TextView view;

    public NumberWatcherTask(TextView view) {
        this.view = view;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return buildWatcher((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        addWatcher((PhoneNumberFormattingTextWatcher) o);
    }

    protected PhoneNumberFormattingTextWatcher buildWatcher(Void... ignored) {
        // Uses the country-aware constructor when it is available, as chosen in
        // PhoneNumberHelper.createWatcher.
        return PhoneNumberHelper.createWatcher();
    }

    protected void addWatcher(PhoneNumberFormattingTextWatcher watcher) {
        if (watcher != null && !isCancelled() && view != null) {
            view.addTextChangedListener(watcher);
        }
    }

}
