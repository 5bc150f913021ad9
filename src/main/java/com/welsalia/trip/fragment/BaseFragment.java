/*
 * Base fragment for the app. onAttach keeps the host as a BaseActivity. Three visibility sources,
 * onViewCreated, setUserVisibleHint (for ViewPager pages) and onHiddenChanged (for show/hide
 * transactions), all set the flags and call tryLoadData, which runs loadData once the view exists
 * and the user can see it. onDestroyView resets this, so a recreated view loads again. For the
 * state overlay, a subclass returns wrapWithStateLayout(content) from onCreateView and then calls
 * showState; a tap on the error view shows loading and calls onRetry.
 */
package com.welsalia.trip.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnetor.androidutils.views.RefreshLayout;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's fragments, the fragment side of BaseActivity: the host activity, view lookup,
 * the loading/error state layout (same values as BaseActivity.setLoadState) and a lazy first load
 * once the view exists and the fragment is visible to the user.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity activity;
    protected boolean isViewCreated, isUserVisible;
    private boolean dataLoaded;
    private FrameLayout stateContainer;
    private View stateView;
    private View errorView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // Both sources must allow it: a ViewPager page that is not current has a false hint, and a
        // fragment hidden by a transaction is hidden.
        isUserVisible = getUserVisibleHint() && !isHidden();
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists. Then only the flag is stored, and loading
        // waits for onViewCreated.
        isUserVisible = isVisibleToUser;
        tryLoadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isUserVisible = !hidden;
        tryLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Clearing dataLoaded makes the next view load again. The state views belonged to the
        // destroyed view, so they are dropped too.
        dataLoaded = false;
        stateContainer = null;
        stateView = null;
        errorView = null;
    }

    private void tryLoadData() {
        if (isViewCreated && isUserVisible && !dataLoaded) {
            // The flag is set before loadData, so a visibility change triggered inside loadData
            // cannot start a second load.
            dataLoaded = true;
            loadData();
        }
    }

    /**
     * Called once per created view, the first time the fragment is visible to the user.
     */
    public void loadData() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions so its callbacks on this fragment run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View root, int id) {
        // The cast is unchecked; a wrong type fails where the caller assigns the result.
        return (T) root.findViewById(id);
    }

    protected void onRetry() {
    }

    /**
     * Puts the content in a container that can lay the state layout (pager_tips) over it.
     */
    protected View wrapWithStateLayout(View content) {
        // The content fills the FrameLayout. The state view added later is drawn above it, because
        // FrameLayout draws later children on top.
        stateContainer = new FrameLayout(content.getContext());
        stateContainer.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return stateContainer;
    }

    /**
     * 1: loading, 2: error, 3 and others: remove the state layout
     */
    protected void showState(int state) {
        // Does nothing before wrapWithStateLayout or after onDestroyView.
        if (stateContainer == null)
            return;
        if (state == 1 || state == 2) {
            if (stateView == null) {
                // pager_tips is inflated once and then reused for both loading and error until a
                // state of 3 or more removes it.
                stateView = LayoutInflater.from(stateContainer.getContext()).inflate(R.layout.pager_tips, stateContainer, false);
                stateContainer.addView(stateView);
            }
            View loading = stateView.findViewById(R.id.loading);
            if (state == 1) {
                loading.setVisibility(View.VISIBLE);
                if (errorView != null)
                    errorView.setVisibility(View.GONE);
            } else {
                // After inflate the ViewStub leaves the hierarchy, so later error calls find null
                // here and reuse the errorView inflated the first time.
                ViewStub stubError = stateView.findViewById(R.id.stub_errorLayout);
                if (stubError != null) {
                    errorView = stubError.inflate();
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A retry shows loading before the subclass starts reloading.
                            showState(1);
                            onRetry();
                        }
                    });
                }
                errorView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        } else if (stateView != null) {
            // Removes the whole overlay; the next state of 1 or 2 inflates a fresh pager_tips,
            // with a new error stub.
            stateContainer.removeView(stateView);
            stateView = null;
            errorView = null;
        }
    }

    /**
     * Shows the tips in the adapter's empty view.
     */
    protected void setEmptyTips(BaseQuickAdapter adapter, String tips) {
        // getView is the root returned from onCreateView, the state container when the content was
        // wrapped; it must be a ViewGroup.
        RefreshLayout.showEmptyTips(adapter, null, activity, (ViewGroup) getView(), tips);
    }
}
