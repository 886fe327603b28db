/*
 * Shows a level-up screen. The new level comes from the int extra levelint, which selects a badge
 * image and fills a congratulation text. A frame animation plays until the user taps the animoff
 * view, which finishes the activity, and onDestroy stops the animation.
 */
package com.velrerel.dronecontrolsys.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UpgradeActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_upgrade)
	private TextView upgradeText;
	
	@ViewInject(R.id.iv_anim)
	private ImageView animImage;
	
	@ViewInject(R.id.iv_upgrade)
	private ImageView upgradeImage;
	
	/**
	 * Badge images for levels 1 to 10, where level n uses index n-1.
	 */
	private int[] levelImageIds={R.mipmap.usergrade_1,R.mipmap.usergrade_2,R.mipmap.usergrade_3,
								R.mipmap.usergrade_4,R.mipmap.usergrade_5,R.mipmap.usergrade_6,
								R.mipmap.usergrade_7,R.mipmap.usergrade_8,R.mipmap.usergrade_9,
								R.mipmap.usergrade_10,};
	
	/**
	 * 帧动画
	 */
	AnimationDrawable     animDrawable ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		x.view().inject(this);
		int levelint = getIntent().getIntExtra("levelint",-1);
		// -1 means the extra was not supplied. In that case the badge stays as the layout defines
		// it, but the text still shows the number -1.
		if (levelint != -1){
			upgradeImage.setImageResource(levelImageIds[levelint-1]);
		}
		upgradeText.setText("恭喜您升到 "+levelint+" 级");
		
		animImage.setImageResource(R.drawable.upgrade_anim);
		// The cast requires upgrade_anim to inflate to an AnimationDrawable.
		animDrawable = (AnimationDrawable) animImage.getDrawable();
		animDrawable.start();
	}

	@Event(value = {R.id.animoff})
	private void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.animoff:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(animDrawable!=null){
			animDrawable.stop();
		}
		animImage.destroyDrawingCache();
	}
}
