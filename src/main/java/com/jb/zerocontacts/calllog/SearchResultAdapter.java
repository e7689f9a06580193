/*
 * Binds dial-search results, which are ContactRecord objects, to result rows. For view type 1,
 * refreshItems points items at the shared MainData.results and asks the list to redraw. getView
 * builds each row's name line with matched characters in blue, an info line from the first child
 * number or the matched owner key, and an avatar from the contact cache. Each row registers its
 * holder as a contact listener so the avatar can change later. Taps find the row's record through
 * the position stored in the dial area's tag.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.dialer.PhoneNumberHelper;
import com.jb.zerocontacts.main.data.MainData;
import com.jb.zerocontacts.model.ContactRecord;
import com.jb.zerocontacts.model.ContactDetail;
import com.jb.zerocontacts.search.ContactMatch;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;

/**
 * Shows dial search results as ContactRecord rows. It is also the click listener for each row's
 * dial area, whose tag holds the row position.
 */
public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Starts empty. refreshItems assigns MainData.results to it, so the adapter then reads that
     * same shared list rather than its own list.
     */
    public ArrayList items = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Only the value 1 changes behaviour, in refreshItems and getView. Any other type leaves items
     * as they were and row visibility untouched.
     */
    private int viewType = 0;
    private RecentCallsFragment fragment = null;

    private ThemeManager theme = null;

    public SearchResultAdapter(Context context, RecentCallsFragment fragment, int type) {
        this.context = context;
        theme = ThemeManager.getInstance();
        this.fragment = fragment;
        items = new ArrayList();
        viewType = type;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end, and swallows any exception from get, so callers
        // must handle null.
        Object ret = null;
        if (items != null && items.size() > position) {
            try {
                ret = items.get(position);
            } catch (Throwable ex) {
            }
        }

        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder = null;
        // For an empty list or a null record, no view is built and null is returned.
        if (items == null || items.size() == 0) {
            return null;
        }
        ContactRecord record = (ContactRecord) items.get(position);
        if (record == null)
            return null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_result_list_item, null);
            holder = new SearchResultViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }

        // The name line is only set when the record has a parent with a non-empty key.
        if (record.parent != null) {
            if (record.parent.key.length() > 0) {
                if (record.nameMatch) {
                    // Name matches are highlighted only for dial languages 1, 3, 4 and 11, with 1
                    // used when the preference is unset. For other languages this block sets no
                    // name text.
                    int lang = PrefUtil.getPreferences(context).getInt("key_dial_language", 1);
                    if (lang == 3 || lang == 4 || lang == 1 || lang == 11) {
                        holder.pinyin.setVisibility(View.GONE);
                        if (record.matches != null && record.matches.size() > 0) {
                            // Equal parent and owner keys mean the name itself matched, so
                            // nameHits colours it. Otherwise pinyinHits colours the parent key,
                            // and the owner key is shown on the pinyin line coloured by nameHits.
                            if (record.parent.key.equals(record.owner.key)) {
                                highlightIndexes(holder.name, record.parent.key,
                                        ((ContactMatch) record.matches.get(0)).nameHits);
                            } else {
                                highlightIndexes(holder.name, record.parent.key,
                                        ((ContactMatch) record.matches.get(0)).pinyinHits);
                                highlightIndexes(holder.pinyin, record.owner.key,
                                        ((ContactMatch) record.matches.get(0)).nameHits);
                                holder.pinyin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.name.setText(record.parent.key);
                        }

                        // A name of only ASCII letters, digits and whitespace hides the pinyin
                        // line. The name view is then recoloured from record.highlightText using
                        // highlightStarts as span starts and name hits as lengths, replacing the
                        // text set above.
                        if (record.parent.key.matches("[a-zA-Z0-9\\s]*")) {
                            holder.pinyin.setVisibility(View.GONE);
                            if (record.matches != null && record.matches.size() > 0) {
                                if (record.matches.get(0) != null) {
                                    highlightSpans(holder.name, record.highlightText,
                                            record.highlightStarts,
                                            ((ContactMatch) record.matches.get(0)).nameHits);
                                }
                            }
                        }
                    }

                } else {
                    // For a record that is not a name match, the parent key is shown. If the
                    // parent key is "_", the owner key is shown instead, formatted as a phone
                    // number.
                    holder.pinyin.setVisibility(View.GONE);

                    if (!record.parent.key.equals("_")) {
                        holder.name.setText(record.parent.key);
                    } else {

                        if (record.owner != null) {
                            holder.name.setText(PhoneNumberHelper.formatNumber(record.owner.key));
                            holder.pinyin.setVisibility(View.GONE);

                        }
                    }
                }
            }
        }

        // The avatar and contactId come from a cache lookup of the first child number. For
        // example, a hit with id 42 sets contactId to 42 and adds the holder as a listener, so
        // onUpdate can refresh this row's avatar later.
        ArrayList<ContactDetail> details = record.children;
        if (details != null && details.size() > 0) {
            holder.info.setText(details.get(0).number);

            ContactDataItem cdi = ContactManager.getInstance().getDataSource().findByNumber(details.get(0).number);
            if (cdi != null) {
                holder.avatar.setImageDrawable(cdi.getAvatar(context, theme.getDrawable(R.drawable.zerotheme_default_head)));
                holder.contactId = (int) cdi.getId();
                cdi.addListener(holder);
            } else {
                holder.contactId = -1;
                holder.avatar.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_default_head));
            }
        } else {
            holder.contactId = -1;
            holder.info.setText(null);
            holder.avatar.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_default_head));
        }

        // For a number match, the info line is replaced by the owner key with start to end
        // coloured. This overrides the child number set above.
        if (record.owner != null && record.owner.key.length() > 0) {
            if (record.numberMatch) {
                highlightRange(holder.info, record.owner.key, record.owner.start, record.owner.end);
            } else if (record.owner != null) {
            }
        } else {
            // With no owner key the info line is cleared, replacing any child number set above.
            holder.info.setText(null);
        }

        // The position goes into the tag so onClick can find the record. It is set on every bind
        // because views are recycled.
        holder.dialLayout.setTag(position);
        holder.dialLayout.setOnClickListener(this);

        // update UI accordingly
        switch (viewType) {
            // Type 1 shows the dial icon and hides the check area.
            case 1:
                holder.dialIcon.setVisibility(View.VISIBLE);
                holder.checkLayout.setVisibility(View.GONE);
                break;
        }

        applyViewTheme(convertView, holder);
        return convertView;
    }

    /**
     * Any error while theming is swallowed, so the row keeps whatever colours and background it
     * already had.
     */
    private void applyViewTheme(View view, SearchResultViewHolder holder) {
        try {
            holder.name.setTextColor(theme.getColorStateList(R.color.zerotheme_contact_list_name_color));
            holder.info.setTextColor(theme.getColorStateList(R.color.zerotheme_contact_list_number_color));
            holder.dialIcon.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_calllog_right_icon_selector));
            view.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_conversation_itembg_selector_go));
        } catch (Throwable ex) {
        }
    }

    /**
     * For type 1, re-reads MainData.results and then notifies the list. Other types only redraw
     * the current items.
     */
    public void refreshItems() {
        switch (viewType) {
            case 1:
                items = MainData.results;
                break;

        }
        notifyDataSetChanged();
    }

    /**
     * Colours text from start up to, but not including, end; both must lie within the text. For
     * example, key "5551234" with start 3 and end 6 colours "123". Null or empty text leaves the
     * view untouched.
     */
    private void highlightRange(TextView view, String text, int start, int end) {
        if (text != null && !text.equals("")) {
            int color = context.getResources().getColor(R.color.blue);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(style);
        }
    }

    /**
     * hits is read one character at a time: each non-zero entry i colours the single character at
     * i. For example, "Anna" with hits {1,0,0,1} colours the first and last letters. hits must not
     * be longer than text.
     */
    private void highlightIndexes(TextView view, String text, int[] hits) {
        if (text == null || text.equals("") || hits == null)
            return;
        int length = hits.length;

        int color = context.getResources().getColor(R.color.blue);
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        for (int i = 0; i < length; i++) {
            if (hits[i] != 0) {
                style.setSpan(new ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(style);
    }

    /**
     * Pairs starts[i] with lengths[i] and colours from starts[i] to starts[i]+lengths[i], skipping
     * zero lengths. starts needs at least as many entries as lengths. For example, starts {0,5}
     * and lengths {2,3} on "John Smith" colour "Jo" and "Smi".
     */
    private void highlightSpans(TextView view, String text, int[] starts, int[] lengths) {
        if (text == null || text.equals(""))
            return;
        if (starts == null || lengths == null)
            return;
        int length = lengths.length;

        int color = context.getResources().getColor(R.color.blue);
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        for (int i = 0; i < length; i++) {
            if (lengths[i] != 0) {
                style.setSpan(new ForegroundColorSpan(color), starts[i], starts[i] + lengths[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(style);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in getView. The record is read directly from items,
        // so the list must still hold that position when the tap arrives.
        ContactRecord rec = (ContactRecord) items.get((Integer) v.getTag());
        String number;

        if (rec.owner != null && !TextUtils.isEmpty(rec.owner.key)) {
            // Owner type 2 opens the detail screen for the owner key itself, sent as both
            // phone_number and num_key. The fragment's onDialDelNumLongClick then runs.
            if (rec.owner.type == 2) {
                number = rec.owner.key;
                Intent intent = new Intent(context, CallDetailActivity.class);
                intent.putExtra("phone_number", number);
                intent.putExtra("num_key", number);
                if (!number.equals("")) {
                    context.startActivity(intent);
                }
                EventTracker.logEvent("t9_detail");
                if (fragment != null) {
                    fragment.onDialDelNumLongClick();
                }
            }
        }

        // Independently, a name match opens the detail screen for its first child's number,
        // so both blocks can run for one tap.
        if (rec.nameMatch) {
            if (rec.children != null && rec.children.size() > 0
                    && !TextUtils.isEmpty(((ContactDetail) rec.children.get(0)).number)) {

                number = ((ContactDetail) rec.children.get(0)).number;

                Intent intent = new Intent(context, CallDetailActivity.class);
                intent.putExtra("phone_number", number);
                intent.putExtra("num_key", number);
                if (!number.equals("")) {
                    context.startActivity(intent);
                }
                EventTracker.logEvent("t9_detail");
                if (fragment != null) {
                    fragment.onDialDelNumLongClick();
                }
            }

        }
    }
}
