/*
 * Lists airspace law entries by type name and marks one row as selected with a blue name and a
 * visible bottom bar. The selection is held as the row position in string form. setData sets it to
 * the first row, and a click sets it to the clicked row and passes that row's entry to the
 * listener.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MSpaceLawInfo;

import java.util.ArrayList;

public class LawSpaceAdapter extends RecyclerView.Adapter {

	private Activity activity;
	private ArrayList<MSpaceLawInfo> spaces;
	private OnSpaceSelectedListener listener;
	/**
	 * Compared with the bound position turned into a string, e.g. "2" marks the third row; the
	 * empty starting value matches no row.
	 */
	private String selectedKey = "";

	public LawSpaceAdapter(Activity act) {
		this.activity = act;
	}

	public void setData(ArrayList<MSpaceLawInfo> spaceList) {
		// A null or empty list is replaced by a new empty list and selectedKey stays as it was; a
		// non-empty list selects row 0.
		if (null == spaceList || spaceList.size() <= 0) {
			spaces = new ArrayList<MSpaceLawInfo>();
			return;
		}
		spaces = spaceList;
		selectedKey = "0";
	}


	public SpaceViewHolder createHolder(ViewGroup arg0, int arg1) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_spacename_list, arg0, false);
		SpaceViewHolder spaceViewHolder = new SpaceViewHolder(view);
		return spaceViewHolder;
	}

	public void bindItem(SpaceViewHolder holder, final int position) {
		final MSpaceLawInfo space = spaces.get(position);
		if (space == null) {
			return;
		}
		if ((position + "").equals(selectedKey)) {
			holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.blue_00a8ec));
			holder.bottomView.setVisibility(View.VISIBLE);
		} else {
			holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.gray_b9));
			holder.bottomView.setVisibility(View.GONE);
		}

		holder.nameText.setText(space.type);
		// The selection changes only when a listener is set, and the list is not refreshed here,
		// so the new highlight shows only after the next bind.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					selectedKey = position + "";
					listener.onSpaceSelected(space);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return null == spaces ? 0 : spaces.size();
	}

	public void setListener(OnSpaceSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnSpaceSelectedListener {
		void onSpaceSelected(MSpaceLawInfo space);
	}

	class SpaceViewHolder extends RecyclerView.ViewHolder {
		private View rootView;
		private TextView nameText;
		private View bottomView;

		public SpaceViewHolder(View v) {
			super(v);
			this.rootView = v;
			nameText = (TextView) v.findViewById(R.id.tv_lawspace_name);
			bottomView = v.findViewById(R.id.item_bottom);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
		bindItem((SpaceViewHolder) arg0, arg1);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		return createHolder(arg0, arg1);
	}
}
