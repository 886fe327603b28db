/*
 * Shows a device's cloud flight tracks in a RecyclerView, one row per track, with a single
 * placeholder row when the list is empty. Each row shows device text, a start time and a time axis
 * of sorties; tapping a sortie builds share details and passes them to the TrackActionListener. A
 * row's download state decides whether the download or the playback icon is shown. Tapping
 * download asks FlyRecordApi for a file URL, saves the file through FileDownloader into the temp
 * directory, then asks the listener to play it. A single loading dialog is shared across rows and
 * is dismissed on every download outcome.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.network.FlyRecordApi;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MTrack;
import com.velrerel.dronecontrolsys.bean.timeaxis.RecordEntity;
import com.velrerel.dronecontrolsys.util.FileDownloader;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;
import com.velrerel.dronecontrolsys.widget.custom.TimeAxisView;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import rx.functions.Action1;

public class TrackCloudAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null gives zero rows; an empty list gives one placeholder row.
     */
    private ArrayList<MTrack> tracks;
    private TrackActionListener listener;

    /**
     * One dialog is shared by all rows, so only one download at a time shows its progress.
     */
    private SpotsDialog loadingDialog;

    /**
     * onPlay receives the track id, with an "_open" suffix when the device status is non-zero, and
     * the row position, or -1 when playback follows a fresh download.
     */
    public interface TrackActionListener {
        void onPlay(String deviceSn, int position);

        void onShare(String deviceName, String sortieId, String UavTypeName, String deviceId, String TakeOffTime, String LandTime, String FlyTime, String AvgHeight, String AvgSpeed, String url);
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter afterwards.
     */
    public void setTracks(ArrayList<MTrack> tracks) {
        this.tracks = tracks;
    }

    /**
     * Requires a non-null list set earlier through setTracks, and it also does not notify.
     */
    public void addTracks(ArrayList<MTrack> tracks) {
        this.tracks.addAll(tracks);
    }

    public ArrayList<MTrack> getTracks() {
        return tracks;
    }

    // -1 marks the placeholder row shown for an empty list
    @Override
    public int getItemViewType(int position) {
        // A null list and a non-empty list both fall back to the default type, which is 0.
        if (tracks == null) {
            return super.getItemViewType(position);
        }

        if (tracks.size() > 0) {
            return super.getItemViewType(position);
        }

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The placeholder type maps to the empty-message layout; every other type gets a track
        // row.
        if (viewType == -1) {
            return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_no_msg, parent, false));
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_track_cloud_list, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The placeholder row only shows its fixed message and gets no click handlers.
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).messageView.setText("没有符合条件的飞行轨迹哦");
            return;
        }

        final TrackViewHolder viewHolder = (TrackViewHolder) holder;
        final MTrack track = tracks.get(position);

        viewHolder.trackDeviceNameView.setText(track.DeviceName);
        viewHolder.trackDeviceInfoView.setText(" - " + track.DeviceId + " - " + track.UavTypeName);
        // The start and end strings are sliced around the last "T" and the last ":". For a value
        // ending in "T08:30:00", the time is "08:30" and the date is everything before the "T".
        final String date = track.StartTime.substring(0, track.StartTime.lastIndexOf("T"));
        String StartTime = track.StartTime.substring(track.StartTime.lastIndexOf("T") + 1, track.StartTime.lastIndexOf(":"));
        String EndTime = track.EndTime.substring(track.EndTime.lastIndexOf("T") + 1, track.EndTime.lastIndexOf(":"));

        try {
            // If parsing fails, the text left from the holder's previous row stays visible.
            viewHolder.trackTimeView.setText(DateUtils.convertIsoDateTo(track.StartTime, "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        RecordEntity recordEntity = new RecordEntity();
        recordEntity.mFlyList = track.SortieList;
        // A device status of 0 marks the record as finished on the time axis.
        recordEntity.isOver = track.DeviceStatus == 0;
        viewHolder.timeAxisView.setRecord(recordEntity, StartTime, EndTime);
        viewHolder.timeAxisView.setOnItemInfoClickListener(new TimeAxisView.OnItemInfoClickListener() {
            @Override
            public void onItemClick(String time, int pos) {
                if (listener == null) return;
                // parseDuration turns "HH:mm" into minutes, so "13:45" gives 825, and endTime
                // becomes the length of the sortie in minutes.
                double startTime = parseDuration(track.SortieList.get(pos).TakeoffTime);
                double endTime = parseDuration(track.SortieList.get(pos).LandTime) - startTime;
                // landing after midnight: wrap around one day in minutes
                if (endTime < 0) endTime = 24 * 60 + endTime;
                // Values formatted as "0" are replaced below by "~". The same is done for a
                // duration of zero minutes.
                String AvgHeight = formatNumber(track.SortieList.get(pos).AvgHeight);
                String AvgSpeed = formatNumber(track.SortieList.get(pos).AvgSpeed);

                // Null device or type names are sent as a fixed fallback label. Takeoff and land
                // times are prefixed with the date taken from the track's start time, and the
                // duration is truncated to whole minutes.
                listener.onShare(track.DeviceName != null ? track.DeviceName : "其他", track.SortieList.get(pos).Id, track.UavTypeName != null ? track.UavTypeName : "其他", track.DeviceId, date + " " + track.SortieList.get(pos).TakeoffTime, date + " " + track.SortieList.get(pos).LandTime, endTime == 0 ? "~" : (int) endTime + "", AvgHeight.equals("0") ? "~" : AvgHeight, AvgSpeed.equals("0") ? "~" : AvgSpeed, track.SortieList.get(pos).ShareUrl);
            }
        });

        // a track file already present on disk means it has been downloaded
        File file = new File(FileUtils.ensureTempDir());
        // list() returns null when the directory cannot be read, which skips the check. Only the
        // plain "<Id>.txt" name is matched here, and a match sets state 4 on the same object as
        // track.
        String[] list = file.list();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (TextUtils.equals(list[i], track.Id + ".txt")) {
                    tracks.get(position).setState(4);
                    break;
                }
            }
        }
        // States 0 and 3 show an enabled download icon, and state 1 shows it disabled while a
        // download runs. Any other state, for example 4 after the file is found, hides download
        // and shows playback.
        if (track.getState() == 0) {
            viewHolder.trackDownloadView.setEnabled(true);
            viewHolder.trackDownloadView.setVisibility(View.VISIBLE);
            viewHolder.trackPlaybackView.setVisibility(View.GONE);
        } else if (track.getState() == 1) {
            viewHolder.trackDownloadView.setEnabled(false);
            viewHolder.trackDownloadView.setVisibility(View.VISIBLE);
            viewHolder.trackPlaybackView.setVisibility(View.GONE);
        } else if (track.getState() == 3) {
            viewHolder.trackDownloadView.setEnabled(true);
            viewHolder.trackDownloadView.setVisibility(View.VISIBLE);
            viewHolder.trackPlaybackView.setVisibility(View.GONE);
        } else {
            viewHolder.trackDownloadView.setVisibility(View.GONE);
            viewHolder.trackPlaybackView.setVisibility(View.VISIBLE);
        }
        viewHolder.trackPlaybackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click without a listener or without a track id does nothing.
                if (listener != null && track.Id != null) {
                    listener.onPlay(track.DeviceStatus != 0 ? track.Id + "_open" : track.Id, position);
                }
            }
        });

        viewHolder.trackDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is set, and the list is redrawn, before the request starts, so the
                // icon reflects the new state at once.
                if (track.DeviceStatus != 0) {
                    track.setState(0);
                } else {
                    track.setState(1);
                }
                notifyDataSetChanged();
                loadingDialog.show();
                loadingDialog.setMessage("正在下载轨迹");
                // Each callback casts its argument: a BaseModel on success, a Throwable on error.
                // On success, ResultExt is the download URL.
                FlyRecordApi.getFlyDataFile(track.Id).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleSuccess((BaseModel) o);
                    }

                    public void handleSuccess(BaseModel bm) {
                        if (bm.isSuccess()) {
                            // The saved file name follows the same "_open" rule as the playback
                            // id, plus ".txt".
                            String md5 = track.DeviceStatus != 0 ? track.Id + "_open.txt" : track.Id + ".txt";
                            downloadTrack(track, bm.ResultExt, FileUtils.ensureTempDir(), md5);
                        } else {
                            showToast("下载失败");
                            // State 3 enables the download icon again so the user can retry.
                            track.setState(3);
                            notifyDataSetChanged();
                            loadingDialog.dismiss();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        showToast("下载失败");
                        track.setState(3);
                        notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * FileDownloader may call back off the main thread, so each outcome is posted through
     * runOnUiThread. That cast requires the adapter's context to be an Activity.
     */
    private void downloadTrack(final MTrack track, String url, String savePath, String md5) {
        FileDownloader.getInstance().download(url, savePath, md5, new FileDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("下载成功");
                        notifyDataSetChanged();
                        loadingDialog.dismiss();
                        // There is no row position after a download, so -1 is passed.
                        listener.onPlay(track.DeviceStatus != 0 ? track.Id + "_open" : track.Id, -1);
                    }
                });
            }

            @Override
            public void onProgress(int process) {
            }

            @Override
            public void onFailure() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("下载失败");
                        track.setState(3);
                        notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                });
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        if (tracks == null) return 0;
        // One extra row is counted for an empty list so the placeholder can be shown.
        return tracks.size() > 0 ? tracks.size() : 1;
    }

    public TrackCloudAdapter(Context context) {
        this.context = context;

        // The dialog is created once, with the same context used for inflating and for toasts.
        loadingDialog = new SpotsDialog(this.context);
    }

    /**
     * Uses the default locale's number format with at most two decimals, so 1234.567 gives
     * "1,234.57" in an English locale and 0.0 gives "0".
     */
    public String formatNumber(double number) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        return format.format(number);
    }

    /**
     * Reads "HH:mm" as minutes: hours times 60 plus minutes, and any further fields are ignored.
     * The input must contain a colon and numeric parts, or parsing throws.
     */
    public double parseDuration(String duration) {
        double startTime = 0;
        String[] strings = duration.split(":");
        startTime += Double.parseDouble(strings[0]) * 60 + Double.parseDouble(strings[1]);
        return startTime;
    }


    public void setListener(TrackActionListener listener) {
        this.listener = listener;
    }

    /**
     * Fields are filled by ButterKnife when the holder is constructed.
     */
    static class TrackViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.track_device_name_view)
        TextView trackDeviceNameView;

        @BindView(R.id.track_device_info_view)
        TextView trackDeviceInfoView;

        @BindView(R.id.track_time_view)
        TextView trackTimeView;

        @BindView(R.id.track_download_view)
        ImageView trackDownloadView;

        @BindView(R.id.track_playback_view)
        ImageView trackPlaybackView;

        @BindView(R.id.timeAxisView)
        TimeAxisView timeAxisView;

        @BindView(R.id.hsv)
        HorizontalScrollView hsv;

        TrackViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
