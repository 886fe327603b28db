/*
 * Builds the side drawer's content: a user header, a four-entry navigation list and a
 * five-shortcut grid, all bound through ButterKnife when the view is inflated. Each time the view
 * becomes visible, or an owner calls refresh, refreshUserInfo reads the application's current
 * user, redraws the header and rebuilds the list, choosing the flight-plan screen from the account
 * type. Whenever it is laid out with a user present, onLayout shows a two-page guide that
 * highlights list entries by position, so the list order and the guide must stay in step. Touches
 * that no child view handles are consumed by the panel itself.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.AgentBuyActivity;
import com.velrerel.dronecontrolsys.activity.FlyDeviceActivity;
import com.velrerel.dronecontrolsys.activity.FlyPlanEnterpriseActivity;
import com.velrerel.dronecontrolsys.activity.FlyPlanNaviActivity;
import com.velrerel.dronecontrolsys.activity.FlyPlanPersonActivity;
import com.velrerel.dronecontrolsys.activity.ReportActivity;
import com.velrerel.dronecontrolsys.activity.InsuranceActivity;
import com.velrerel.dronecontrolsys.activity.LawsActivity;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.activity.NewListActivity;
import com.velrerel.dronecontrolsys.activity.SettingsActivity;
import com.velrerel.dronecontrolsys.activity.TrackListActivity;
import com.velrerel.dronecontrolsys.activity.UserActivity;
import com.velrerel.dronecontrolsys.adapter.DrawerItemAdapter;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer panel with the user header, a list of four entries and a bottom grid of five shortcuts.
 * The grid sits in bottomLayout, which is shown when translationY is 0 and hidden when it is
 * slideDistance.
 */
public class DrawerContentView extends FrameLayout {
    @BindView(R.id.drawer_person_img_view)
    ImageView drawerPersonImgView;
    @BindView(R.id.drawer_person_type_view)
    ImageView drawerPersonTypeView;
    @BindView(R.id.drawer_name_view)
    TextView drawerNameView;
    @BindView(R.id.drawer_dot_view)
    RedPoint drawerDotView;
    @BindView(R.id.drawer_identity_view)
    TextView drawerIdentityView;
    @BindView(R.id.drawer_item_list_view)
    ListView drawerItemListView;
    @BindView(R.id.drawer_more_view)
    ImageView drawerMoreView;
    @BindView(R.id.drawer_bottom_grid_view)
    GridView drawerBottomGridView;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    /**
     * True while the bottom grid is shown; onMoreClicked flips it, and onVisibilityChanged reads
     * it to collapse the grid when the drawer hides.
     */
    boolean expanded = false;
    /**
     * Translation that hides the bottom grid; onMoreClicked animates bottomLayout between 0 and
     * this value.
     */
    float slideDistance;
    float originY;
    /**
     * Kept so onLayout can cast it to an Activity for the guide.
     */
    private Context context;
    float expandOffset;
    /**
     * The five shortcut entries, each pairing a label and icon with an activity class.
     */
    List<DrawerItemAdapter.DrawerItem> gridItems;

