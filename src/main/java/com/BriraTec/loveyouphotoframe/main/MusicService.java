/*
 * Handles play/pause, next and previous intents by changing the shared PlaybackManager, then sends
 * StandardWidget an explicit broadcast so it redraws, and stops itself. Play/pause sends a state
 * update and skips send a metadata update. When there is no music, nothing changes and nothing is
 * broadcast.
 */
package com.BriraTec.loveyouphotoframe.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.BriraTec.loveyouphotoframe.playback.PlaybackManager;
import com.BriraTec.loveyouphotoframe.widget.StandardWidget;

public class MusicService extends Service
{
    private String logTag = "MusicService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        String action = intent.getAction();
        if(playbackManager.getCurrentSong(this) == null) Log.d(logTag, "no music");
        else if(action.equals("com.examplestudio.loveyouphotoframe.ACTION_PLAY_PAUSE"))
        {
            playbackManager.togglePlayPause();
            sendBroadcast(new Intent("com.examplestudio.loveyouphotoframe.update.state").setClass(this, StandardWidget.class));
        } else
        {
            // Every action other than play/pause counts as a skip: next gives +1 and any other
            // action gives -1.
            playbackManager.skip(action.equals("com.examplestudio.loveyouphotoframe.ACTION_NEXT") ? 1 : -1);
            sendBroadcast(new Intent("com.examplestudio.loveyouphotoframe.update.metadata").setClass(this, StandardWidget.class));
        }
        // This stops the service only if no newer start came in. START_NOT_STICKY keeps it from
        // being recreated after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported, so only started intents reach this service.
        return null;
    }
}
