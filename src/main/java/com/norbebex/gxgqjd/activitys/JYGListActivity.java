/*
 * Shows a paged product list inside MainGroupActivity, with a category panel that slides in beside
 * it. Subclasses pick the load method (JYG fetches a page URL over HTTP, TB calls the Taobao API
 * through MyTaoBao), build page URLs, name their category set and handle the categories that are
 * fetched. set() rebuilds the adapter and loads page "0", and pull-up loading continues from the
 * stored page string; loaded products reach resultLoadData, which fills the adapter or marks the
 * list ended. onResume finds the panel views in the parent and hands itself over through setTouch,
 * and the panel animations finish by moving the content in changeViewPlace.
 */
package com.norbebex.gxgqjd.activitys;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norbebex.gxgqjd.R;
import com.norbebex.jiuyuangou.app.Config;
import com.norbebex.jiuyuangou.bean.JygType;
import com.norbebex.jiuyuangou.bean.ParserJygProject;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.i.TypeOnTouch;
import com.norbebex.jiuyuangou.platform.MyTaoBao;
import com.norbebex.jiuyuangou.utils.AnimTypePush;
import com.norbebex.jiuyuangou.utils.JYGLog;
import com.norbebex.jiuyuangou.utils.JsonUtil;
import com.norbebex.jiuyuangou.utils.MyAdapter;
import com.norbebex.jiuyuangou.utils.MyHttpUtils;
import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.jiuyuangou.utils.TypeAdapter;
import com.norbebex.jiuyuangou.view.XListView;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JYGListActivity extends ListActivity implements
		XListView.IXListViewListener, TypeOnTouch, AdapterView.OnItemClickListener {

	/**
	 * Values returned by getLoadMethod to choose HTTP page loading (JYG) or Taobao API loading
	 * (TB).
	 */
	protected static final int JYG = 1;
	protected static final int TB = 2;
	private XListView mListView;

	private Handler mHandler;
	public MyAdapter mAdapter;
	/**
	 * Next page to request, kept as a string; set() restarts it from "0" and each load step
	 * advances it.
	 */
	private String page = "1";
	private ArrayList<Product> temp;
	/**
	 * isEnd stops further page loads; isEndShow lets the end toast appear once per set() cycle.
	 */
	public boolean isEnd = false;
	public boolean isEndShow = false;
	public int Position = 0;
	private MyTaoBao myTaoBao;
	public String mDataUrl;
	public boolean mTypeShow;
	private LinearLayout mType;
	private LinearLayout mContent;
	private ListView mTypeList;
	private TypeAdapter mTypeAdapter;
	public String mTypeStr;
	private Animation mIn;
	private Animation mOut;
	private MainGroupActivity main;
	/**
	 * True while a panel animation runs; new animations and touches are ignored until
	 * changeViewPlace clears it.
	 */
	private boolean animStart;
	/**
	 * Half the parent width, set in onResume; opening the panel shifts the content left by this
	 * much.
	 */
	private int moveLen;
	private View mLoadView;

	/**
	 * Clears the animation first, so that the new layout rather than the animation's transform
	 * decides where the content sits, then flips mTypeShow. Example: WIDTH 720 gives moveLen 360,
	 * so opening lays the content out from -360 to 360 and closing restores 0 to 720.
	 */
	private void changeViewPlace() {
		mContent.clearAnimation();
		if (mTypeShow) {
			mTypeShow = false;
			mContent.layout(0, 0, MainGroupActivity.WIDTH,
					MainGroupActivity.HEIGHT);
		} else {
			mTypeShow = true;
			mContent.layout(-moveLen, 0, moveLen, MainGroupActivity.HEIGHT);
		}
		animStart = false;
	}

	private void geneItems() {
		// Once the end is reached, pull-up loading does nothing until set() resets isEnd.
		if (isEnd) {
			return;
		}
		loadDataByMethod(page);

	}

	/**
	 * 网络请求
	 */
	private void loadData() {
		// A null response is ignored and the loading view stays as it is, while a response that
		// fails to parse passes null on and so ends the list.
		new MyHttpUtils(getApplicationContext(), new MyHttpUtils.ToRespond() {

			@Override
			public void toRespond(String result) {
				if (result != null) {
					ArrayList<Product> data = null;
					try {
						data = JsonUtil.analysisProduct(result);
					} catch (JSONException e) {
						JYGLog.e("JYGListActivity", e.toString());
					}
					resultLoadData(data);
				}
			}

		}).loadData(mDataUrl, null);
	}

	/**
	 * 停止刷新等操作
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = sdf.format(System.currentTimeMillis());
		mListView.setRefreshTime(time);
	}

	/**
	 * 分类收回动画
	 */
	private void typeClose() {
		// The close animation is built once and reused; its end listener hides the content's
		// second child, which the open animation shows when it starts.
		if (mIn == null) {
			mIn = AnimTypePush.getAnimPushIn(moveLen);
			mIn.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					animStart = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					changeViewPlace();
					mContent.getChildAt(1).setVisibility(View.GONE);
				}
			});
		}
		// Starts only when no animation is running and the content is actually shifted.
		if (!animStart && mContent.getLeft() != 0) {
			mContent.startAnimation(mIn);
		}
	}

	/**
	 * 分类展开动画
	 */
	private void typeOpen() {
		if (mOut == null) {
			mOut = AnimTypePush.getAnimPushOut(moveLen);
			mOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					animStart = true;
					mContent.getChildAt(1).setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					changeViewPlace();
				}
			});
		}
		if (!animStart) {
			mContent.startAnimation(mOut);
		}
	}

	/**
	 * 从本地获取的 分类名
	 * 
	 */
	abstract String getTypeName();

	/**
	 * 加载方式：JYG 或 TB
	 * 
	 */
	abstract int getLoadMethod();

	/**
	 * 从Jyg的当前页获取当前页的产品url请求
	 */
	abstract String getUrlByPage(int page);

	@Override
	public boolean getTypeIsShow() {
		return mTypeShow;
	}

	public void loadDataByMethod(String page) {
		// Integer.valueOf throws on a non-numeric string, but page is only ever written from ints
		// here. A load method other than JYG or TB loads nothing.
		int pageInt = Integer.valueOf(page);
		switch (getLoadMethod()) {
		case JYG:
			loadDataJYG(pageInt);
			break;
		case TB:
			loadDataTB(pageInt);
			break;
		}
	}

	/**
	 * Applies Taobao results on the UI thread: what 1 carries a product list (null after an error
	 * or exception), and what 2 carries a JygType.
	 */
	private Handler btHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ArrayList<Product> pl = (ArrayList<Product>) msg.obj;
				if (pl != null) {
					if (temp == null) {
						temp = pl;
					} else {
						temp.addAll(pl);
					}
					resultLoadData(pl);
					// Each batch is shown as it arrives. Requests continue while a page
					// (Config.PageSize) or fewer products have accumulated; once more have
					// arrived, the accumulator is dropped.
					if (temp.size() <= Config.PageSize) {
						// Chains the next request, using the page that loadDataTB already
						// advanced.
						loadDataByMethod(page);
					} else {
						temp.clear();
						temp = null;
					}
				} else {
					// A failed call or an unreadable page ends the list, as in loadData.
					resultLoadData(null);
				}

			} else if (msg.what == 2) {
				resultLoadType((JygType) msg.obj);
			}
		}
	};

	/**
	 * 利用本地语句加载产品列表
	 * 
	 * @param page
	 */
	public void loadDataJYG(int page) {
		// The page is incremented before the URL is built, so set()'s "0" fetches page 1 and
		// stores "1"; the next pull-up then fetches page 2.
		page++;
		mDataUrl = getUrlByPage(page);
		loadData();
		this.page = "" + page;
	}

	/**
	 * 从淘宝中加载产品列表
	 * 
	 * @param page
	 */
	public void loadDataTB(int page) {
		if (myTaoBao == null) {
			myTaoBao = new MyTaoBao(getApplicationContext());
		}
		// Ends the list without making a call when the page size is known and page % 10 + 2
		// reaches it; for example, page 11 gives 3.
		if (MyTaoBao.Page_Size != -1 && page % 10 + 2 >= MyTaoBao.Page_Size) {
			resultLoadData(null);
		} else {
			// The cast assumes this activity is a JYGListActivityOne, whose sortStr sets the
			// order.
			myTaoBao.api(myTaoBao.getItemParameters(((JYGListActivityOne) this).sortStr,
					String.valueOf(page)), new TopApiListener() {

				@Override
				public void onComplete(JSONObject object) {
					Message m = new Message();
					m.what = 1;
					m.obj = myTaoBao.parserItem(object);
					btHandler.sendMessage(m);
				}

				@Override
				public void onError(ApiError error) {
					JYGLog.e("JYGListActivity", error.toString());
					btHandler.sendEmptyMessage(1);
				}

				@Override
				public void onException(Exception e) {
					JYGLog.e("JYGListActivity", e.toString());
					btHandler.sendEmptyMessage(1);
				}
			});
			// Page 0 moves to 1 and later pages step by 10, giving the sequence 0, 1, 11, 21.
			if (page == 0) {
				page++;
			} else {
				page += 10;
			}
			this.page = "" + page;
		}
	}

	public void loadTypeByMethod() {
		switch (getLoadMethod()) {
		case JYG:
			loadTypeJYG(Config.TypeUrl + getTypeName());
			break;
		case TB:
			loadTypeTB();
			break;
		}
	}

	public void loadTypeTB() {

	}

	public void loadTypeJYG(String url) {
		new MyHttpUtils(getApplicationContext(), new MyHttpUtils.ToRespond() {

			@Override
			public void toRespond(String result) {
				// A null JygType from the parser is dropped by resultLoadType, leaving the panel
				// as it was.
				JygType jp = ParserJygProject.newInstance().parserJson(
						getTypeName(), result);
				resultLoadType(jp);
			}
		}).loadData(url, null);
	}

	public void resultLoadType(JygType jp) {
		if (jp != null) {
			typeCallBack(jp);
		}
	}

	abstract void typeCallBack(JygType jp);

	public void setTypeList(JygType jp) {
		mTypeAdapter.setTypeList(jp);
		mTypeAdapter.notifyDataSetChanged();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jyg_list_layout);
		// The layout must give the list id an XListView, or this cast fails.
		mListView = (XListView) getListView();
		// 设置可以上拉加载
		mListView.setPullLoadEnable(true);
		// 设置监听器
		mListView.setXListViewListener(this);
		// mListView and mHandler must exist before set(), which uses the list and starts loading.
		mHandler = new Handler();
		set();
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay the list restarts from page "0" and the pull header is stopped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				set();
				onLoad();
				mAdapter.notifyDataSetChanged();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved here and restored in onResume, so the scroll position survives a pause and resume.
		Position = mListView.getFirstVisiblePosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mListView.setSelection(Position);
		mTypeShow = false;
		main = (MainGroupActivity) getParent();
		boolean flag = false;
		// Each tab reads and clears its own refresh flag on the parent, so a requested reload
		// happens only once.
		if (this instanceof JYGListActivityOne) {
			flag = main.isRefreshOne;
			main.isRefreshOne = false;
		}else if (this instanceof JYGListActivityTwo) {
			flag = main.isRefreshTwo;
			main.isRefreshTwo = false;
		}else if (this instanceof JYGListActivityThree) {
			flag = main.isRefreshThree;
			main.isRefreshThree = false;
		}else if (this instanceof JYGListActivityFour) {
			flag = main.isRefreshFour;
			main.isRefreshFour = false;
		}
		if (flag) {
			set();
		}
		moveLen = MainGroupActivity.WIDTH / 2;
		// The panel views belong to the parent and are looked up again on each resume; the new,
		// empty TypeAdapter is filled later through the subclass's typeCallBack.
		mType = (LinearLayout) main.findViewById(R.id.type_layout);
		mTypeList = (ListView) mType.findViewById(R.id.type_list);
		mTypeAdapter = new TypeAdapter(getApplicationContext(), null);
		mTypeList.setAdapter(mTypeAdapter);
		mTypeList.setOnItemClickListener(this);
		mTypeList.setDividerHeight(0);
		mContent = (LinearLayout) main.findViewById(R.id.main_content);
		main.setTouch(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getParent().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return getParent().onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the panel is open, any key only closes it and is consumed; otherwise the parent
		// handles the key.
		if (mTypeShow) {
			typeClose();
		} else {
			return getParent().onKeyDown(keyCode, event);
		}
		return true;
	}

	private float downX = -1;
	private float downY = -1;

	@Override
	public boolean onTouch(MotionEvent ev) {
		boolean flag = true;
		boolean used = false;
		// JYGListActivityOne never opens the panel by swipe and passes every touch straight on;
		// elsewhere, a touch during an animation is consumed because flag stays true.
		if (!(this instanceof JYGListActivityOne)) {
			if (!animStart) {
				if (!mTypeShow) {
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = ev.getX();
						downY = ev.getY();
						break;
					case MotionEvent.ACTION_UP:
						if (downX != -1) {
							downX = -1;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (downX != -1) {
							float delX = downX - ev.getX();
							// A swipe opens the panel when it moves left by more than 100 px and
							// by more than 1.5 times its vertical travel. For example, a touch
							// down at (500, 300) that moves to (350, 340) gives 150 > 60 and 150 >
							// 100, so the panel opens.
							if (delX > Math.abs(downY - ev.getY()) * 1.5
									&& delX > 100) {
								if (mContent.getLeft() == 0) {
									animStart = false;
								}
								typeOpen();
								downX = -1;
								used = true;
							}
						}
						break;
					}
				} else {
					if (ev.getAction() != MotionEvent.ACTION_UP) {
						if (ev.getAction() == MotionEvent.ACTION_DOWN) {
							downX = ev.getX();
						}
						// 点击分类列表左侧区域时收回分类
						if (!(downX >= mTypeList.getLeft())) {
							typeClose();
							used = true;
						}
					}
				}
				// used marks a touch taken by the panel, which is then not passed on.
				if (!used) {
					flag = super.onTouchEvent(ev);
				}
			}
		} else {
			flag = super.onTouchEvent(ev);
		}
		return flag;
	}

	public void resultLoadData(ArrayList<Product> list) {
		mLoadView.setVisibility(View.GONE);
		if (list != null) {
			mAdapter.setmList(list);
			mAdapter.notifyDataSetChanged();
		} else {
			// 加载完成
			isEnd = true;
		}
		if (isEnd) {
			if (!isEndShow) {
				Toast.makeText(JYGListActivity.this, R.string.page_end, Toast.LENGTH_SHORT)
						.show();
				// On first reaching the end, a toast is shown and the list footer is switched with
				// setFootIn.
				mListView.setFootIn();
				isEndShow = true;
			}
		} else {
			// 加载完成
			mListView.setPullLoad(false);
		}
	}

	public void set() {
		// Rebuilds the adapter, clears the end state and restarts loading from page "0". This runs
		// on create, on refresh, on a sort or category change, and when the parent asks.
		mLoadView = findViewById(R.id.load_wait);
		mLoadView.setVisibility(View.VISIBLE);
		// The "setbrowse" preference, 0 by default, sets the adapter's display mode and also
		// decides the dividers and whether items can be clicked.
		int flag = PreData.getBrowsePre().getInt("setbrowse", 0);
		mAdapter = new MyAdapter(JYGListActivity.this, null, flag);
		// The new adapter takes the shown tab's list type, which onResume sets only on the adapter it finds.
		mAdapter.setMiaoSha(((MainGroupActivity) getParent()).mJYGListType);
		mListView.setAdapter(mAdapter);
		mListView.setCountInit();
		// 如果不适无图，去掉分割线。
		if (flag == 0) {
			mListView.setDividerHeight(0);
		} else {
			mListView.setDividerHeight(1);
		}
		if (flag != 0) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions above 0 are shifted down by one, so position 3 opens item 2, while
					// positions 0 and 1 both open item 0.
					int index = position;
					if (position != 0) {
						index = position - 1;
					}
					Product pro = (Product) mAdapter.getItem(index);
					Intent intent = new Intent(JYGListActivity.this,
							TBActivity.class);
					intent.putExtra("product", pro);
					intent.putExtra("jyglisttype", main.mJYGListType);
					if (JYGListActivity.this instanceof JYGListActivityThree || JYGListActivity.this instanceof JYGListActivityFour) {
						intent.putExtra("isMiaoSha", true);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.zoomin, 0);
				}
			});
		} else {
			mListView.setOnItemClickListener(null);
		}
		mTypeShow = false;
		isEnd = false;
		isEndShow = false;
		// The flags are reset before loading, so an end flag from the old list cannot stop the new
		// one.
		loadDataByMethod("0");
	}
}
