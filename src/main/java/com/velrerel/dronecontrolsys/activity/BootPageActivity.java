/*
 * Builds one guide page per entry in the boot_page_words array and pages them in a ViewPager. Only
 * the last page's enter button ends the guide, through onClick.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.adapter.BootPagerAdapter;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次启动时展示，最后一页点击进入主页；从设置-帮助（guide=2）打开时，进入只关闭本页。
 */
public class BootPageActivity extends BaseActivity implements View.OnClickListener {

    private boolean fromHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_page);
        // Any guide value other than 2, including a missing extra read as 0, is treated as a first
        // launch.
        fromHelp = getIntent().getIntExtra("guide", 0) == 2;

        String[] words = getResources().getStringArray(R.array.boot_page_words);
        List<View> views = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < words.length; i++) {
            View page = inflater.inflate(R.layout.item_boot_page, null);
            ((TextView) page.findViewById(R.id.tv_boot_word)).setText(words[i]);
            // Only the final page gets the visible enter button; earlier pages can only be swiped.
            if (i == words.length - 1) {
                View enter = page.findViewById(R.id.btn_boot_enter);
                enter.setVisibility(View.VISIBLE);
                enter.setOnClickListener(this);
            }
            views.add(page);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.boot_pager);
        pager.setAdapter(new BootPagerAdapter(views));
    }

    @Override
    public void onClick(View v) {
        // On a first launch the new_user_boot flag is stored before the main page opens. When
        // opened from help, neither happens and the guide just closes.
        if (!fromHelp) {
            PrefsUtils.putBoolean(this, "new_user_boot", true);
            startActivityWithAnim(this, MainActivity.class, null);
        }
        finish();
    }
}
