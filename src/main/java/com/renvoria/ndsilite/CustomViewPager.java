/*
 * A ViewPager whose swiping can be switched off. While pagingEnabled is false, both touch hooks
 * return false, so the pager neither intercepts nor consumes gestures and child views keep them.
 */
package com.renvoria.ndsilite;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	/**
	 * Starts true, so the pager acts as a plain ViewPager until setPagingEnabled(false) is called.
	 */
	private boolean pagingEnabled = true;
	
	public CustomViewPager(Context paraContext, AttributeSet paraAttrs) {
	super(paraContext, paraAttrs);
	}
	
	public boolean getPagingEnabled() {
		return this.pagingEnabled;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent paraEvent) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(paraEvent);
		}
		else {
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent paraEvent) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(paraEvent);
		}
		else {
			return false;
		}
	}
	
	public void setPagingEnabled(boolean paraEnabled) {
		this.pagingEnabled = paraEnabled;
	}
}
