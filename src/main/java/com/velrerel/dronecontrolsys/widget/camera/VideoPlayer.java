/*
 * Process-wide singleton that plays one URL in a loop onto a given Surface. play either creates
 * the MediaPlayer or stops and resets the existing one, then prepares it asynchronously and starts
 * it once preparation completes. release frees the player so that the next play builds a fresh
 * one. Exceptions in both methods are logged and not rethrown.
 */
package com.velrerel.dronecontrolsys.widget.camera;

import android.app.Application;
import android.media.MediaPlayer;
import android.view.Surface;

import com.velrerel.dronecontrolsys.util.LogUtil;

public class VideoPlayer{

    private static VideoPlayer instance ;
    private Application application;
    private MediaPlayer player;
    private VideoPlayer(Application application){
        this.application = application;
    }
    /**
     * Uses double-checked creation under the class lock. The Application from the first call is
     * kept, and arguments to later calls are ignored.
     */
    public static VideoPlayer getInstance(Application application){
        if(instance == null){
            synchronized (VideoPlayer.class){
                if(instance == null){
                    instance = new VideoPlayer(application);
                }
            }
        }
        return instance;
    }
    public void play(Surface surface,String url){
        try{
            if(player == null){
                player = new MediaPlayer();
                player.setDataSource(url);
            }else{
                if(player.isPlaying()){
                    player.stop();
                }
                // reset returns a used player to the idle state, which setDataSource requires, so
                // switching URLs works on the same instance.
                player.reset();
                player.setDataSource(url);
            }
            player.setSurface(surface);
            player.setLooping(true);
            // Preparation runs in the background, and playback begins only when the listener below
            // receives onPrepared.
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }catch (Exception e){
            LogUtil.logException(e);
        }
    }
    public void release(){
        try{
            if(player != null){
                if(player.isPlaying()){
                    player.stop();
                }
                player.release();
                // Clearing the field sends the next play call down the creation branch.
                player = null;
            }
        }catch (Exception e){
            LogUtil.logException(e);
        }

    }
}
