/*
 * ListView with a pull-down header and a pull-up footer. The header is a TextView inside a
 * LinearLayout added as row 0. It grows with the finger; released past 60dp it stays at that
 * height and calls onRefresh until stopRefresh closes it. The footer is the last, non-selectable
 * row. An upward drag of more than 50px while it shows calls onLoadMore once. setPullLoad(false)
 * or setCountInit must then clear mPullLoading before another load can start. setFootIn blocks
 * loading until setCountInit.
 */
package com.norbebex.jiuyuangou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.gxgqjd.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。刷新头是第 0 项，加载更多在列表底部。
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    //上拉超过这个距离（px）松开时加载更多
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListener;
    private TextView mHeaderView;
    private TextView mFooterView;
    //刷新头拉到这个高度松开即刷新
    private int mHeaderHeight;
    private String mRefreshTime = "";
    private float mLastY = -1;
    private float mPullUp;
    private boolean mRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mEnd;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp in pixels, e.g. 120px at density 2.0; the footer gets a quarter of it, 30px, as top
        // and bottom padding.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        LinearLayout header = new LinearLayout(context);
        // Height 0 hides the header until a pull; getHeaderHeight and setHeaderHeight work on this
        // same LayoutParams.
        header.addView(mHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        addHeaderView(header);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, mHeaderHeight / 4, 0, mHeaderHeight / 4);
        // Not selectable, so the footer row is never picked as a list item.
        addFooterView(mFooterView, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        updateFooter();
    }

    /**
     * 是否正在加载更多
     */
    public void setPullLoad(boolean pullLoading) {
        mPullLoading = pullLoading;
    }

    /**
     * 新的列表开始加载
     */
    public void setCountInit() {
        mPullLoading = false;
        mEnd = false;
        updateFooter();
    }

    /**
     * 数据已经全部加载
     */
    public void setFootIn() {
        mEnd = true;
        updateFooter();
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderHeight(0);
        }
    }

    /**
     * Only refreshes the footer text; mPullLoading stays true until setPullLoad(false) or
     * setCountInit.
     */
    public void stopLoadMore() {
        updateFooter();
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    private void updateFooter() {
        if (mEnd) {
            mFooterView.setText(R.string.page_end);
        } else {
            mFooterView.setText(mEnablePullLoad ? "上拉加载更多" : "");
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // An upward drag can make the sum negative, and it is clamped to 0.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
        if (mRefreshing) {
            mHeaderView.setText("正在刷新…\n上次更新：" + mRefreshTime);
        } else {
            // Past mHeaderHeight the text changes from the pull prompt to the release prompt,
            // telling the user that letting go will refresh.
            mHeaderView.setText((lp.height > mHeaderHeight ? "松开刷新" : "下拉刷新") + "\n上次更新：" + mRefreshTime);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            mPullUp = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // mLastY is reset on every down, so the first move measures from the touch-down point.
            float deltaY = ev.getY() - mLastY;
            mLastY = ev.getY();
            // Pulling applies only while the first row is on screen and no refresh runs. Once the
            // header is open it also follows the finger back up. The header grows by the finger
            // distance divided by 1.8, so a 90px drag opens 50px.
            if (!mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
            } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                mPullUp -= deltaY;
            }
            break;
        default:
            // Any other action, such as up or cancel, ends the gesture. A header opened past
            // mHeaderHeight, say 130px against 120px, starts a refresh and snaps to 120px. A
            // smaller one closes.
            if (!mRefreshing && getHeaderHeight() > 0) {
                if (getHeaderHeight() > mHeaderHeight && mListener != null) {
                    mRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    mListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            // A pull-up of more than 50px since the last down, with loading enabled, none running
            // and the end not reached, starts one load.
            if (mPullUp > PULL_LOAD_MORE_DELTA && mEnablePullLoad && !mPullLoading && !mEnd && mListener != null) {
                mPullLoading = true;
                mFooterView.setText("正在加载…");
                mListener.onLoadMore();
            }
            // Cleared on every release, so a pull-up does not carry over into the next gesture.
            mPullUp = 0;
            break;
        }
        return super.onTouchEvent(ev);
    }
}
