/*
 * Read-only holder for one media store row's title, artist and album id, built by PlaybackManager
 * and shown by the activity.
 */
package com.BriraTec.loveyouphotoframe.model;

public class SongInfo
{
    private String title;
    private String artist;
    private long albumId;

    public SongInfo(String title, String artist, long albumId)
    {
        this.title = title;
        this.artist = artist;
        this.albumId = albumId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getArtist()
    {
        return artist;
    }

    public long getAlbumId()
    {
        return albumId;
    }
}
