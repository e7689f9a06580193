/*
 * Popup menu dialog anchored at the top right of the screen. The constructor inflates the list
 * layout, wires the caller's click listener and a PopupMenuAdapter over the items, installs
 * DismissKeyListener and then applies the window settings. showAt positions the dialog and shows
 * it.
 */
package com.jb.zerocontacts.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jb.godialer.R;

import java.util.List;

public class PopupMenuDialog extends Dialog {
	public PopupMenuDialog(Activity context, AdapterView.OnItemClickListener listener, List items) {
		super(context, R.style.popupmenu);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(R.layout.popup_menu, null);
		ListView listview = (ListView) content.findViewById(R.id.content_list);
		listview.setOnItemClickListener(listener);
		listview.setAdapter(new PopupMenuAdapter(this, inflater, items));

		setOnKeyListener(new DismissKeyListener(this));
		setContentView(content);
		configureWindow();
	}

	private void configureWindow() {
		setCanceledOnTouchOutside(true);
		LayoutParams params = getWindow().getAttributes();
		// With RIGHT gravity, params.x counts from the right edge, so showAt's x is measured from
		// there.
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.width = getContext().getResources().getDimensionPixelOffset(
				R.dimen.theme_preview_dialog_width);
		params.height = LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSPARENT;
		params.alpha = 1f;
		// Dims whatever is behind the dialog by half; a touch outside the dialog cancels it.
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
	}

	public void showAt(int x, int y) {
		LayoutParams params = getWindow().getAttributes();
		// For example, showAt(500, 80) places the window at x = 200, y = 80, measured from the
		// top-right corner.
		params.x = x - 300;
		params.y = y;
		getWindow().setAttributes(params);
		this.show();
	}
}
