/*
 * Builds an album's art content URI by appending its id; for example, id 0 gives .../albumart/0.
 */
package com.BriraTec.loveyouphotoframe.util;

import android.content.ContentUris;
import android.net.Uri;

public class AlbumArtUris
{
    public static Uri getAlbumArtUri(long albumId)
    {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