    public DrawerContentView(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Inflates and binds the layout immediately, so the bound fields are usable as soon as
     * construction returns.
     */
    public DrawerContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only after a real layout pass has given the view a right edge beyond pixel 1, and
        // only while a user is known.
        if (right > 1 && UCareApplication.getInstance().getUserInfo() != null) {
            // Child 0 is the flight-plan entry and child 2 the aircraft entry, following the order
            // refreshUserInfo adds them, which matches the page_plan_show and page_device_show
            // guide layouts.
            View item1View = drawerItemListView.getChildAt(0);
            View item2View;
            if (UCareApplication.getInstance().getUserInfo().isAviationType()) {
                item2View = drawerItemListView.getChildAt(2);
            } else {
                item2View = drawerItemListView.getChildAt(2);
            }
            // The cast requires the view to have been created with an Activity context; the
            // aircraft entry is highlighted on the first page and the flight-plan entry on the
            // second, each with a rounded-rectangle highlight.
            NewbieGuide.with((Activity) context).setLabel("guide3")
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(item2View, HighLight.Shape.ROUND_RECTANGLE, 100, 0, (RelativeGuide) null)
                            .setLayoutRes(R.layout.page_device_show))
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(item1View, HighLight.Shape.ROUND_RECTANGLE, 100, 0, (RelativeGuide) null)
                            .setLayoutRes(R.layout.page_plan_show))
                    .show();
        }
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout to this FrameLayout and returns it, so
        // ButterKnife binds the fields and the three click handlers against the drawer's own
        // children.
        ButterKnife.bind(this, inflate(context, R.layout.view_drawer_content, this));
        gridItems = new ArrayList<>();
        gridItems.add(new DrawerItemAdapter.DrawerItem("保险服务", R.drawable.svg_drawer_insurance, InsuranceActivity.class));
        gridItems.add(new DrawerItemAdapter.DrawerItem("法律法规", R.drawable.svg_drawer_law, LawsActivity.class));
        gridItems.add(new DrawerItemAdapter.DrawerItem("行业资讯", R.drawable.svg_drawer_infomation, NewListActivity.class));
        gridItems.add(new DrawerItemAdapter.DrawerItem("Agent购买", R.drawable.svg_drawer_agent, AgentBuyActivity.class));
        gridItems.add(new DrawerItemAdapter.DrawerItem("举报", R.drawable.svg_drawer_report, ReportActivity.class));

        drawerBottomGridView.setAdapter(new DrawerItemAdapter(getContext(), gridItems, false));
        // Five shortcuts in three columns fill a second row with two.
        drawerBottomGridView.setNumColumns(3);

        // The toggle that expands and collapses the bottom grid starts hidden.
        drawerMoreView.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no user is stored, leaving the header and list as they were; otherwise it
     * overwrites the name, certification state, account-type icon, avatar and list entries from
     * the current user.
     */
    private void refreshUserInfo() {
        MUserInfo userInfo = UCareApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            drawerNameView.setText(userInfo.getShowName());
            // 认证状态
            if (TextUtils.isEmpty(userInfo.CertificationStatus) ||
                    TextUtils.equals("0", userInfo.CertificationStatus) ||
                    TextUtils.equals("3", userInfo.CertificationStatus)) {
                drawerDotView.setVisibility(View.VISIBLE);
                drawerIdentityView.setTextColor(getResources().getColor(R.color.selector_theme_text_color));
                drawerIdentityView.setEnabled(true);
            } else if (TextUtils.equals("1", userInfo.CertificationStatus)) {
                drawerIdentityView.setTextColor(getResources().getColor(R.color.theme_text_color));
                drawerDotView.setVisibility(View.INVISIBLE);
                drawerIdentityView.setEnabled(false);
            } else if (TextUtils.equals("2", userInfo.CertificationStatus)) {
                drawerIdentityView.setTextColor(getResources().getColor(R.color.theme_text_color));
                drawerDotView.setVisibility(View.INVISIBLE);
                drawerIdentityView.setEnabled(false);
            }
            drawerIdentityView.setText(userInfo.getIdentityStatuString(getContext()));
            // Accounts for which isPersonOnRealType is true get the personal icon; all others get
            // the enterprise icon.
            if (userInfo.isPersonOnRealType()) {
                drawerPersonTypeView.setImageResource(R.drawable.svg_drawer_personal);
            } else {
                drawerPersonTypeView.setImageResource(R.drawable.svg_drawer_enterprise);
            }
            // Glide loads the photo asynchronously into the header, showing the placeholder until
            // it arrives and applying CircleBorderTransformation to the result.
            com.bumptech.glide.Glide.with(getContext())
                    .load(userInfo.PhotoUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleBorderTransformation(getContext())})
                    .placeholder(R.drawable.icon_user_placeholder)
                    .into(drawerPersonImgView);
            // The order of these entries matters: onLayout highlights list children 0 and 2
            // by position.
            List<DrawerItemAdapter.DrawerItem> items = new ArrayList<>();
            // Aviation accounts (the rule the map uses for FlyReportNaviActivity) list aviation plans,
            // personal accounts their simple plans, the others enterprise plans.
            items.add(new DrawerItemAdapter.DrawerItem("无人机飞行计划", R.drawable.svg_drawer_fly_plan,
                    userInfo.OguApproveStatus == 2 && userInfo.isAviationType() ? FlyPlanNaviActivity.class
                            : userInfo.isPersonOnRealType() ? FlyPlanPersonActivity.class : FlyPlanEnterpriseActivity.class));
            items.add(new DrawerItemAdapter.DrawerItem("飞行轨迹", R.drawable.svg_drawer_contrail, TrackListActivity.class));
            items.add(new DrawerItemAdapter.DrawerItem("航空器", R.drawable.svg_drawer_fly_device, FlyDeviceActivity.class));
            items.add(new DrawerItemAdapter.DrawerItem("设置", R.drawable.svg_drawer_settings, SettingsActivity.class));
            // A fresh adapter replaces the old one on every refresh, so the flight-plan target
            // follows the latest account; for example an aviation account with OguApproveStatus 1
            // gets the personal or enterprise plan screen by the same isPersonOnRealType test as
            // the header icon.
            drawerItemListView.setAdapter(new DrawerItemAdapter(getContext(), items, true));
        }
    }
    private void settleBottomLayout() {
        float currentTranslationY = bottomLayout.getY();
        if (currentTranslationY < originY + slideDistance / 2.f) {
            expanded = true;
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", currentTranslationY - originY, 0);
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(drawerMoreView, "rotation", 0, 180);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(translationAnim).before(rotationAnim);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(50);
            animatorSet.start();
        } else {
            expanded = false;
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", currentTranslationY - originY, slideDistance);
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(drawerMoreView, "rotation", 180, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(translationAnim).before(rotationAnim);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(150);
            animatorSet.start();
        }
    }

    @OnClick(R.id.drawer_person_img_view)
    public void goPersonInfoActivity(View view) {
        // 未登录时先去登录
        getContext().startActivity(new Intent(getContext(), UCareApplication.getInstance().isUserLogin()
                ? UserActivity.class : LoginPasswordActivity.class));
    }

    @OnClick(R.id.drawer_identity_view)
    public void goPersonIdentityActivity(View view) {
        new RecommendIdentityDialog(getContext()).show();
    }



    /**
     * Animates between fixed end points rather than the current position: collapsing runs
     * translationY from 0 to slideDistance and turns the arrow from 180 back to 0 degrees,
     * expanding runs the reverse. In each set the slide finishes before the rotation starts, and
     * setDuration gives each of the two animators 150 ms.
     */
    @OnClick(R.id.drawer_more_view)
    public void onMoreClicked() {
        if (expanded) {
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, slideDistance);
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(drawerMoreView, "rotation", 180, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(translationAnim).before(rotationAnim);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(150);
            animatorSet.start();
        } else {
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", slideDistance, 0);
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(drawerMoreView, "rotation", 0, 180);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(translationAnim).before(rotationAnim);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(150);
            animatorSet.start();
        }
        // The flag flips as soon as the animation starts, so a second call during it starts the
        // opposite animation from its fixed starting value.
        expanded = !expanded;
    }
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            if (expanded) {
                onMoreClicked();
            }
        }
        if(visibility == View.VISIBLE) {
            refreshUserInfo();
        }
    }
    /**
     * Lets the owner reload the header and list without waiting for a visibility change.
     */
    public void refresh(){
        refreshUserInfo();
    }

    /**
     * Returning true consumes every touch that no child handled, so touches on empty parts of the
     * panel stop here instead of passing back up to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
