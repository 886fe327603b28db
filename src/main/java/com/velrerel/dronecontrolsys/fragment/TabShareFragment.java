package com.velrerel.dronecontrolsys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.NewListActivity;
import com.velrerel.dronecontrolsys.activity.WebShowActivity;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.base.BaseFragment;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import org.xutils.view.annotation.Event;

/**
 * Share tab. News opens a native list. The other entries fetch a page URL by category key and open
 * it in WebShowActivity.
 */
public class TabShareFragment extends BaseFragment implements AppUrlRequest.AppUrlCallback {

    private AppUrlRequest sharePresenter;
    private SpotsDialog loadingDialog;
    private String currentTitle = "飞享";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_share, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initPresenter();
    }

    private void initPresenter() {
        this.sharePresenter = new AppUrlRequest();
        this.sharePresenter.setCallback(this);
    }

    @Event({R.id.rl_new, R.id.rl_model, R.id.rl_law, R.id.rl_ranking, R.id.rl_insurance})
    private void viewClick(View view) {
        if (view.getId() == R.id.rl_new) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "行业资讯");
            startActivityWithAnim(getActivity(), NewListActivity.class, bundle);
        } else if (view.getId() == R.id.rl_model) {
            openCategory("UAV_MODEL");
            // currentTitle is read in onUrlLoaded, so it must hold this entry's title when the URL
            // comes back. A second tap before then retitles the page that opens.
            currentTitle = "厂家机型";
        } else if (view.getId() == R.id.rl_law) {
            openCategory("LAW");
            currentTitle = "法律法规";
        } else if (view.getId() == R.id.rl_ranking) {
            openCategory("USER_RANK");
            currentTitle = "等级排名";
        } else if (view.getId() == R.id.rl_insurance) {
            openCategory("INSURANCE");
            currentTitle = "保险服务";
        }
    }

    /**
     * The loading dialog is created on first use and reused afterwards. Both URL callbacks dismiss
     * it.
     */
    private void openCategory(String category) {
        sharePresenter.requestAppUrl(category);
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(getActivity());
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void onAppUrlSuccess(String Url) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", Url);
        // The title comes from the last entry tapped, not from the response.
        bundle.putString("title", currentTitle);
        startActivityWithAnim(getActivity(), WebShowActivity.class, bundle);
    }

    @Override
    public void onAppUrlFailure(String error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }
}
