// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), not served by any
// registry: a RecyclerView adapter over a List with one row layout, a header and a footer strip,
// an empty view, load-more (the listener is called when the load-more row binds below the last
// item) and row/child clicks handed to the SimpleClickListeners added to the list.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.SimpleClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;
    private static final int FOOTER_VIEW = 0x10000333;
    private static final int EMPTY_VIEW = 0x10000555;

    private static final int LOAD_DEFAULT = 0, LOAD_LOADING = 1, LOAD_FAIL = 2, LOAD_END = 3;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private RecyclerView mRecyclerView;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable = true;
    private int mLoadMoreStatus = LOAD_DEFAULT;
    private boolean mLoadMoreEndGone;

    private boolean mOpenAnimation;
    private int mLastAnimatedPosition = -1;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // Load-more stays as setEnableLoadMore left it; the library turns it back on here when a
        // load-more listener is set.
        mLoadMoreStatus = LOAD_DEFAULT;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        int oldSize = mData.size();
        mData.addAll(newData);
        if (oldSize == 0) notifyDataSetChanged();
        else notifyItemRangeInserted(getHeaderLayoutCount() + oldSize, newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, mData.size() - position);
    }

    // ---- header, footer, empty view ----

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getEmptyViewCount() {
        return mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mData.isEmpty() ? 0 : 1;
    }

    public void addHeaderView(View header) {
        addHeaderView(header, -1, LinearLayout.VERTICAL);
    }

    /** index -1 appends; orientation lays out several headers in one row or one column. */
    public void addHeaderView(View header, int index, int orientation) {
        if (mHeaderLayout == null) {
            mHeaderLayout = stripLayout(header.getContext(), orientation);
        }
        boolean wasEmpty = mHeaderLayout.getChildCount() == 0;
        if (index < 0 || index > mHeaderLayout.getChildCount()) index = mHeaderLayout.getChildCount();
        mHeaderLayout.addView(header, index);
        if (wasEmpty) notifyItemInserted(0);
    }

    /**
     * Footers always append in one vertical strip here; the library's addFooterView also takes an
     * index and an orientation.
     */
    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = stripLayout(footer.getContext(), LinearLayout.VERTICAL);
        }
        boolean wasEmpty = mFooterLayout.getChildCount() == 0;
        mFooterLayout.addView(footer);
        if (wasEmpty) notifyItemInserted(getFooterPosition());
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) return;
        mHeaderLayout.removeAllViews();
        notifyItemRemoved(0);
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) return;
        int position = getFooterPosition();
        mFooterLayout.removeAllViews();
        notifyItemRemoved(position);
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
        }
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        // Params already held in the list are kept: they carry its link to the row holder.
        RecyclerView.LayoutParams params = mEmptyLayout.getLayoutParams() instanceof RecyclerView.LayoutParams
                ? (RecyclerView.LayoutParams) mEmptyLayout.getLayoutParams()
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the height comes from the empty view here; the library also takes its width when it
        // first builds the frame.
        params.height = lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT;
        mEmptyLayout.setLayoutParams(params);
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        if (mData.isEmpty()) notifyDataSetChanged();
    }

    private static LinearLayout stripLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        if (orientation == LinearLayout.VERTICAL) {
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    /** Takes a header, footer or empty view from its old place, e.g. a row of this list still animating out. */
    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof RecyclerView && ((RecyclerView) parent).getItemAnimator() != null) {
            ((RecyclerView) parent).getItemAnimator().endAnimations();
            parent = view.getParent();
        }
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }

    private int getFooterPosition() {
        return getHeaderLayoutCount() + (getEmptyViewCount() == 1 ? 1 : mData.size());
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoadMoreStatus = LOAD_DEFAULT;
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) notifyItemRemoved(getLoadMorePosition());
        else if (before == 0 && after == 1) {
            mLoadMoreStatus = LOAD_DEFAULT;
            notifyItemInserted(getLoadMorePosition());
        }
    }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        mLoadMoreStatus = LOAD_DEFAULT;
        notifyItemChanged(getLoadMorePosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** gone hides the load-more row instead of showing "no more". */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) return;
        int position = getLoadMorePosition();
        mLoadMoreStatus = LOAD_END;
        mLoadMoreEndGone = gone;
        if (gone) notifyItemRemoved(position);
        else notifyItemChanged(position);
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        mLoadMoreStatus = LOAD_FAIL;
        notifyItemChanged(getLoadMorePosition());
    }

    private int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) return 0;
        if (mLoadMoreStatus == LOAD_END && mLoadMoreEndGone) return 0;
        return 1;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    /**
     * The row is one line of text with no progress indicator here, and no custom load-more view
     * can be set as in the library.
     */
    private void bindLoadMoreView(TextView view) {
        switch (mLoadMoreStatus) {
            case LOAD_FAIL:
                view.setText("加载失败，点击重试");
                break;
            case LOAD_END:
                view.setText("没有更多数据了");
                break;
            default:
                view.setText("正在加载...");
        }
        if (mLoadMoreStatus != LOAD_DEFAULT) return;
        mLoadMoreStatus = LOAD_LOADING;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (mLoadMoreListener != null) mLoadMoreListener.onLoadMoreRequested();
            }
        };
        if (mRecyclerView != null) mRecyclerView.post(request);
        else request.run();
    }

    // ---- animation ----

    public void openLoadAnimation() {
        mOpenAnimation = true;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        // Header, footer, empty and load-more rows are not made full-span in a
        // StaggeredGridLayoutManager here, as the library does; only GridLayoutManager is handled,
        // in onAttachedToRecyclerView.
        if (!mOpenAnimation || isSpecialType(holder.getItemViewType())) return;
        if (holder.getLayoutPosition() > mLastAnimatedPosition) {
            mLastAnimatedPosition = holder.getLayoutPosition();
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        int count = getHeaderLayoutCount() + getFooterLayoutCount();
        // Header and footer stay in the list beside the empty view here; the library hides them
        // unless setHeaderFooterEmpty(true, true) was called.
        if (getEmptyViewCount() == 1) return count + 1;
        return count + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        int index = position - headers;
        if (getEmptyViewCount() == 1) return index == 0 ? EMPTY_VIEW : FOOTER_VIEW;
        if (index < mData.size()) return getDefItemViewType(index);
        index -= mData.size();
        return index < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    private static boolean isSpecialType(int type) {
        return type == HEADER_VIEW || type == LOADING_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View special = null;
        switch (viewType) {
            case HEADER_VIEW:
                special = mHeaderLayout;
                break;
            case FOOTER_VIEW:
                special = mFooterLayout;
                break;
            case EMPTY_VIEW:
                special = mEmptyLayout;
                break;
            case LOADING_VIEW:
                special = createLoadMoreView();
                break;
        }
        if (special != null) {
            detach(special);
            return (K) new BaseViewHolder(special);
        }
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.adapter = this;
        // Rows get their own click and long-click handlers here, even with no listener added,
        // where the library's SimpleClickListener finds taps by intercepting touches on the list;
        // an OnClickListener that convert sets on the row view replaces this one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(holder, v, false);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return dispatchItemClick(holder, v, true);
            }
        });
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    /** A new view for each holder: a changed row gets a second holder while the old one animates out. */
    private View createLoadMoreView() {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        int height = (int) (40 * mContext.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadMoreStatus == LOAD_FAIL) {
                    mLoadMoreStatus = LOAD_DEFAULT;
                    notifyItemChanged(getLoadMorePosition());
                }
            }
        });
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            bindLoadMoreView((TextView) holder.itemView);
        } else if (!isSpecialType(type)) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSpecialType(getItemViewType(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) mRecyclerView = null;
    }

    // ---- clicks ----

    private boolean dispatchItemClick(BaseViewHolder holder, View view, boolean longClick) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        List<SimpleClickListener> listeners = clickListeners();
        if (position < 0 || position >= mData.size() || listeners.isEmpty()) return false;
        for (SimpleClickListener listener : listeners) {
            if (longClick) listener.onItemLongClick(this, view, position);
            else listener.onItemClick(this, view, position);
        }
        return true;
    }

    void dispatchItemChildClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        if (position < 0 || position >= mData.size()) return;
        for (SimpleClickListener listener : clickListeners()) {
            listener.onItemChildClick(this, view, position);
        }
    }

    private static Field touchListenersField;

    /** The SimpleClickListeners added to the list showing this adapter, in the order they were added. */
    private List<SimpleClickListener> clickListeners() {
        List<SimpleClickListener> result = new ArrayList<>();
        if (mRecyclerView == null) return result;
        try {
            if (touchListenersField == null) {
                touchListenersField = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
                touchListenersField.setAccessible(true);
            }
            for (Object listener : (List<?>) touchListenersField.get(mRecyclerView)) {
                if (listener instanceof SimpleClickListener) result.add((SimpleClickListener) listener);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
