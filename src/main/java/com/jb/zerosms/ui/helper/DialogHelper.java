/*
 * Static factories for the app's CustomDialog and ListDialog popups. Most methods build a
 * CustomDialog, set a title, a message and buttons from strings or resource ids, and show it at
 * once. The confirm, edit and delete variants give the negative button a null listener.
 * createListDialog, createSelectionDialog and createEditDialog return the dialog without showing
 * it, so the caller must call show().
 */
package com.jb.zerosms.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.util.KeyboardUtil;

public class DialogHelper {
    /**
     * String variant: the title and message are used as given. Confirm runs listener, and cancel
     * gets no listener.
     */
    public static void showConfirmDialog(Context context, String title, String msg,
            OnClickListener listener) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(title);
        cd.setMessage(msg);
        cd.setPositiveButton(context.getString(R.string.confirm), listener);
        cd.setNegativeButton(context.getString(R.string.cancel), null);

        cd.show();
    }

    /**
     * Resource-id variant: the message id is resolved with context.getString before it is set,
     * while the title id goes straight to setTitle(int).
     */
    public static void showConfirmDialog(Context context, int title, int msg,
            OnClickListener listener) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(title);
        cd.setMessage(context.getString(msg));
        cd.setPositiveButton(context.getString(R.string.confirm), listener);
        cd.setNegativeButton(context.getString(R.string.cancel), null);

        cd.show();
    }

    /**
     * Returns a ListDialog that is not yet shown, built from the fixed list layouts and the given
     * items. The caller adds item handling and shows it.
     */
    public static ListDialog createListDialog(Context context, String title, String[] items) {
        ListDialog listDialog = new ListDialog(context, R.layout.dialog_list_view,
                R.layout.dialog_list_item, items);
        listDialog.setTitle(title);
        return listDialog;
    }

    /**
     * msgFormatId is a format string filled with count. For example, a format "%d items" with
     * count 3 gives "3 items". dismissListener is attached as the dialog's dismiss listener,
     * separately from the button listeners.
     */
    public static void showFormattedConfirmDialog(Context context, int count, int titleId,
            int msgFormatId, OnClickListener listener, OnDismissListener dismissListener) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(titleId);
        cd.setMessage(String.format(context.getString(msgFormatId), count));
        cd.setPositiveButton(context.getString(R.string.confirm), listener);
        cd.setNegativeButton(context.getString(R.string.cancel), null);
        cd.setOnDismissListener(dismissListener);
        cd.show();
    }

    /**
     * Sets only a positive and a negative button, with texts and listeners all chosen by the
     * caller. It shows the dialog and returns it so the caller can keep or dismiss it.
     */
    public static CustomDialog showThreeButtonDialog(Context context,
            OnClickListener positiveListener,
            OnClickListener negativeListener,
            int title, int message,
            int positive, int negative) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(title);
        cd.setMessage(context.getString(message));
        cd.setPositiveButton(context.getString(positive), positiveListener);
        cd.setNegativeButton(context.getString(negative), negativeListener);
        cd.show();
        return cd;
    }
    /**
     * Takes the same steps as showThreeButtonDialog, including show(), so the returned dialog is
     * already visible.
     */
    public static CustomDialog createThreeButtonDialog(Context context,
            OnClickListener positiveListener,
            OnClickListener negativeListener,
            int title, int message,
            int positive, int negative) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(title);
        cd.setMessage(context.getString(message));
        cd.setPositiveButton(context.getString(positive), positiveListener);
        cd.setNegativeButton(context.getString(negative), negativeListener);
        cd.show();
        return cd;
    }

    /**
     * String counterpart of showThreeButtonDialog: all texts are passed in already resolved, and
     * nothing is returned.
     */
    public static void showThreeButtonMessage(Context context, OnClickListener positiveListener,
            OnClickListener negativeListener,
            String title, String message, String positive, String negative) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(title);
        cd.setMessage(message);
        cd.setPositiveButton(positive, positiveListener);
        cd.setNegativeButton(negative, negativeListener);
        cd.show();
    }

    /**
     * Same as showThreeButtonMessage, except that the message is a SpannableStringBuilder handed
     * straight to setMessage.
     */
    public static void showThreeButtonSpannable(Context context,
            OnClickListener positiveListener,
            OnClickListener negativeListener,
            String title, SpannableStringBuilder message, String positive, String negative) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(title);
        cd.setMessage(message);
        cd.setPositiveButton(positive, positiveListener);
        cd.setNegativeButton(negative, negativeListener);
        cd.show();
    }

    /**
     * Returns null for a null activity, so callers must check the result before showing it. Each
     * entry of the string array arrayId becomes one adapter row that uses layout viewId.
     */
    public static ListDialog createSelectionDialog(Activity context,
            OnItemClickListener itemListener,
            int arrayId, int ly_id, int viewId, String title) {
        if (context == null) {
            return null;
        }
        String[] sizeItems = context.getResources().getStringArray(arrayId);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, viewId, sizeItems);
        ListDialog selDialog = new ListDialog(context, R.layout.slide_audiosel_listview, adapter);
        selDialog.setTitle(title);
        selDialog.setOnItemClickListener(itemListener);
        return selDialog;
    }

    public static CustomDialog createEditDialog(Activity context, String title, String textContent,
            OnClickListener l) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(title);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, because setView attaches it to the dialog.
        View v = inflater.inflate(R.layout.normal_one_mid_editbox_32, null);
        EditText et = (EditText) v.findViewById(R.id.mid_editbox);
        if (textContent != null) {
            et.setText(textContent);
            // Setting the selection to the text length puts the cursor after the pre-filled text;
            // for example, text of length 5 puts it at index 5.
            et.setSelection(textContent.length());
        }
        cd.setView(v);
        cd.setPositiveButton(context.getString(R.string.ok), l);
        cd.setNegativeButton(context.getString(R.string.cancel), null);
        return cd;
    }

    /**
     * Shows the dialog immediately and opens the soft keyboard on the edit box. When note is
     * non-null, it is written into the note_text view and made visible.
     */
    public static void showEditDialog(Activity context, String title, String note,
            String textContent,
            OnClickListener l) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(title);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.normal_one_mid_editbox_32, null);

        if (note != null) {
            TextView tv = (TextView) v.findViewById(R.id.note_text);
            tv.setText(note);
            tv.setVisibility(View.VISIBLE);
        }

        EditText et = (EditText) v.findViewById(R.id.mid_editbox);
        // Pre-filled text also switches the box to single-line phone input. With null textContent,
        // the layout's own input settings remain.
        if (textContent != null) {
            et.setSingleLine(true);
            et.setInputType(InputType.TYPE_CLASS_PHONE);
            et.setText(textContent);
            et.setSelection(textContent.length());
        }
        cd.setView(v);
        cd.setPositiveButton(context.getString(R.string.ok), l);
        cd.setNegativeButton(context.getString(R.string.cancel), null);
        // show() comes first so that the edit box is in a visible window when it asks for focus
        // and the keyboard.
        cd.show();
        et.requestFocus();
        KeyboardUtil.showKeyboard(context, et);
    }

    /**
     * Error dialog with one OK button that has no listener.
     */
    public static void showErrorDialog(Activity context, int message) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(R.string.error);
        cd.setMessage(context.getString(message));
        cd.setPositiveButton(context.getString(R.string.ok), null);
        cd.show();
    }

    /**
     * Explicitly marks the dialog cancelable; the Delete button runs l and cancel gets no
     * listener.
     */
    public static void showDeleteDialog(Activity context, int message, OnClickListener l) {
        CustomDialog cd = new CustomDialog(context);
        cd.setTitle(R.string.delete);
        cd.setMessage(context.getString(message));
        cd.setCancelable(true);
        cd.setPositiveButton(context.getString(R.string.delete), l);
        cd.setNegativeButton(context.getString(R.string.cancel), null);
        cd.show();
    }

    /**
     * Confirm dialog titled "Tip" with the message.
     */
    public static void showConfirmDialog(Activity context, int msg, OnClickListener listener) {
        showConfirmDialog(context, R.string.tip, msg, listener);
    }

    public static void showToast(Activity context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
