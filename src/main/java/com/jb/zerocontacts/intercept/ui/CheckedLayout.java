/*
 * A LinearLayout that acts as a Checkable by passing setChecked, isChecked and toggle to its child
 * with id check. Each method looks the child up on demand and caches it. If no such child exists,
 * setting and toggling do nothing and isChecked reports false.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.jb.godialer.R;

public class CheckedLayout extends LinearLayout implements Checkable {



    public CheckedLayout(Context context) {
        super(context);
    }

    public CheckedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // Children may not exist yet at construction, so the lookup is retried on demand
    private Checkable mCheckable = (Checkable) findViewById(R.id.check);
    @Override
    public void setChecked(boolean checked) {
    	if (mCheckable == null) {
    		// Throws ClassCastException if the view with this id is not Checkable. Once found, the
    		// child stays cached, so a later replacement of it is not picked up.
    		mCheckable = (Checkable) findViewById(R.id.check);
		}
    	if (mCheckable != null) {
    		mCheckable.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
    	if (mCheckable == null) {
    		mCheckable = (Checkable) findViewById(R.id.check);
		}
    	if (mCheckable != null) {
    		return mCheckable.isChecked();
        }
    	return false;
    }

    @Override
    public void toggle() {
    	if (mCheckable == null) {
    		mCheckable = (Checkable) findViewById(R.id.check);
		}
    	if (mCheckable != null) {
    		mCheckable.toggle();
        }
    }
}
