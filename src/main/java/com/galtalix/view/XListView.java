/*
 * Extends ListView with a header row whose height grows as the list is pulled down at its top, and
 * a footer whose bottom margin grows as it is pulled up at its end. onTouchEvent drives both, and
 * the release starts a refresh or a load; the list also listens to its own scrolling for
 * auto-load. mPullRefreshing and mPullLoading stay true until the owner calls stopRefresh or
 * stopLoadMore, and no new onRefresh or onLoadMore fires until then.
 */
package com.galtalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtalix.activity.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * The header (vw_header) is always row 0 and the footer (vw_footer) always the last row; neither
 * is selectable, so item positions run one ahead of the data. Pulling the header down past its
 * height and letting go calls onRefresh. With load enabled, tapping the footer, pulling it up or
 * (after setAutoLoadEnable(true)) a scroll that stops at the end calls onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** 拉动距离与显示距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离（dp）松开即加载 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no pointer position is known yet; any action other than down or move resets it.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHintT;
	private TextView mHeaderTimeT;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = false;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHintT;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mEnableAutoLoad = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The list is its own scroll listener, so a later setOnScrollListener call replaces it and
		// auto-load stops.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The header row wraps the vw_header layout, whose height is the visible part of the pull.
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.vw_header, mHeaderView, false);
		// Starting at height 0 keeps the header row collapsed until a pull.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.header_content);
		mHeaderHintT = (TextView) mHeaderContainer.findViewById(R.id.header_hint_text);
		mHeaderTimeT = (TextView) mHeaderContainer.findViewById(R.id.header_hint_time);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.header_progressbar);
		// Read from the layout, so vw_header must give header_content a fixed height; a
		// match_parent or wrap_content value would be negative here.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		addHeaderView(mHeaderView, null, false);

		// The footer row wraps the vw_footer layout, whose bottom margin is the pulled-up distance.
		LinearLayout footer = new LinearLayout(context);
		mFooterContent = inflater.inflate(R.layout.vw_footer, footer, false);
		footer.addView(mFooterContent);
		mFooterView = footer;
		mFooterHintT = (TextView) mFooterContent.findViewById(R.id.footer_hint_text);
		mFooterProgress = (ProgressBar) mFooterContent.findViewById(R.id.footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setHeaderState(STATE_NORMAL);
		// Footer content starts hidden with load off; only initListView or setPullLoadEnable(true)
		// turns it on.
		setPullLoadEnable(false);
	}

	/**
	 * 设置上拉下拉：打开下拉刷新和上拉加载。
	 */
	public void initListView() {
		mEnablePullRefresh = true;
		setPullLoadEnable(true);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			// The footer row itself stays in the list; only its content is gone.
			mFooterView.setClickable(false);
		} else {
			// Enabling also clears a pending load, so a load that never got stopLoadMore no longer
			// blocks startLoadMore.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterView.setClickable(true);
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 滚动停在最后一行时自动加载更多
	 */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Collapses the header fully; while refreshing it was held at mHeaderViewHeight.
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeT.setText(getContext().getString(R.string.header_hint_refresh_time) + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a move that arrives here without a preceding down, so its first delta is zero.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// The pull is damped by OFFSET_RADIO, so a 90 px downward finger move adds 50 px
				// of header. Once the header is open, moving up shrinks it, and setSelection(0)
				// keeps the header row at the top.
				setHeaderVisibleHeight((int) (deltaY / OFFSET_RADIO) + getHeaderVisibleHeight());
				if (!mPullRefreshing) {
					// While a refresh runs, the header keeps its loading state however far it is
					// pulled.
					setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
				}
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// getCount includes the header and footer rows. A 200 px upward pull adds 111 px
				// of margin, which is over the 100 px that 50 dp makes at density 2, so the footer
				// shows the ready hint.
				setFooterBottomMargin(getFooterBottomMargin() - (int) (deltaY / OFFSET_RADIO));
				setFooterState(getFooterBottomMargin() > dp(PULL_LOAD_MORE_DELTA) ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				// A refresh starts only if the header was pulled past its full height; a shorter
				// pull just collapses it.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中停在header的高度，否则收起
				setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			if (getFooterBottomMargin() > 0) {
				if (getFooterBottomMargin() > dp(PULL_LOAD_MORE_DELTA)) {
					// startLoadMore still ignores this when load is disabled or already running,
					// but the margin always springs back.
					startLoadMore();
				}
				setFooterBottomMargin(0);
			}
			break;
		}
		// The base ListView still handles every event, so normal scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto-load needs the scroll to stop with the footer row as the last visible row, and it
		// goes through the same startLoadMore guard.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnableAutoLoad
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void startLoadMore() {
		// Keeps taps, pulls and auto-load from issuing a second onLoadMore before stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Negative heights are clamped to 0, so pushing up past closed leaves the header
		// collapsed.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// 箭头朝下为下拉，朝上为松开刷新
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_READY) {
			mHeaderHintT.setText(R.string.header_hint_refresh_ready);
		} else if (state == STATE_LOADING) {
			mHeaderHintT.setText(R.string.header_hint_refresh_loading);
		} else {
			mHeaderHintT.setText(R.string.header_hint_refresh_normal);
		}
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHintT.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		// In the loading state the hint is hidden and the progress bar shown; otherwise the hint
		// shows either the ready text or the normal text.
		mFooterHintT.setText(state == STATE_READY ? R.string.footer_hint_load_ready : R.string.footer_hint_load_normal);
	}

	private int dp(int value) {
		// Truncates, so 50 dp at density 1.5 is 75 px.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
