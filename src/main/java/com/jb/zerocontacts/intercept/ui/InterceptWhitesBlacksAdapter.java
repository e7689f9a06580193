/*
 * Binds a list of PhoneNumEntry rows to list items. Each row shows a name, then either a
 * number-type label with the number or a "marked as" tag line, plus a remove button. The list is
 * held by reference, so swapData empties the caller's own list. Remove clicks go with the row
 * position to an OnDeleteClickListener, which can be replaced at any time. Tag text comes from the
 * shared ContactsInterceptCache.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;

import java.util.ArrayList;

public class InterceptWhitesBlacksAdapter extends BaseAdapter {

    /**
     * The two values getItemViewType can return; TYPE_COUNT must stay equal to the number of
     * distinct values it produces.
     */
    private final static int TYPE_ITEM_WHITES = 0;
    private final static int TYPE_ITEM_BLACKS = 1;

    private final static int TYPE_COUNT = 2;
    private ArrayList mList;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * May be null; the remove button then does nothing when clicked.
     */
    OnDeleteClickListener mDeleteListener;

    public InterceptWhitesBlacksAdapter(ArrayList aList, Context aContext, OnDeleteClickListener deleteListener) {

        mList = aList;
        mContext = aContext;
		mDeleteListener = deleteListener;
        mInflater = LayoutInflater.from(mContext);
    }


    public OnDeleteClickListener getDeleteListener() {
        return mDeleteListener;
    }


    public void setDeleteListener(OnDeleteClickListener deleteListener) {
        mDeleteListener = deleteListener;
    }


    /**
     * Bit 1 of the category wins, so category 3 gives the whites type even when the entry is
     * intercepted. Otherwise an intercepted entry is blacks, e.g. category 2 with get_isIntercept
     * true, and anything else falls back to whites.
     */
    @Override
    public int getItemViewType(int position) {
        PhoneNumEntry entry = (PhoneNumEntry) mList.get(position);
        int type = TYPE_ITEM_WHITES;
        if ((entry.get_category() & 1) != 0) {
            type = TYPE_ITEM_WHITES;
        } else if (entry.get_isIntercept()) {
            type = TYPE_ITEM_BLACKS;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the recycled view's ViewHolder when one is passed in. Every text and the click
     * listener are set again on each bind, so a recycled row does not keep the previous entry's
     * data.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        PhoneNumEntry entry = (PhoneNumEntry) mList.get(position);
        getItemViewType(position);
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.intercept_blakswhites_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.mName = (TextView) view
                    .findViewById(R.id.name);
            viewHolder.mPhone = (TextView) view
                    .findViewById(R.id.number);
            viewHolder.mRemoveButton = (ImageButton) view
                    .findViewById(R.id.remove);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // With no name, the phone number is shown on the name line instead.
        if (entry.get_name() == null) {
            viewHolder.mName.setText(entry.get_phoneNumber());
        } else {
            viewHolder.mName.setText(entry.get_name());
        }

        TagEntry tagEntry = null;
        boolean isMarkTag = false;
        String tag = null;
        // Only intercepted entries whose markType is neither 0 nor -1 look up a tag. A markType
        // with no cached TagEntry leaves isMarkTag false.
        if (entry.get_isIntercept() && entry.get_markType() != 0 && entry.get_markType() != -1) {
            tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(entry.get_markType());
            if (tagEntry != null) {
                isMarkTag = true;
                tag = tagEntry.get_tag();
            }

        }

        // An empty tag is treated like no tag. Bit 2 of the category picks the label: category 2
        // or 3 uses the number label, category 0 or 1 the prefix label. The label is put in front
        // of the number.
        if (!isMarkTag || TextUtils.isEmpty(tag)) {
        	String phoneHeadDescribe = null;
        	if ((entry.get_category() & 2) == 2) {
        		phoneHeadDescribe = mContext.getString(R.string.number_type_number);
        	} else {
        		phoneHeadDescribe = mContext.getString(R.string.number_type_prefix);
        	}
            viewHolder.mPhone.setText(phoneHeadDescribe + entry.get_phoneNumber());

        } else {
            // The tag is passed as the format argument of the "marked as" string resource.
            String mark = mContext.getString(R.string.intercept_mark_as, tag);
            viewHolder.mPhone.setText(mark);

        }

        // A new listener on each bind captures this call's position, so a recycled button reports
        // the row it now shows.
        viewHolder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onClick(v, position);
                }
            }
        });

        return view;
    }

    /**
     * Clears the list given to the constructor, which is the caller's list, then asks the list
     * view to redraw.
     */
    public void swapData() {

        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Told which row's remove button was clicked.
     */
    public interface OnDeleteClickListener {
        void onClick(View v, int position);
    }
}
