/*
 * A Taobao-loaded tab with four sort buttons; sortStr holds the chosen order, and the base class
 * reads it whenever it builds a Taobao request. A change of sort relights the buttons and restarts
 * the list through set(). Categories are cached in mJygProject when they first arrive. The two
 * static helpers swap page numbers around changeNum, which is taken from TimeUtil when the
 * activity is created.
 */
package com.norbebex.gxgqjd.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.norbebex.gxgqjd.R;
import com.norbebex.jiuyuangou.app.Config;
import com.norbebex.jiuyuangou.bean.JygType;
import com.norbebex.jiuyuangou.utils.HttpUrl;
import com.norbebex.jiuyuangou.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class JYGListActivityOne extends JYGListActivity implements
		View.OnClickListener {

	public String sortStr;

	private static final String SORT_DEFAULT = "s";// 默认排序
	private static final String PRICE_ASC = "p";// 价格升序
	private static final String PRICE_DESC = "pd";// 价格降序
	public static final String NEW_DESC = "pt";// 新品降序
	private static final String VOLUME_DESC = "td";// 成交量降序

	private ArrayList<Button> buttonList;
	private ViewGroup mSort;

	private JygType mJygProject;
	/**
	 * Static, so every instance shares it; with changeNum 1, both helpers return the page
	 * unchanged.
	 */
	public static int changeNum;

	/**
	 * Swaps pages 1 and changeNum and leaves the others alone; with changeNum 4, page 4 gives 1,
	 * page 1 gives 4 and page 2 stays 2.
	 */
	public static int endPageHandle(int page) {
		if (changeNum == 1) {
			return page;
		}
		if (page == changeNum) {
			page = 1;
		} else if (page == 1) {
			page = changeNum;
		}
		return page;
	}

	/**
	 * Swaps 0 and changeNum - 1; with changeNum 4, page 0 gives 3, page 3 gives 0 and other pages
	 * are unchanged.
	 */
	public static int startPageHandle(int page) {
		if (changeNum == 1) {
			return page;
		}
		if (page == 0) {
			page = changeNum - 1;
		} else if (page == changeNum - 1) {
			page = 0;
		}
		return page;
	}

	public void initChangeNum() {
		changeNum = TimeUtil.getAll(5)[0];
	}

	@Override
	String getUrlByPage(int page) {
		return HttpUrl.getProductUri(Config.ProductUrl, mTypeStr, null, page + "", null);
	}

	@Override
	String getTypeName() {
		return Config.OneType;
	}

	@Override
	int getLoadMethod() {
		return TB;
	}

	void typeCallBack(JygType jp) {
		setTypeList(jp);
		if (mJygProject == null) {
			mJygProject = jp;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		// Both are set before super.onCreate, because the set() call there already starts the
		// first Taobao request, which reads sortStr.
		sortStr = SORT_DEFAULT;
		initChangeNum();
		super.onCreate(savedInstanceState);
		mSort = (ViewGroup) findViewById(R.id.sort);
		mSort.setVisibility(View.VISIBLE);
		buttonList = new ArrayList<Button>();
		Button sort_default = (Button) mSort.findViewById(R.id.sort_default);
		sort_default.setOnClickListener(this);
		sort_default.setBackgroundColor(getResources().getColor(
				R.color.sort_gb));
		Button sort_price = (Button) mSort.findViewById(R.id.sort_price);
		sort_price.setOnClickListener(this);
		Button sort_volume = (Button) mSort.findViewById(R.id.sort_volume);
		sort_volume.setOnClickListener(this);
		Button sort_new = (Button) mSort.findViewById(R.id.sort_new);
		sort_new.setOnClickListener(this);
		buttonList.add(sort_default);
		buttonList.add(sort_price);
		buttonList.add(sort_volume);
		buttonList.add(sort_new);
	}

	/**
	 * Whitens all buttons and relabels the price button for the current price order; the caller
	 * then highlights the clicked button.
	 */
	public void setButtonBG() {
		for (Button b : buttonList) {
			b.setBackgroundColor(Color.WHITE);
			if (b.getId() == R.id.sort_price) {
				if (PRICE_DESC.equals(sortStr)) {
					b.setText("价格从高到低");
				} else if (PRICE_ASC.equals(sortStr)) {
					b.setText("价格从低到高");
				} else {
					b.setText(R.string.sort_price);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		String clickType = null;
		switch (v.getId()) {
		case R.id.sort_default:
			clickType = SORT_DEFAULT;
			break;
		case R.id.sort_price:
			// The price button toggles: descending turns to ascending, and any other order,
			// ascending included, turns to descending.
			if (sortStr.equals(PRICE_DESC)) {
				clickType = PRICE_ASC;
			} else {
				clickType = PRICE_DESC;
			}
			break;
		case R.id.sort_volume:
			clickType = VOLUME_DESC;
			break;
		case R.id.sort_new:
			clickType = NEW_DESC;
			break;
		}
		// Reloads only on a real change, so tapping the active default, volume or new button does
		// nothing.
		if (!clickType.equals(sortStr)) {
			sortStr = clickType;
			setButtonBG();
			v.setBackgroundColor(getResources().getColor(R.color.sort_gb));
			set();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (mJygProject != null) {
			mTypeStr = mJygProject.child.get(pos);
			set();
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Applied after super.onResume, so it overrides the list type that set() takes from the
		// parent.
		mAdapter.setMiaoSha(0);
		if (mJygProject == null) {
			this.loadTypeByMethod();
		}else {
			typeCallBack(mJygProject);
		}
}
}
