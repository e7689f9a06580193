package com.jb.zerosms.ui.zerocontact;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.jb.zerocontacts.model.ContactRecord;

/**
 * Loads the ContactRecord for the detail activity's contactId and pushes it into that activity.
 */
class DetailLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ZeroContactDetailActivity activity;

    DetailLoaderCallbacks(ZeroContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindRecord(loader, (ContactRecord) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The record is stored first. A null record closes the activity. Otherwise starred is set
     * before the header and details are refreshed.
     */
    public void bindRecord(Loader loader, ContactRecord record) {
        activity.record = record;
        if (activity.record == null) {
            activity.finish();
        } else {
            activity.starred = activity.record.starred == 1;
            activity.updateHeader();
            activity.updateDetails();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored. The contact id is read when the loader is created.
        return new ContactDataLoader(activity, activity.contactId);
    }
}
