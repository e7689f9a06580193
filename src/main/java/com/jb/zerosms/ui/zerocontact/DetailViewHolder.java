/*
 * Plain holder for one detail row's views, stored as the row's tag by ContactDetailAdapter.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class DetailViewHolder {

    public TextView label;
    public TextView value;
    public View operationPanel;
    public ImageView dialIcon;
    public ImageView smsIcon;

}
