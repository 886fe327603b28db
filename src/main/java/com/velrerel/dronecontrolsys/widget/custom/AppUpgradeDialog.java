/*
 * Shows an upgrade prompt with a title, release notes and two buttons. Either button reports the
 * choice to UpgradeListener and then dismisses the dialog. Touches outside the dialog do not close
 * it. The views are looked up in the constructor, so the text setters can be called any time after
 * construction.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;

import java.util.List;

public class AppUpgradeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView titleView, contentView;
    private TextView ignoreButton, upgradeButton;
    private UpgradeListener listener;
    public AppUpgradeDialog(Context context) {
        this(context, R.style.AlarmReportDialogTheme);
    }

    public AppUpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    protected AppUpgradeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context, R.style.AlarmReportDialogTheme);
    }

    private void initViews() {
        setContentView(R.layout.layout_dialog_app_upgrade);
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Targets four fifths of the screen width, for example 864 px on a 1080 px screen.
        params.width = com.velrerel.dronecontrolsys.base.SystemUtils.getScreenWidth(context) * 4 / 5;

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        ignoreButton = findViewById(R.id.tv_ignore);
        upgradeButton = findViewById(R.id.tv_upgrade);

        ignoreButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener is optional, and the dialog dismisses either way.
        switch (view.getId()) {
            case R.id.tv_ignore:
                if (listener != null) {
                    listener.onIgnore();
                }
                dismiss();
                break;
            case R.id.tv_upgrade:
                if (listener != null) {
                    listener.onUpgrade();
                }
                dismiss();
                break;
        }
    }

    public void setUpgradeButtonText(String text) {
        upgradeButton.setText(text);
    }

    /**
     * Appends a fixed suffix to the given title. Because the parameter is a String, a String
     * argument picks this overload over Dialog.setTitle(CharSequence).
     */
    public void setTitle(String title) {
        titleView.setText(title + "版本发布啦");
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    // The dialog offers no keyboard shortcuts.
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu,
            int deviceId) {}

    /**
     * Receives the user's choice; each callback runs before the dialog dismisses itself.
     */
    public interface UpgradeListener {
        void onUpgrade();

        void onIgnore();
    }
}
