package com.jb.zerosms.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.CustomProgressDialog;
import com.jb.zerosms.util.UpdateMessages;

public class AboutActivity extends GoSmsActivity {
	
	public static final String TAG = "ACTIVE_CODE";
	private View rateLayout;
	private View checkUpdateLayout;
	private TextView versionText;
	private View facebookLayout;
	private View googlePlusLayout;
	private ImageView checkUpdateRedpoint;
    private TextView shareText;
    
    /**
     * 是否显示检查更新上的红点
     */
	public static final String PREF_KEY_ABOUT_SHOW_REDPOINT = "pref_key_about_show_redpoint";
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise the framework throws;
		// this one removes the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.about_activity);
		
		// Both init steps look up views by id, so they only work after the layout has been set.
		initViews();
		
		initCopyright();
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		
		refreshState();

	}
	
	private void refreshState() {
	}
	
	private void initViews() {
		
		versionText = (TextView) findViewById(R.id.app_version);
		// Built by getVersionText: with name N, version 2.1 and build 35 the row reads
		// "N(2.1-35)".
		versionText.setText(getVersionText());
		
		rateLayout = findViewById(R.id.rate_ly);
		rateLayout.setOnClickListener(new AboutMarketClickListener(this));
		
		facebookLayout = findViewById(R.id.facebook_ly);
		// The row is hidden but still gets its listener, so changing its visibility is enough to
		// bring it back into use.
		facebookLayout.setVisibility(View.GONE);
		facebookLayout.setOnClickListener(new FacebookClickListener(this));
		
		googlePlusLayout = findViewById(R.id.googleplus_ly);
		googlePlusLayout.setOnClickListener(new GooglePlusClickListener(this));

		checkUpdateLayout = findViewById(R.id.check_update_ly);
		checkUpdateLayout.setOnClickListener(new CheckUpdateClickListener(this));
		
        shareText = (TextView) findViewById(R.id.share_gosms);
        shareText.setOnClickListener(new ShareClickListener(this));
		
		initAgreeText();
		
		checkUpdateRedpoint = (ImageView) findViewById(R.id.check_update_redpoint);
		
		// Read once at creation with false as the default, so a missing key hides the point;
		// onResume does not check it again.
		if (PrefUtil.getPrefs(this).getBoolean(PREF_KEY_ABOUT_SHOW_REDPOINT, false)) {
			checkUpdateRedpoint.setVisibility(View.VISIBLE);
		} else {
			checkUpdateRedpoint.setVisibility(View.GONE);
		}
	}
    /**
     * 分享应用
     */
    final void shareApp() {
        // A plain-text send intent wrapped in a chooser, so the user picks the target app each
        // time; anything thrown while starting it is caught and nothing is shown.
        Intent _Intent = new Intent(Intent.ACTION_SEND);
        _Intent.setType("text/plain");
        _Intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
        _Intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_context));
        try {
            startActivity(Intent.createChooser(_Intent,
                    getString(R.string.receivebox_share)));
        } catch (Exception e) {
        }
    }
	/**
	 * 设置同意的相关文字
	 */
	private void initAgreeText() {
		TextView _AgreeText = (TextView) findViewById(R.id.agree_text);
		_AgreeText.setOnClickListener(new AgreeClickListener(this));
	}
	
	private String getVersionText() {
		return AppInfo.getName()+"("+AppInfo.getVersion()+"-"+AppInfo.getBuild()+")";
	}

	/**
	 * 打开URI
	 */
	final void openUri(String uri) {
		Intent _Intent = new Intent(Intent.ACTION_VIEW);
		// If no activity can handle the parsed URI, a short toast is shown instead, whatever the
		// URI's scheme.
		_Intent.setData(Uri.parse(uri));
		try
        {
			startActivity(_Intent);
        } 
        catch (ActivityNotFoundException e) 
        {
		    Toast.makeText(this, R.string.feedback_tips_not_installed_email, Toast.LENGTH_SHORT).show();
        }

	}

	@Override
	protected void initCopyright() {
		super.initCopyright();
		
		TextView tv = (TextView) findViewById(R.id.copyright);

		tv.setText(R.string.sms_copyright);			
		
	}	
	
	/**
	 * 检查更新线程
	 */
	static Thread checkUpdateThread;
	
	/**
	 * 开始检查更新
	 */
	final void checkUpdate() {
		// The progress dialog goes up before the thread starts, so it is already showing when a
		// result message reaches the handler. Each call makes a new thread and replaces the static
		// reference to the previous one.
		showUpdateDialog();
		
 		checkUpdateThread = new UpdateThread(this);
		checkUpdateThread.start();
	}
	
    /**
     * 更新对话框
     */
    CustomProgressDialog updateDialog;
		
	/**
	 * 显示更新对话框
	 */
	private void showUpdateDialog() {
		// Created once and then reused by later checks; the title and message are set again on
		// every call.
		if(updateDialog == null) {
			updateDialog = new CustomProgressDialog(this);
		}

		updateDialog.setTitle(R.string.receivebox_check_update);
		updateDialog.setMessage(getResources().getString(R.string.new_version_update));
		
		updateDialog.show();
	}	
	
	/**
	 * 显示检查失败对话框
	 */
	final void showUpdateFailedDialog() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(R.string.receivebox_check_update);
		dialog.setMessage(getResources().getString(R.string.update_failed));
		// No listener is passed for OK; the three result dialogs share this shape and differ only
		// in message and buttons.
		dialog.setPositiveButton(getResources().getString(R.string.ok), null);
		dialog.show();
	}
	
	/**
	 * 显示已是最新版本的对话框
	 */
	final void showUpdateNormalDialog() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(R.string.receivebox_check_update);
		dialog.setMessage(getResources().getString(R.string.update_normal));
		dialog.setPositiveButton(getResources().getString(R.string.ok), null);
		dialog.show();
	}	

	/**
	 * handler处理接口
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The no-argument Handler binds to the looper of the thread that creates the activity,
			// so this runs there. Each known code first dismisses the progress dialog, which
			// checkUpdate created before starting the thread; other codes are ignored.
			switch(msg.what) {
			case UpdateThread.UPDATE_NORMAL:
				updateDialog.dismiss();
				showUpdateNormalDialog();
				break;
			case UpdateThread.UPDATE_FAILED:
				updateDialog.dismiss();
				showUpdateFailedDialog();
				break;
			case UpdateThread.UPDATE_NEW:
				updateDialog.dismiss();
				showNewVersionDialog();
				break;
			}
		}
		
	};
	
	/**
	 * 检测到新版本需要更新的对话框
	 */
	final void showNewVersionDialog() {
		CustomDialog dialog = new CustomDialog(this);
		
		dialog.setTitle(R.string.receivebox_check_update);
		// The text comes from a static field in UpdateMessages rather than from a resource, so
		// whatever that field holds at this moment is shown.
		dialog.setMessage(UpdateMessages.newVersionMessage);
		
		dialog.setPositiveButton(getResources().getString(R.string.ok), new UpdateOkListener(this));
		dialog.setNegativeButton(getResources().getString(R.string.back), new DialogBackClickListener(this));
		dialog.setOnDismissListener(new DismissListener(this));
		dialog.show();
	}

}
