/*
 * Group screen that runs four tab activities through its LocalActivityManager and shows one of
 * them at a time inside tab_content. The current tab registers itself with setTouch. From then on,
 * touches go to it first, and while its panel is open it also receives key presses. During that
 * time main_content stays shifted left by half the screen. Choosing a browse mode in the options
 * menu saves the mode, flags every tab for rebuild and pauses then resumes the current tab so that
 * it sees the flags.
 */
package com.norbebex.gxgqjd.activitys;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norbebex.jiuyuangou.i.TypeOnTouch;
import com.norbebex.jiuyuangou.utils.PreData;

/**
 * 主界面：底部四个页签，每个页签是一个 JYGListActivity。分类面板 type_layout 在 main_content 之下。
 */
public class MainGroupActivity extends ActivityGroup implements View.OnClickListener {

	//屏幕宽高，单位px
	public static int WIDTH;
	public static int HEIGHT;
	//大图模式中图片的边长，单位px，0 表示还没有量出
	public static int MinHeight;

	//为 true 时，对应页签下次显示时重建列表
	public boolean isRefreshOne;
	public boolean isRefreshTwo;
	public boolean isRefreshThree;
	public boolean isRefreshFour;
	//当前页签：0 到 3
	public int mJYGListType;

	private static final Class<?>[] TABS = {JYGListActivityOne.class, JYGListActivityTwo.class,
			JYGListActivityThree.class, JYGListActivityFour.class};
	private TypeOnTouch mTouch;
	private ViewGroup mTabContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WIDTH = dm.widthPixels;
		HEIGHT = dm.heightPixels;
		// getBrowsePre returns the preferences that PreData.getIsFirst opened, so that call must
		// already have run.
		MinHeight = PreData.getBrowsePre().getInt("minheight", 0);
		setContentView(R.layout.main_group);
		// 分类面板打开时，重新布局后内容仍保持左移
		findViewById(R.id.main_content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// If a relayout puts main_content back at left 0 while the panel is open, it is
				// placed at once at -WIDTH/2..WIDTH/2, e.g. -540..540 on a 1080px screen. The new
				// left of -540 no longer matches, so the re-layout does not loop.
				if (left == 0 && mTouch != null && mTouch.getTypeIsShow()) {
					v.layout(-WIDTH / 2, top, WIDTH / 2, bottom);
				}
			}
		});
		mTabContent = (ViewGroup) findViewById(R.id.tab_content);
		ViewGroup tabs = (ViewGroup) findViewById(R.id.tabs);
		// Child order is the tab index and the index into TABS, so the tabs container must have no
		// more children than TABS has entries.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setTag(i);
			tabs.getChildAt(i).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		showTab((Integer) v.getTag());
	}

	private void showTab(int index) {
		mJYGListType = index;
		// The id "tab" + index is also how AppHost.tab finds the activity. Removing all views
		// first leaves only the chosen tab's window in tab_content.
		View tab = getLocalActivityManager().startActivity("tab" + index, new Intent(this, TABS[index]))
				.getDecorView();
		mTabContent.removeAllViews();
		mTabContent.addView(tab);
	}

	/**
	 * 当前页签注册自己，先处理分类面板的手势
	 */
	public void setTouch(TypeOnTouch touch) {
		mTouch = touch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch the tab consumes reaches no view of the group.
		if (mTouch != null && mTouch.onTouch(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 分类面板打开时，按键交给页签收回面板
		if (mTouch != null && mTouch.getTypeIsShow()) {
			// Only ACTION_DOWN is passed to the tab's onKeyDown; other actions, such as the
			// matching up, report true as handled. The registered TypeOnTouch must be an Activity
			// for this cast.
			return event.getAction() != KeyEvent.ACTION_DOWN
					|| ((Activity) mTouch).onKeyDown(event.getKeyCode(), event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "大图");
		menu.add(0, 1, 1, "列表");
		menu.add(0, 2, 2, "无图");
		return true;
	}

	/**
	 * 选择浏览模式，每个页签下次显示时重建，当前页签立即重建
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu ids 0, 1 and 2 are stored directly as the setbrowse value, matching big-image, list
		// and no-image modes.
		PreData.getBrowsePre().edit().putInt("setbrowse", item.getItemId()).commit();
		isRefreshOne = true;
		isRefreshTwo = true;
		isRefreshThree = true;
		isRefreshFour = true;
		// false means the tab is paused without finishing, so the following resume reuses the same
		// activity.
		getLocalActivityManager().dispatchPause(false);
		getLocalActivityManager().dispatchResume();
		return true;
	}
}
