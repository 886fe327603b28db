/*
 * Shows the activity_fly_plan layout and binds its views with ButterKnife after setContentView, so
 * the views exist when they are bound; it adds no other behavior.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseActivity;

public class FlyPLanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_plan);
        ButterKnife.bind(this);
    }

    private void initPlanPage() {

    }

    private void resetPlanPage() {

    }
}
