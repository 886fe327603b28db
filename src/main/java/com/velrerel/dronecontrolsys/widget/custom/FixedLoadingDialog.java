/*
 * Shows a fixed loading layout that outside touches don't close. Both constructors use the
 * LoadingProgressBar style, whatever themeResId holds.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;

import com.cloudcentury.ucare.zhuhai.R;

/**
 * 加载中
 */


public class FixedLoadingDialog extends Dialog {

  public FixedLoadingDialog(Context context) {
    this(context, -1);
  }

  public FixedLoadingDialog(Context context, int themeResId) {
    super(context, R.style.LoadingProgressBar);
    initView(context);
  }

  private void initView(Context context) {
    setContentView(R.layout.layout_dialog_fixed);
    setCanceledOnTouchOutside(false);
  }
}
