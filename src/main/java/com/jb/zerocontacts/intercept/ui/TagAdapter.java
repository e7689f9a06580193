/*
 * Binds a list of TagEntry items to rows that show the tag text and an icon. Icons load through
 * ImageLazyLoadUtil from each entry's URL, with a cache folder on external storage. One default
 * drawable is passed for both of the loader's drawable arguments.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.net.ImageLazyLoadUtil;

import java.util.List;

public class TagAdapter extends BaseAdapter {

    private List mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Folder on external storage passed to every icon load as the cache location.
     */
    private String mPath = Environment.getExternalStorageDirectory() + "/GODialer/tagIcon/";
    private Drawable mDefaultHolder;

    public TagAdapter(List aList, Context aContext) {
        mList = aList;
        mInflater = LayoutInflater.from(aContext);
        mContext = aContext;

        // Loaded once in the constructor and shared by every row.
        mDefaultHolder = mContext.getResources()
                .getDrawable(R.drawable.intercept_default_holder);

    }

    /**
     * Shows another list; the list is held by reference.
     */
    public void setData(List list) {
        // This does not call notifyDataSetChanged, so callers must do that for the list view to
        // redraw.
        mList = list;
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TagEntry tagEntry = (TagEntry) mList.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.intercept_tag_item, null);

            viewHolder.tagView = (TextView) view
                    .findViewById(R.id.tag_item);
            viewHolder.tagIcon = (ImageView) view.findViewById(R.id.tag_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Runs on every bind, recycled views included, so the icon view is pointed at this row's
        // URL each time.
        ImageLazyLoadUtil.Instance.loadDrawable(
                tagEntry.get_tagIconUrl(), viewHolder.tagIcon, mDefaultHolder,
                mDefaultHolder, mPath);

        viewHolder.tagView.setText(tagEntry.get_tag());
        return view;
    }

}
