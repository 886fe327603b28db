/*
 * A horizontal image strip that keeps two parallel lists, images and infos, where index i of one
 * belongs to index i of the other; the adapter displays infos. Removing an image that is not new
 * records its id in deletedImages, while a removed new image leaves no trace. Callers read
 * getUploadList for new images to send and getDelList for ids to delete. The constructor creates
 * the adapter, so the setters work right after construction.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velrerel.dronecontrolsys.adapter.AircraftImageAdapter;
import com.velrerel.dronecontrolsys.bean.AircraftImageBean;
import com.velrerel.dronecontrolsys.bean.MRealNameInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageRecyclerView extends RecyclerView {

    private AircraftImageAdapter adapter;
    private ArrayList<AircraftImageBean> images; //全部图片
    private ArrayList<AircraftImageBean> deletedImages; // 删除图片
    private ArrayList<MRealNameInfo> infos;

    public ImageRecyclerView(Context context) {
        this(context, null);
    }

    public ImageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Empties all three lists, pending deletions included, and hands the adapter the now-empty
     * infos.
     */
    public void clearAll() {
        infos.clear();
        images.clear();
        deletedImages.clear();
        adapter.setImages(infos);
    }

    /**
     * Returns the live list, not a copy; each entry carries only an image id.
     */
    public List<AircraftImageBean> getDelList() {
        return this.deletedImages;
    }

    public List<AircraftImageBean> getUploadList() {
        List<AircraftImageBean> uploadImages = new ArrayList<>();
        for (int i = 0; i < this.images.size(); i++) {
            if (this.images.get(i).isNew()) {
                uploadImages.add(this.images.get(i));
            }
        }
        return uploadImages;
    }

    public void setAddPicEnabled(boolean flag) {
        adapter.setShowAddButton(flag);
        adapter.notifyDataSetChanged();
    }

    public void setMax(int max) {
        adapter.setMaxCount(max);
    }

    public void setCallBack(AircraftImageAdapter.OnImageActionListener callBack) {
        adapter.setOnImageActionListener(callBack);
    }

    /**
     * index must be valid in both lists; applying it to images and infos alike keeps them aligned.
     */
    public void removeImage(int index) {
        AircraftImageBean bean = images.get(index);
        images.remove(index);
        if (!bean.isNew()) {
            AircraftImageBean deletedBean = new AircraftImageBean();
            deletedBean.setImageId(bean.getImageId());
            deletedImages.add(deletedBean);
        }
        infos.remove(index);
        adapter.setImages(infos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends to both lists together so their indexes stay aligned.
     */
    public void addImage(MRealNameInfo info, AircraftImageBean bean) {
        images.add(bean);
        infos.add(info);
        adapter.setImages(infos);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.setLayoutManager(layoutManager);
        this.images = new ArrayList<>();
        this.deletedImages = new ArrayList<>();
        this.infos = new ArrayList<>();
        adapter = new AircraftImageAdapter(getContext());
        adapter.setImages(infos);
        this.setAdapter(adapter);
    }
}
