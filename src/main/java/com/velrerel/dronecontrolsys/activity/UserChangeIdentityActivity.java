/*
 * Screen that shows whether the user is acting as a personal or an enterprise user and lets them
 * switch. onCreate binds the views, takes the user info shared through the application and renders
 * the text once. A tap calls changeTypeOnUse, renders the text again and closes the screen.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.MUserInfo;

public class UserChangeIdentityActivity extends BaseActivity {

    @BindView(R.id.identity_img_view)
    ImageView identityImgView;
    @BindView(R.id.identity_text_view)
    TextView identityTextView;
    @BindView(R.id.identity_change_button)
    TextView identityChangeButton;
    MUserInfo userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_identity);
        // Binding has to come after setContentView, because the required views are looked up in
        // the layout set there.
        ButterKnife.bind(this);

        setTitleText("用户身份切换");
        // The user info must be non-null here, since refreshIdentityText and the click handler
        // call methods on it.
        userInfo = UCareApplication.getInstance().getUserInfo();
        identityChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInfo.changeTypeOnUse(UserChangeIdentityActivity.this);
                refreshIdentityText();
                finish();
            }
        });

        refreshIdentityText();
    }

    /**
     * Chooses one of two text pairs from isPersonOnUseType: the personal-user wording with a
     * switch-to-enterprise button, or the reverse.
     */
    private void refreshIdentityText() {
        if(userInfo.isPersonOnUseType(this)) {
            identityTextView.setText("您当前的用户身份为个人用户，可以创建个人飞行；切换为企业用户，可以申报飞行计划");
            identityChangeButton.setText("切换为企业用户");
        } else {
            identityTextView.setText("您当前的用户身份为企业用户，可以申报飞行计划；切换为个人用户，可以创建个人飞行");
            identityChangeButton.setText("切换为个人身份");
        }
    }
}
