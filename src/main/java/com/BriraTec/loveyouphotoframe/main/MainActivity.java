/*
 * Shows the current song's title and artist in one full-screen TextView, read from the shared
 * PlaybackManager singleton. The song is only read once storage read permission is granted. Until
 * then the screen stays blank.
 */
package com.BriraTec.loveyouphotoframe.main;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.BriraTec.loveyouphotoframe.model.SongInfo;
import com.BriraTec.loveyouphotoframe.playback.PlaybackManager;

public class MainActivity extends Activity
{
    private TextView textSong;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        textSong = new TextView(this);
        setContentView(textSong);
        // Request code 1 is never checked. The result is picked up by the permission check in
        // onResume.
        if(checkSelfPermission(READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, 1);
    }

    // also runs once the permission request closes
    @Override
    protected void onResume()
    {
        super.onResume();
        // Returning early leaves the text empty until a later resume finds the permission granted.
        if(checkSelfPermission(READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) return;
        SongInfo song = PlaybackManager.getInstance().getCurrentSong(this);
        // The song is null when no music rows exist, and then the text keeps whatever it had.
        if(song != null) textSong.setText(song.getTitle() + "\n" + song.getArtist());
    }
}
