/*
 * Lists legal airspace entries as cards titled by lawName and highlights the card whose lawName
 * matches the current selection. setData selects the first entry's name. A card click updates that
 * name and passes the entry's airspace and point lists to the listener, while a tap on the info
 * icon passes the entry's url.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MAirEntity;
import com.velrerel.dronecontrolsys.bean.MJsgzEntity;
import com.velrerel.dronecontrolsys.bean.MLegalAirspace;

import java.util.ArrayList;

public class LegelAdapter extends RecyclerView.Adapter {

	private Activity activity;
	private ArrayList<MLegalAirspace> airspaces;
	private OnLegalItemListener listener;
	/**
	 * The selection is by name, not position, so every entry that shares the selected lawName is
	 * highlighted.
	 */
	private String selectedLawName = "";

	public LegelAdapter(Activity act) {
		this.activity = act;
	}

	public void setData(ArrayList<MLegalAirspace> airspaceList) {
		// A null or empty list is replaced by a new empty list and the previous selection stays.
		if (null == airspaceList || airspaceList.size() <= 0) {
			airspaces = new ArrayList<MLegalAirspace>();
			return;
		}
		airspaces = airspaceList;
		// The first entry's lawName must be non-null, since bindItem calls equals on each lawName.
		selectedLawName = airspaceList.get(0).lawName;
	}


	public LegalViewHolder createHolder(ViewGroup arg0, int arg1) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_device_list, arg0, false);
		LegalViewHolder spaceViewHolder = new LegalViewHolder(view);
		return spaceViewHolder;
	}

	public void bindItem(LegalViewHolder holder, final int position) {
		final MLegalAirspace airspace = airspaces.get(position);
		if (airspace == null) {
			return;
		}
		if (airspace.lawName.equals(selectedLawName)) {
			// The selected card uses the "true" card background and every other card the plain
			// one.
			holder.contentLayout.setBackgroundResource(R.mipmap.card_backgroud_true);
		} else {
			holder.contentLayout.setBackgroundResource(R.mipmap.card_backgroud);
		}

		holder.nameText.setText(airspace.lawName);
		// Nothing happens on a click when no listener is set.
		holder.infoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onUrlSelected(airspace.url);
				}
			}
		});
		// The new selection is not redrawn here; the caller must refresh the list to move the
		// highlight.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					selectedLawName = airspace.lawName;
					listener.onAirspaceSelected(airspace.airSpace, airspace.pois);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return null == airspaces ? 0 : airspaces.size();
	}

	public void setListener(OnLegalItemListener listener) {
		this.listener = listener;
	}

	public interface OnLegalItemListener {
		void onAirspaceSelected(ArrayList<MAirEntity> airspace, ArrayList<MJsgzEntity> jsgzs);

		void onUrlSelected(String url);
	}

	class LegalViewHolder extends RecyclerView.ViewHolder {
		private View rootView;
		private TextView nameText;
		private ImageView infoIcon;
		private LinearLayout contentLayout;

		public LegalViewHolder(View v) {
			// Looks the views up once per holder so bindItem only sets their content.
			super(v);
			this.rootView = v;
			nameText = (TextView) v.findViewById(R.id.tv);
			infoIcon = (ImageView) v.findViewById(R.id.law_info);
			contentLayout = (LinearLayout) v.findViewById(R.id.ll_root);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
		bindItem((LegalViewHolder) arg0, arg1);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		return createHolder(arg0, arg1);
	}
}
