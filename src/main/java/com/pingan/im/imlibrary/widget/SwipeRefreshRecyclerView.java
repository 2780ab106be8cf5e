/*
 * A pull-to-refresh container that hosts a RecyclerView plus hidden empty and network-error views,
 * adds load-more paging, and reports scroll-driven show and hide events for a top view. init
 * inflates the content layout and wires one scroll listener, which records the last visible
 * position, enables pulling only at the top of the list, fires onLoadMore when scrolling stops at
 * the end, and accumulates vertical movement for OnScrollCallback. setAdapter wraps the caller's
 * adapter so a footer row can follow the last item once hasLoadingMore is false. Callers end each
 * refresh or page load with onCompleted.
 */
package com.pingan.im.imlibrary.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenralia.im.R;

public class SwipeRefreshRecyclerView extends SwipeRefreshLayout {
    private Context mContext;

    private RecyclerView mRecyclerView;

    private View mFooterView;

    /**
     * True while more pages may exist; the scroll listener only requests onLoadMore when it is
     * true, and the adapter wrapper only appends its footer row when it is false.
     */
    private boolean hasLoadingMore = true;
    /**
     * When true the wrapper never appends the footer row, even after the last page.
     */
    private boolean hideFooter = false;

    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Set when onLoadMore fires and cleared only by onCompleted, so a second idle scroll at the
     * end cannot request the same page twice.
     */
    private boolean isLoadingMore = false;

    //空数据视图
    private View mEmptyView;
    private View mNetWorkErrView;
    private TextView tv_nodata_tip1;
    private TextView tv_nodata_tip2;
    private ImageView im_no_data_empty;
    /**
     * The AdapterWrapper built by setAdapter; setCustomAdapter leaves it unchanged.
     */
    private RecyclerView.Adapter mInnerAdapter;

    private RecyclerView.LayoutManager mLayoutManager;


    /**
     * Adapter position of the last visible item, written in onScrolled and read in
     * onScrollStateChanged to decide whether the end was reached.
     */
    private int mLastVisibleItem = 0;

    /**
     * Only setmIsRefreshing sets it and onCompleted clears it; the pull gesture itself does not
     * change it.
     */
    private boolean mIsRefreshing = false; //为true时屏蔽列表的触摸事件

    /**
     * Receives both pull-to-refresh and load-more callbacks.
     */
    private SwipeRefreshListener mSwipeRefreshListener;

    //是否可以下拉刷新，默认true
    private boolean refreshable = true;

    /**
     * Root inflated in init; holds the RecyclerView, the footer_view shown during load-more, and
     * the empty and error views added on top.
     */
    private RelativeLayout mContentLayout;

