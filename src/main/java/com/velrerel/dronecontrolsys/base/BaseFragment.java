/*
 * Fragment base that inflates and binds its view through xUtils view injection, and adds a start
 * helper with slide transitions. onCreateView lets x.view().inject build the view and sets a flag
 * that keeps onViewCreated from injecting a second time.
 */
package com.velrerel.dronecontrolsys.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloudcentury.ucare.zhuhai.R;

import org.xutils.x;

public class BaseFragment extends Fragment {

    private boolean viewInjected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewInjected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewInjected) x.view().inject(this, getView());
    }

    /**
     * The given activity, not this fragment, starts the screen and plays the forward slide.
     */
    protected void startActivityWithAnim(Activity activity, Class<?> clazz, Bundle extras) {
        Intent intent = new Intent(activity, clazz);
        if (extras != null) intent.putExtras(extras);
        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }
}
