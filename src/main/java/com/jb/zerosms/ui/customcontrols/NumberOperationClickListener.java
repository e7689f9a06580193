/*
 * Handles a tap in the number-operations dialog. It takes the number from the owning text view's
 * dialog, runs the action chosen by list position, and then dismisses the dialog. The positions
 * follow the order of the dialog's item array.
 */
package com.jb.zerosms.ui.customcontrols;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerosms.util.ClipboardUtil;

class NumberOperationClickListener implements AdapterView.OnItemClickListener {

    final JellyBeanSpanFixCustomizedTextView view;
    NumberOperationClickListener( JellyBeanSpanFixCustomizedTextView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The view parameter is the tapped row. this.view is the text view that owns the dialog,
        // and its context is cast to Activity.
        String number = this.view.operationDialog.getNumber().toString();
        Activity context = (Activity) view.getContext();

        switch (position) {
            case 0:
                // Position 0 copies the number and position 1 passes it to ClipboardUtil.paste.
                ClipboardUtil.copy( context, number );
                break;
            case 1:
                ClipboardUtil.paste( context, number );
                break;
            case 2:
                Intent intent = new Intent( Intent.ACTION_SENDTO );
                // setPackage limits the SMS compose intent to this app's own package.
                intent.setPackage( parent.getContext().getPackageName());
                intent.setData( Uri.parse( "smsto:" + number ));
                context.startActivity( intent );
                break;
            case 3:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
                    // When no activity handles the intent, the exception is caught and the tap
                    // does nothing.
                    try {
                        context.startActivity(ContactActions.createAddToContactIntent(number));
                    }
                    catch (ActivityNotFoundException ex) {
                    }
                }
                else {
                    try {
                        context.startActivity(ContactActions.createAddToContactIntent(number));
                    }
                    catch (ActivityNotFoundException ex) {
                    }
                }
                break;
            case 4:
                // Dialling runs only on Eclair or later. On older systems, position 4 just
                // dismisses the dialog.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
                    try {
                        context.startActivity(ContactActions.createDialIntent(number));
                    }
                    catch (ActivityNotFoundException ex) {
                    }
                }
                break;
        }

        // The dialog is dismissed after any position, including ones with no action.
        if (this.view.operationDialog != null)
            this.view.operationDialog.dismiss();
    }
}