    private boolean isshow = true; //上方视图是否在display
    private int totalDy = 0; //滑动时y轴的累计偏移量
    private int oldDy = 0; //上一次滑动时y轴的偏移量
    private OnScrollCallback onScrollCallback;

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * One listener serves both the empty and the network-error view, so a tap on either calls
     * onEmptyClicked; a null listener makes taps do nothing.
     */
    public void setOnEmptyClickListener(final OnEmptyClickListener onEmptyClickListener) {
        if (mEmptyView != null) {

            mEmptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEmptyClickListener != null) {
                        onEmptyClickListener.onEmptyClicked();
                    }
                }
            });
        }
        if (mNetWorkErrView != null) {
            mNetWorkErrView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEmptyClickListener != null) {
                        onEmptyClickListener.onEmptyClicked();
                    }
                }
            });
        }
    }

    public interface OnEmptyClickListener {
        void onEmptyClicked();
    }


    /**
     * Order matters: the content layout is added before the empty and error views go into it, and
     * mRecyclerView is found before the layout manager and listeners are attached.
     */
    private void init(final Context context) {
        mContext = context;
        setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark);

        mScrollListener = initScrollListener();
        mContentLayout = (RelativeLayout) inflate(getContext(), R.layout.swiperefreshcontent_layout, null);
        addView(mContentLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // OnCreateEmptyView and OnCreateNetWorkErrView are protected and run during construction,
        // so a subclass override runs before that subclass's own fields are initialised; a null
        // return leaves that view out.
        mEmptyView = OnCreateEmptyView();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
            mContentLayout.addView(mEmptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        mNetWorkErrView = OnCreateNetWorkErrView();
        if (mNetWorkErrView != null) {
            mNetWorkErrView.setVisibility(View.GONE);
            mContentLayout.addView(mNetWorkErrView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mFooterView = mContentLayout.findViewById(R.id.footer_view);
        mRecyclerView = mContentLayout.findViewById(R.id.recycleview);
        mLayoutManager = new CompatLineatLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setHasFixedSize(true);
        //刷新中屏蔽列表的触摸事件
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event before the RecyclerView's own touch handling,
                // so the list does not scroll while mIsRefreshing is set.
                return mIsRefreshing;
            }
        });
    }

    private RecyclerView.OnScrollListener initScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only when scrolling comes to rest, and only if no pull
                // refresh, no earlier load-more and hasLoadingMore all allow it.
                if (mRecyclerView.getAdapter() != null && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !isRefreshing() && !isLoadingMore && hasLoadingMore) {
                    // Example: with 20 rows and mLastVisibleItem 19, 19 + 1 >= 20 so onLoadMore
                    // fires; at 18 it does not. The footer row never counts here, because it only
                    // exists when hasLoadingMore is false.
                    if (mLastVisibleItem + 1 >= mRecyclerView.getAdapter().getItemCount()) {
                        // The flag is set before the callback so a repeated idle event cannot
                        // start a second load; mFooterView stays visible until onCompleted.
                        isLoadingMore = true;
                        mFooterView.setVisibility(View.VISIBLE);
                        if (mSwipeRefreshListener != null) {
                            mSwipeRefreshListener.onLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Stays 0 for a layout manager matching none of the branches, which leaves
                // pull-to-refresh enabled.
                int topRowVerticalPosition = 0;

                if (mLayoutManager instanceof LinearLayoutManager) {
                    mLastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                    // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                    // when no item is fully visible, which counts as not at the top.
                    topRowVerticalPosition = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();

                    // Top-view tracking runs only for a LinearLayoutManager and only when a
                    // callback is set.
                    if (onScrollCallback != null) {

                        if (topRowVerticalPosition == 0) { //滑动到头部的时候 ，全部显示

                            // Reaching the first item shows a hidden top view at once, whatever
                            // totalDy holds, and reports the accumulated offset before clearing
                            // it.
                            if (!isshow) {
                                isshow = true;
                                if (onScrollCallback != null) {
                                    onScrollCallback.showTopView(totalDy);
                                }
                                totalDy = 0;
                            }
                        } else { //中间滑动的时候，单次滑动距离比上次大100以上则重置累计偏移量

                            // Example: oldDy 10 and dy 150 give 150 - 10 = 140 > 100, so totalDy
                            // is cleared and the hide and show checks are skipped, meaning that
                            // event never counts toward the thresholds.
                            if (Math.abs(dy) - Math.abs(oldDy) > 100) {
                                totalDy = 0;
                                oldDy = dy;
                            } else {
                                // Thresholds are checked before this event's dy is added, so
                                // hiding happens on the event after the total passes 600. Example:
                                // shown and scrolling down by 50 per event, totalDy reaches 650
                                // after 13 events and the 14th hides the view and resets the
                                // total.
                                if (totalDy > 600 && isshow) {
                                    isshow = false;
                                    if (onScrollCallback != null)
                                        onScrollCallback.hiddenTopView(totalDy);
                                    totalDy = 0;
                                }

                                // Scrolling up while hidden only has to pass -160, a shorter
                                // distance than the 600 needed to hide.
                                if (totalDy < -160 && !isshow) {
                                    isshow = true;
                                    if (onScrollCallback != null) {
                                        onScrollCallback.showTopView(totalDy);
                                    }
                                    totalDy = 0;
                                }
                                // Movement that keeps the current state (down while hidden, up
                                // while shown) clears the total, so only uninterrupted travel in
                                // the opposite direction counts.
                                if ((!isshow && dy > 0) || (isshow && dy < 0)) {
                                    totalDy = 0;
                                }
                                // Only movement that could flip the state is accumulated: positive
                                // dy while shown, negative while hidden.
                                if ((isshow && dy > 0) || (!isshow && dy < 0)) {
                                    totalDy += dy;
                                }
                                oldDy = dy;
                            }
                        }
                    }
                } else if (mLayoutManager instanceof GridLayoutManager) {
                    mLastVisibleItem = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                    topRowVerticalPosition = ((GridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
                } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    // One slot per span; findMax picks the largest last position across spans.
                    int[] lastPositions = new int[((StaggeredGridLayoutManager) mLayoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(lastPositions);
                    mLastVisibleItem = findMax(lastPositions);

                    // Reuses the same array for first positions and takes span 0's first visible
                    // item, which may be only partly visible, unlike the linear case.
                    topRowVerticalPosition = ((StaggeredGridLayoutManager) mLayoutManager).findFirstVisibleItemPositions(lastPositions)[0];
                }

                if (refreshable) {
                    // Pull-to-refresh is enabled only while the first item is at the top;
                    // setRefreshable(false) stops this listener from re-enabling it.
                    setEnabled(topRowVerticalPosition == 0);
                }
            }
        };
    }

    protected View OnCreateEmptyView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_have_no_data_empty, null);
        tv_nodata_tip1 = findViewById(R.id.msg_tip1);
        tv_nodata_tip2 = findViewById(R.id.msg_tip2);
        im_no_data_empty = findViewById(R.id.im_no_data_empty);
        return view;
    }

    /**
     * Expects network_err_layout to contain a TextView with id icon, which is given the
     * ic_no_network string.
     */
    protected View OnCreateNetWorkErrView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.network_err_layout, null);
        TextView iconTv = view.findViewById(R.id.icon);
        iconTv.setText(R.string.ic_no_network);
        return view;
    }

    /**
     * The empty view and the list take opposite visibility; showing the empty view also hides a
     * visible network-error view, but hiding it does not bring the error view back.
     */
    public void showEmptyView(boolean show) {
        if (mEmptyView != null) {
            if (mNetWorkErrView != null && mNetWorkErrView.getVisibility() == View.VISIBLE && show) {
                mNetWorkErrView.setVisibility(View.GONE);
            }
            mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // The list visibility is toggled even when no empty view exists.
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 无块数据提示
     *
     * @param show
     * @param tip1
     * @param tip2
     * @param imgResource
     */
    public void showEmptyViewMsg(boolean show, String tip1, String tip2, int imgResource) {
        // Same visibility rules as showEmptyView, plus both tip texts and the image background are
        // set, also when show is false.
        if (mEmptyView != null) {
            if (mNetWorkErrView != null && mNetWorkErrView.getVisibility() == View.VISIBLE && show) {
                mNetWorkErrView.setVisibility(View.GONE);
            }
            mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
            // The three views are looked up inside mEmptyView on every call, so the fields point
            // at the empty view's own children before setText runs.
            tv_nodata_tip1 = mEmptyView.findViewById(R.id.msg_tip1);
            tv_nodata_tip2 = mEmptyView.findViewById(R.id.msg_tip2);
            im_no_data_empty = mEmptyView.findViewById(R.id.im_no_data_empty);
            tv_nodata_tip1.setText(tip1);
            tv_nodata_tip2.setText(tip2);
            im_no_data_empty.setBackgroundResource(imgResource);
        }
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 无块数据可点击提示
     *
     * @param show
     * @param tip1
     * @param tip2
     * @param imgResource
     */
    public void showEmptyViewMsgCanJump(boolean show, String tip1, Spanned tip2, int imgResource) {
        // Same steps as showEmptyViewMsg except tip2 takes a Spanned, so styled text reaches the
        // second tip.
        if (mEmptyView != null) {
            if (mNetWorkErrView != null && mNetWorkErrView.getVisibility() == View.VISIBLE && show) {
                mNetWorkErrView.setVisibility(View.GONE);
            }
            mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
            tv_nodata_tip1 = mEmptyView.findViewById(R.id.msg_tip1);
            tv_nodata_tip2 = mEmptyView.findViewById(R.id.msg_tip2);
            im_no_data_empty = mEmptyView.findViewById(R.id.im_no_data_empty);
            tv_nodata_tip1.setText(tip1);
            tv_nodata_tip2.setText(tip2);
            im_no_data_empty.setBackgroundResource(imgResource);
        }
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Mirror of showEmptyView for the network-error view: showing it hides a visible empty view,
     * and the list takes the opposite visibility.
     */
    public void showNetWorkErr(boolean show) {
        if (mNetWorkErrView != null) {
            if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE && show) {
                mEmptyView.setVisibility(View.GONE);
            }
            mNetWorkErrView.setVisibility(show ? View.VISIBLE : View.GONE);

        }
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Stores the flag for the scroll listener and applies it at once; with true the listener may
     * still disable the gesture while the list is scrolled away from the top.
     */
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
        setEnabled(refreshable);
    }

    /**
     * Passing false stops onLoadMore requests and lets the wrapper append its footer row; the
     * notifyDataSetChanged in onCompleted makes that row appear.
     */
    public void setIsLoadMore(boolean loadMore) {
        hasLoadingMore = loadMore;
    }

    /**
     * Read by the wrapper on its next count and type query, like setIsLoadMore.
     */
    public void setHideFooter(boolean hideFooter) {
        this.hideFooter = hideFooter;
    }

    /**
     * The base layout calls onRefresh on a pull, and the scroll listener calls onLoadMore at the
     * end of the list.
     */
    public void setSwipeRefreshListener(SwipeRefreshListener l) {
        mSwipeRefreshListener = l;
        setOnRefreshListener(l);
    }

    /**
     * The scroll listener casts mLayoutManager, so change the manager through this method rather
     * than on getRecyclerView(), or position tracking reads a manager that is not in use.
     */
    public void setRecyclerLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Change notifications must then go through this view's notify methods, because the
     * RecyclerView observes only the wrapper, not the inner adapter.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mInnerAdapter = new AdapterWrapper(mContext, adapter);
        mRecyclerView.setAdapter(mInnerAdapter);
    }

    /**
     * Attaches the adapter directly: no footer row is added, and notifyItemRemoved and
     * notifyItemMoveToTop compare this adapter's view types against 110.
     */
    public void setCustomAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    /**
     * Ends both a pull refresh and a page load; notifyDataSetChanged runs before mFooterView is
     * hidden, so a footer row enabled by setIsLoadMore(false) shows as the load-more view goes
     * away.
     */
    public void onCompleted() {
        setRefreshing(false);
        isLoadingMore = false;
        notifyDataSetChanged();
        //加入完成之后将刷新状态置为false(即不处于刷新状态)
        mIsRefreshing = false;
        mFooterView.setVisibility(View.GONE);
    }


    /**
     * 刷新数据
     */
    public void notifyDataSetChanged() {
        // Does nothing when no adapter is attached.
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * 删除Item
     *
     * @param position item index
     */
    public void notifyItemRemoved(int position) {
        // Skips the footer row, whose view type is 110; an inner adapter row using view type 110
        // is skipped too. The item must already be gone from the caller's data.
        if (mRecyclerView.getAdapter().getItemViewType(position) != AdapterWrapper.TYPE_FOOTER)
            mRecyclerView.getAdapter().notifyItemRemoved(position);
    }

    /**
     * 将Item移动到最顶端
     *
     * @param position item index
     */
    public void notifyItemMoveToTop(int position) {
        // Only signals a move from position to 0; the caller must already have reordered its data.
        // The footer row is never moved.
        if (mRecyclerView.getAdapter().getItemViewType(position) != AdapterWrapper.TYPE_FOOTER)
            mRecyclerView.getAdapter().notifyItemMoved(position, 0);
    }

    /**
     * Unlike notifyItemRemoved, this does not exclude the footer row.
     */
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        mRecyclerView.getAdapter().notifyItemRangeChanged(positionStart, itemCount);
    }

    /**
     * 重置topview数据
     */
    public void resetTopViewData() {
        // Restores the shown state and clears the offset without calling OnScrollCallback, unlike
        // resetScrollData.
        isshow = true;
        totalDy = 0;
    }

    /**
     * Expects a non-empty array; with spans [7, 9, 8] it returns 9.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     * Delegates to the inner adapter and appends one footer row when hasLoadingMore is false,
     * hideFooter is false and the inner adapter has items.
     */
    private class AdapterWrapper extends RecyclerView.Adapter {

        private final static int TYPE_ITEM = 0;
        /**
         * 110 marks the footer row; the outer notify methods compare view types against it.
         */
        private final static int TYPE_FOOTER = 110;

        private Context mContext;
        private RecyclerView.Adapter mAdapter;

        public AdapterWrapper(Context context, RecyclerView.Adapter adapter) {
            mContext = context;
            mAdapter = adapter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case TYPE_FOOTER:
                    // The footer is inflated without a parent, so explicit MATCH_PARENT width and
                    // WRAP_CONTENT height params are set.
                    View footerView = LayoutInflater.from(mContext).inflate(R.layout.layout_footer_nodata_view, null);
                    footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder = new FooterViewHolder(footerView);
                    break;
                default:
                    // Every other view type is created by the inner adapter.
                    holder = mAdapter.onCreateViewHolder(parent, viewType);
                    break;
            }

            return holder;
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //footer位置不交给内部adapter绑定
            if (hasLoadingMore || position + 1 != getItemCount() || hideFooter) {
                // Example: with 10 inner items and no more pages, positions 0 to 9 are bound by
                // the inner adapter and position 10 is left as inflated.
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            // Example: 10 inner items give 11 when hasLoadingMore and hideFooter are both false,
            // else 10; an empty inner adapter never gets a footer, so an empty list stays at 0.
            if (mAdapter != null) {
                // + 1 是 footview
                return (!hasLoadingMore && mAdapter.getItemCount() != 0 && !hideFooter) ? mAdapter.getItemCount() + 1 : mAdapter.getItemCount();
            } else {
                // Without an inner adapter the list has no rows.
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            //没有更多数据且不隐藏footer时，最后一项为footer
            return (!hasLoadingMore && (position + 1) == getItemCount() && !hideFooter) ? TYPE_FOOTER : mAdapter.getItemViewType(position);
        }
    }

    /**
     * Holder for the footer row; it carries no data and is never bound.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Passes the position straight to the attached adapter, footer row included.
     */
    public void notifyItemChanged(int position) {
        mRecyclerView.getAdapter().notifyItemChanged(position);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public boolean ismIsRefreshing() {
        return mIsRefreshing;
    }

    /**
     * Setting true blocks list scrolling until onCompleted or a call with false; it does not start
     * the refresh spinner.
     */
    public void setmIsRefreshing(boolean mIsRefreshing) {
        this.mIsRefreshing = mIsRefreshing;
    }

    /**
     * onRefresh comes from SwipeRefreshLayout.OnRefreshListener; onLoadMore is called at most once
     * per page until onCompleted clears the flag.
     */
    public interface SwipeRefreshListener extends SwipeRefreshLayout.OnRefreshListener {

        void onLoadMore();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setmRecyclerViewPaddingTop(int paddingTop) {
        if (mRecyclerView != null) {
            // Clipping is turned off so rows scroll through the top padding instead of being cut
            // at it; left, right and bottom padding are set to 0.
            mRecyclerView.setClipToPadding(false);
            mRecyclerView.setPadding(0, paddingTop, 0, 0);
        }
    }

    /**
     * Both methods receive the accumulated offset just before it is reset: above 600 when hiding
     * mid-list, below -160 when showing mid-list, or any value when the list reaches the top or
     * resetScrollData runs.
     */
    public interface OnScrollCallback {
        void hiddenTopView(int totalDy);

        void showTopView(int totalDy);
    }

    public void setOnScrollCallback(OnScrollCallback onScrollCallback) {
        this.onScrollCallback = onScrollCallback;
    }

    /**
     * Unlike resetTopViewData, this always calls showTopView with the current offset, even when
     * the top view is already shown.
     */
    public void resetScrollData() {
        isshow = true;
        if (onScrollCallback != null) {
            onScrollCallback.showTopView(totalDy);
        }
        totalDy = 0;
    }

}
