/*
 * A process-wide singleton that keeps a play state and a song position but plays no audio. Songs
 * are not cached: getCurrentSong queries the media store on each call for rows flagged as music.
 * It maps songIndex into range with floorMod, so skip may move it past either end.
 */
package com.BriraTec.loveyouphotoframe.playback;

import static android.support.v4.media.session.PlaybackStateCompat.*;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;

import com.BriraTec.loveyouphotoframe.model.SongInfo;

public class PlaybackManager
{
    private static final PlaybackManager instance = new PlaybackManager();
    private int playbackState = STATE_NONE;
    private int songIndex;

    public static PlaybackManager getInstance()
    {
        return instance;
    }

    public int getPlaybackState(Context context)
    {
        return playbackState;
    }

    public void togglePlayPause()
    {
        // STATE_NONE or STATE_PAUSED becomes STATE_PLAYING, and STATE_PLAYING becomes
        // STATE_PAUSED.
        playbackState = playbackState == STATE_PLAYING ? STATE_PAUSED : STATE_PLAYING;
    }

    public void skip(int step)
    {
        // The index has no bounds here; wrapping happens only when a song is read.
        songIndex += step;
    }

    public SongInfo getCurrentSong(Context context)
    {
        // try-with-resources closes the cursor. The column order here fixes the indexes 0, 1 and 2
        // read below.
        try(Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[]{Media.TITLE, Media.ARTIST, Media.ALBUM_ID}, Media.IS_MUSIC + "=?", new String[]{"1"}, null))
        {
            if(cursor.getCount() == 0) return null;
            // With 3 rows, index -1 gives 2 and index 4 gives 1.
            cursor.moveToPosition(Math.floorMod(songIndex, cursor.getCount()));
            return new SongInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2));
        }
    }
}
