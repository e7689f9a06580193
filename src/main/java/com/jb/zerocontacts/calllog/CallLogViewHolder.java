package com.jb.zerocontacts.calllog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one call-log row, for the recent calls, the call history and the call-log picker.
 */
public class CallLogViewHolder {
    ImageView callType;
    ImageView simNumber;
    ImageView listDial;
    TextView duration;
    TextView date;
    TextView time;
    TextView location;
    TextView numText;
    TextView name;
    CheckBox checkBox;
    int simType;
    LinearLayout container;
    View detailView;
    View rightButton;
    View rightCheckBox;
    /** The row's number as the call log holds it. */
    String number;
}
