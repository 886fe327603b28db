/*
 * Plays the video whose path arrives in the intent's "filePath" extra and keeps it repeating.
 */
package com.velrerel.dronecontrolsys.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;

public class ReportVideoActivity extends BaseFragmentActivity {
    private VideoView videoView;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_video);

        videoView = (VideoView) findViewById(R.id.video);
        // getExtras() is used directly, so the activity expects to be started with extras.
        videoPath =  getIntent().getExtras().getString("filePath");
        videoView.setVideoPath(videoPath);
        videoView.start();
        // Once the video is prepared, the player starts and is set to loop.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        // On completion the same path is loaded and started again, which is a second way back to
        // the beginning.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVideoPath(videoPath);
                videoView.start();

            }
        });
    }

}
