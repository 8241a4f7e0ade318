/*
 * Drives a home-screen widget that shows the current song's title, artist and album art, a
 * play/pause icon, and buttons that send commands to MusicService. onReceive turns two custom
 * broadcast actions into a value in the shared updateMode field and then calls onUpdate, so the
 * field must be set before that call. onUpdate builds fresh views, binds the buttons, and then
 * either pushes a partial update with the icon only, or loads metadata and art. Album art arrives
 * asynchronously through Glide into AlbumArtTarget, which pushes the finished views to the widget.
 */
package com.BriraTec.loveyouphotoframe.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.BriraTec.loveyouphotoframe.R;
import com.BriraTec.loveyouphotoframe.model.SongInfo;
import com.BriraTec.loveyouphotoframe.playback.PlaybackManager;
import com.BriraTec.loveyouphotoframe.util.AlbumArtUris;
import com.BriraTec.loveyouphotoframe.main.MainActivity;
import com.BriraTec.loveyouphotoframe.main.MusicService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class StandardWidget extends AppWidgetProvider
{

    private String logTag = "StandardWidget";



    /**
     * Only edits the views and pushes nothing. Any state other than STATE_PLAYING, such as paused,
     * stopped or buffering, shows the play icon.
     */
    private void updatePlayPauseIcon(Context context, RemoteViews views)
    {
        Log.d(logTag, "update widget state");
        int playbackState = PlaybackManager.getInstance().getPlaybackState(context);
        if(playbackState == PlaybackStateCompat.STATE_PLAYING) views.setImageViewResource(R.id.imgPlayPause, R.drawable.ic_pause_black_48dpoo);
        else views.setImageViewResource(R.id.imgPlayPause, R.drawable.ic_play_arrow_black_48dpoo);



    }

    /**
     * With no current song, the views go out with only the icon and click bindings, so text and
     * art already on screen stay. Otherwise the text is set and nothing is pushed here.
     * AlbumArtTarget pushes the text, icon and art together once the image load finishes.
     */
    private void updateMetadata(final Context context, final RemoteViews views, final AppWidgetManager manager,
            final ComponentName name)
    {
        Log.d(logTag, "update widget metadata");
        SongInfo songInfo = PlaybackManager.getInstance().getCurrentSong(context);
        if(songInfo == null)
        {

            manager.updateAppWidget(name, views);
        } else
        {
            views.setTextViewText(R.id.textTitle, songInfo.getTitle());
            views.setTextViewText(R.id.textArtist, songInfo.getArtist());

            // The load is asynchronous, and the same views object is handed to the target, which
            // mutates it later. Pushing by ComponentName replaces the views of every instance of
            // this provider.
            Glide.with(context)
                    .load(AlbumArtUris.getAlbumArtUri(songInfo.getAlbumId()))
                    .asBitmap()
                    .centerCrop()
                    .into(new AlbumArtTarget(views, manager, name, context));

        }

    }

    /**
     * The name parameter is the MusicService component passed by onUpdate, so each button starts
     * that service with its own action string.
     */
    private void bindControls(Context context, RemoteViews views, ComponentName name)
    {
        views.setOnClickPendingIntent(R.id.imgPrevious,
                PendingIntent.getService(context, 12,
                        new Intent(context, MusicService.class).setAction("com.examplestudio.loveyouphotoframe.ACTION_PREVIOUS")
                                .setComponent(name),
                        0));

        views.setOnClickPendingIntent(R.id.imgPlayPause,
                PendingIntent.getService(context, 13, new Intent(context, MusicService.class)
                        .setAction("com.examplestudio.loveyouphotoframe.ACTION_PLAY_PAUSE").setComponent(name),
                        0));

        views.setOnClickPendingIntent(R.id.imgNext,
                PendingIntent.getService(context, 11,
                        new Intent(context, MusicService.class).setAction("com.examplestudio.loveyouphotoframe.ACTION_NEXT")
                                .setComponent(name),
                        0));
        // Tapping the art opens MainActivity instead of sending a playback command.
        views.setOnClickPendingIntent(R.id.imgArt,
                PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
    }

    // 1 = refresh metadata, 2 = refresh play/pause state only, anything else = refresh both
    private int updateMode;


    /**
     * The custom broadcasts carry no widget ids, so the ids of every instance of this provider are
     * looked up. Any other action leaves updateMode untouched. A system-triggered update then uses
     * whatever value the field already holds, and with the default 0 that value takes the
     * full-refresh branch.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final String action = intent.getAction();
        if(action != null)
        {
            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context.getPackageName(), getClass().getName()));
            if(action.equalsIgnoreCase("com.examplestudio.loveyouphotoframe.update.metadata"))
            {
                updateMode=1;

                onUpdate(context, appWidgetManager, appWidgetIds);


            }
            else if(action.equalsIgnoreCase("com.examplestudio.loveyouphotoframe.update.state"))
            {
                updateMode=2;
                onUpdate(context, appWidgetManager, appWidgetIds);

            }
        } else Log.d(logTag, "onReceive: no action");
        // Runs for every action, so the standard widget broadcasts still reach their
        // AppWidgetProvider handlers.
        super.onReceive(context, intent);
        Log.d(logTag, "onReceive");
    }

    /**
     * Example: a state broadcast sets mode 2, so only the icon and click bindings are merged onto
     * the existing widgets. Mode 1 and any other value both perform the full refresh.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {

        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(logTag, "onUpdate");

        ComponentName appWidgetProviderName = new ComponentName(context, StandardWidget.class);


        ComponentName serviceName = new ComponentName(context, MusicService.class);

        // A new RemoteViews is built on each call, so every push carries only what this call sets.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_standard007);
        bindControls(context, views, serviceName);


        if(updateMode==1)
        {
            updatePlayPauseIcon(context, views);
            updateMetadata(context, views, appWidgetManager, appWidgetProviderName);
        } else if(updateMode==2)
        {
            updatePlayPauseIcon(context, views);
            // A partial update applies just the changes recorded in these views, so the title,
            // artist and art already shown stay in place.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);
        }else
        {
            updatePlayPauseIcon(context, views);
            updateMetadata(context, views, appWidgetManager, appWidgetProviderName);
        }


    }

    /**
     * Carries the views and the provider identity from updateMetadata so that the push can happen
     * when Glide delivers the bitmap.
     */
    class AlbumArtTarget extends SimpleTarget<Bitmap>
    {
        final RemoteViews views;
        final AppWidgetManager manager;
        final ComponentName name;
        final Context context;

        AlbumArtTarget(RemoteViews views, AppWidgetManager manager, ComponentName name,
                Context context)
        {
            this.views = views;
            this.manager = manager;
            this.name = name;
            this.context = context;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation)
        {
            // The bitmap is embedded in the RemoteViews and then pushed together with the text set
            // earlier.
            views.setImageViewBitmap(R.id.imgArt, bitmap);
            manager.updateAppWidget(name, views);
        }

        /**
         * When the art URI cannot be loaded, for example for a song without album art, the bundled
         * default is loaded at 128 by 128. The anonymous target overrides only onResourceReady, so
         * if this fallback also fails, nothing is pushed and the new title and artist never reach
         * the screen.
         */
        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable)
        {
            super.onLoadFailed(e, errorDrawable);
            // fall back to the bundled default artwork
            Glide.with(context)
                    .load(R.drawable.default_artoo)
                    .asBitmap().override(128, 128).centerCrop()
                    .into(new SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap bitmap,
                                GlideAnimation<? super Bitmap> glideAnimation)
                        {
                            views.setImageViewBitmap(R.id.imgArt, bitmap);
                            manager.updateAppWidget(name, views);
                        }
                    });
        }
    }
}
