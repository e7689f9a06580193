/*
 * Lets the user pick numbers from the whole call log and returns them to the caller. The loader
 * reads every call, newest first. onLoadFinished then merges rows whose last seven digits match
 * into one row that carries the call count, and the adapter shows these rows. The select type from
 * the intent decides whether rows use edit mode or just hide their right buttons. OK puts the
 * selection list into the result under SELECTED_RESULT and finishes; Cancel returns
 * RESULT_CANCELED.
 */
package com.jb.zerocontacts.calllog;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jb.godialer.R;
import com.jb.zerocontacts.sim.ColumnConfig;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.theme.ThemeListener;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SelectCallLogActivity extends GoSmsSkinActivity
implements LoaderManager.LoaderCallbacks, View.OnClickListener, ThemeListener {
	
	private ListView listView;
	private Button cancelButton; 
	private Button okButton;
	private View emptyView;
	LinearLayout listContainer;
	public static final String SELECTED_RESULT = "SELECTED_RESULT";
	/**
	 * Intent extra read in onCreate; it holds SELECT_TYPE_SINGLE or SELECT_TYPE_MULTIPLE and
	 * defaults to multiple.
	 */
	public static final String SELECT_TYPE = "SELECT_TYPE";
	
	public static final int SELECT_TYPE_SINGLE = 1;
	public static final int SELECT_TYPE_MULTIPLE = 2;
	
	
	/**
	 * The theme manager's ref count at the last applyTheme; starts at 0.
	 */
	private int lastThemeId;
	
	private ThemeManager themeManager;
	
	@Override
	public void onLoadFinished(Loader loader, Object obj) {
		onLoadFinished(loader, (Cursor)obj);
	}
	RecentCallsAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_calls_select_activity);
		selectType = getIntent().getIntExtra(SELECT_TYPE, SELECT_TYPE_MULTIPLE);
		themeManager = ThemeManager.getInstance();
		initViews();
		applyTheme();
		// Each launch starts with an empty selection.
		getSelectedList().clear();
		// Single mode hides the rows' detail buttons without edit mode; multiple mode uses edit
		// mode.
		if(selectType == SELECT_TYPE_SINGLE){
			adapter.setEditMode(false);
			adapter.setRightButtonHidden(true);
		}else{
			adapter.setEditMode(true);
		}
		adapter.notifyDataSetChanged();
		// Loader id 2, handled by the callbacks below.
		getLoaderManager().initLoader(0x02, null, this);
	}
	
	private void initViews() {
		listView = (ListView)findViewById(R.id.calldetaillistview);
		listContainer = (LinearLayout) findViewById(R.id.bottom_bar);
		cancelButton = (Button)findViewById(R.id.bottom_bar_cancel);
		okButton = (Button)findViewById(R.id.bottom_bar_ok);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		emptyView = findViewById(R.id.recent_calls_empty);
		listView.setEmptyView(emptyView);
		adapter = new RecentCallsAdapter(this, null, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SelectCallLogItemClickListener(this));
	}	
	
	
	public void onThemeChanged(String theme) {
	}
	
	private void applyTheme() {
		// Reapplies only when the theme manager's ref count differs from the last one applied.
		if(lastThemeId != themeManager.getRefCount()) {
			Drawable background = themeManager.getDrawable(R.drawable.zerotheme_inbox_bg_default);
			listView.setBackgroundDrawable(background);

			int bottomPadding = listView.getPaddingBottom();
			// A negative bottom padding is clamped to 0.
			bottomPadding = bottomPadding > 0 ? bottomPadding : 0;
			// For a background that is not a nine-patch, the side and top padding are set to 0 and
			// only the bottom is kept; a nine-patch, or no background, keeps the current side and
			// top padding.
			if(background != null
					&& (background instanceof ColorDrawable || !(background instanceof NinePatchDrawable)))
			{
				listView.setPadding(0, 0, 0, bottomPadding);
			}else{
				listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), bottomPadding);
			}
			
			listView.setDivider(themeManager.getDrawable(R.drawable.zerotheme_dial_list_divider_go));
	
			lastThemeId = themeManager.getRefCount();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	private List selectedItems = null ;
	/**
	 * Created lazily so every caller gets the same list; onCreate clears it.
	 */
	final List getSelectedList(){
		if(selectedItems == null){
			selectedItems = new LinkedList();
		}
		return selectedItems ;
	}
	
	@Override
	public Loader onCreateLoader(int i, Bundle bundle) {
		Loader loader = null;
		try {
			String[] dataProj = CallLogColumns.getProjection(this);
			// No selection clause, so every call-log row is loaded, newest first; failures are
			// printed and a null loader is returned.
			loader = new CursorLoader(this, CallLog.Calls.CONTENT_URI, dataProj,null,null, CallLog.Calls.DATE + " DESC");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return loader;
	}
	
	public void onLoadFinished(Loader loader, Cursor cursor) {
		if (cursor == null) {
			adapter.swapCursor(null);
		} else {
			// 提取相同号码的来电次数。
			
			MatrixCursor matrixCursor = new MatrixCursor(CallLogColumns.getMatrixColumns(this));
			List matchKeys = new ArrayList();
			Map<String, List> matchSet = new LinkedHashMap<String, List>();
			
			// Numbers longer than six characters are keyed by their last seven, so "5551234567"
			// and "05551234567" both become "1234567"; shorter numbers, and null, are their own
			// key.
			int matchDigi = 7 ;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String number = cursor.getString(1);
				if(number!=null&&number.length()>6) {
					number = number.substring(number.length()-matchDigi);
				}
				// matchKeys keeps the keys in order of first appearance, and matchSet maps each
				// key to the cursor positions that hold it.
				if (!matchKeys.contains(number)) {
					matchKeys.add(number);
					matchSet.put(number, new ArrayList());
				}
				matchSet.get(number).add(cursor.getPosition());
				cursor.moveToNext();
			}
			
			for (Map.Entry<String, List> entry : matchSet.entrySet()) {
				String key = entry.getKey();
				List list = entry.getValue();
				// A number called three times gives a size of 3, which goes into the row as the
				// count.
				int size = list.size();
				// Because the cursor is newest first, the first position in each group is the
				// latest call, and its values stand for the whole group.
				cursor.moveToPosition((Integer)list.get(0));
				String number = cursor.getString(1);
				long id =  cursor.getLong(0);
				long date = cursor.getLong(2);
				String duration = cursor.getString(3);
				int callType = cursor.getInt(4);
				int isNew = cursor.getInt(5);
				String cachedName = cursor.getString(7);
				String geocodedLocation = cursor.getString(8);
				// The SIM column is added only on dual-SIM phones, falling back to -1 if the
				// cursor lacks it. Each row must match the width of getMatrixColumns.
				if(ColumnConfig.isDualSim(this)){
					int simId = -1;
					int index = cursor.getColumnIndex(ColumnConfig.getInstance().getSimColumnName());
					if(index >= 0) {
						simId = cursor.getInt(index);
					}

					// Values must follow the column order of getMatrixColumns: the key goes after
					// isNew and the count after the location.
					matrixCursor.addRow(new Object[] { id,  number, date, duration, callType, isNew, key, cachedName, geocodedLocation, size, "", simId });
				}else{
					matrixCursor.addRow(new Object[] { id,  number, date, duration, callType, isNew, key, cachedName, geocodedLocation, size, "" });
				}
			}
			// The adapter gets the grouped cursor, not the loader's cursor.
			adapter.swapCursor(matrixCursor);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.swapCursor(null);
	}
	/**
	 * Overwritten in onCreate from the intent.
	 */
	int selectType = SELECT_TYPE_MULTIPLE;
	
	
	@Override
	public void onClick(View v) {
		if(v.equals(okButton)){
			// Copied into an ArrayList because Bundle.putStringArrayList takes one.
			ArrayList list = new ArrayList();
			for(int i = 0;i<getSelectedList().size();i++){
				list.add(getSelectedList().get(i));
			}
			// The launching intent is reused as the result, so its original extras are returned
			// too.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList(SELECTED_RESULT, list);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			
			this.finish();
		}else if(v.equals(cancelButton)){
			setResult(RESULT_CANCELED,getIntent()) ;
			this.finish();
		}
	}
	
}
