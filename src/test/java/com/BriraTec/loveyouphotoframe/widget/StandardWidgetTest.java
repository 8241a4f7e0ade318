/*
 * Robolectric tests that place StandardWidget over a fake media provider and check its views. The
 * Launcher shadow stands in for the home screen and keeps the applied view in widget, so clicks
 * fire real pending intents. tap runs the started MusicService by hand, and each step ends by
 * idling the main looper so posted work lands. PlaybackManager lives across tests, so each test's
 * next and previous taps cancel out.
 */
package com.BriraTec.loveyouphotoframe.widget;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static com.BriraTec.loveyouphotoframe.R.drawable.*;
import static com.BriraTec.loveyouphotoframe.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.*;

import com.BriraTec.loveyouphotoframe.R;
import com.BriraTec.loveyouphotoframe.main.*;
import com.bumptech.glide.*;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.google.common.util.concurrent.MoreExecutors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandardWidgetTest.Launcher.class)
public class StandardWidgetTest
{
    // the home screen's part
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager
    {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views)
        {
            // A full update inflates a new view; it must come before any partial update, which
            // needs widget set.
            widget = views.apply(RuntimeEnvironment.getApplication(), null);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views)
        {
            // Partial updates change the existing view in place, so the views the helpers find
            // stay current.
            views.reapply(widget.getContext(), widget);
        }
    }

    private Application app = RuntimeEnvironment.getApplication();
    /**
     * Static so the shadow instance can set it and the test can read it.
     */
    private static View widget;

    // a fresh image loader for each test, whose loads run at once and post their result to the main looper
    @Before
    public void freshGlide() throws Exception
    {
        // Both members are private, so reflection is used. The retriever's cached manager is
        // cleared so it is rebuilt against the new Glide instance.
        var tearDown = Glide.class.getDeclaredMethod("tearDown");
        var requestManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        tearDown.setAccessible(true);
        requestManager.setAccessible(true);
        tearDown.invoke(null);
        requestManager.set(RequestManagerRetriever.get(), null);
        var direct = MoreExecutors.newDirectExecutorService();
        Glide.setup(new GlideBuilder(app).setDiskCacheService(direct).setResizeService(direct));
    }

    private void place(String... titles)
    {
        // Cleared so a failed placement cannot leave an earlier test's view behind.
        widget = null;
        // Registers a fresh provider, so the only rows are the titles given here.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        for(int i = 0; i < titles.length; i++)
        {
            ContentValues values = new ContentValues();
            values.put(Media.ARTIST, "by " + titles[i]);
            // Album ids are the row indexes, so the first song's art is looked up under album 0.
            values.put(Media.ALBUM_ID, i);
            values.put(Media.IS_MUSIC, 1);
            values.put(Media.DISPLAY_NAME, titles[i] + ".mp3");
            app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        }
        // Creating the widget triggers its provider's update, which reaches the Launcher shadow's
        // updateAppWidget.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(StandardWidget.class, R.layout.widget_standard007);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id)
    {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private int art()
    {
        // The bitmap's width tells which image was loaded.
        return ((BitmapDrawable) ((ImageView) widget.findViewById(imgArt)).getDrawable()).getBitmap().getWidth();
    }

    private int icon()
    {
        // The drawable's source resource id tells the play and pause icons apart.
        return shadowOf(((ImageView) widget.findViewById(imgPlayPause)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int id)
    {
        // Robolectric does not run the service itself, so the next line builds MusicService from
        // the intent the click queued and calls startCommand with start id 1.
        widget.findViewById(id).performClick();
        Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placedWidgetShowsCurrentSong()
    {
        // Registered before placing so album 0's art is found when the widget loads.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/external/audio/albumart/0"), app.getResources().openRawResource(ic_skip_next_black_48dpoo));
        place("First", "Second");
        assertEquals("First by First", text(textTitle) + " " + text(textArtist));
        assertEquals(96, art());
        // The state is not STATE_PLAYING here, so the icon shows play.
        assertEquals(ic_play_arrow_black_48dpoo, icon());
    }

    @Test
    public void albumWithoutArt()
    {
        place("First");
        // Nothing is registered for album 0, so the loaded image differs from the registered-art
        // case.
        assertEquals(128, art());
    }

    @Test
    public void withoutMusic()
    {
        place();
        // With no rows, getCurrentSong returns null, so the service only logs and the state does
        // not toggle.
        tap(imgPlayPause);
        assertEquals("", text(textTitle));
        assertEquals(ic_play_arrow_black_48dpoo, icon());
    }

    @Test
    public void previousAndNextWrap()
    {
        place("First", "Second", "Third");
        // Index 0 minus 1 is -1, and floorMod(-1, 3) gives 2, the third row.
        tap(imgPrevious);
        assertEquals("Third", text(textTitle));
        tap(imgNext);
        assertEquals("First", text(textTitle));
    }

    @Test
    public void playPauseToggles()
    {
        place("First");
        tap(imgPlayPause);
        assertEquals("First", text(textTitle));
        // With one row every index wraps to 0, and skipping leaves the state playing.
        tap(imgNext);
        tap(imgPrevious);
        assertEquals(ic_pause_black_48dpoo, icon());
        tap(imgPlayPause);
        assertEquals(ic_play_arrow_black_48dpoo, icon());
    }

    @Test
    public void artOpensMainActivity()
    {
        place("First");
        widget.findViewById(imgArt).performClick();
        var open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // setup runs onCreate and onResume; without permission, onCreate asks for it and onResume
        // leaves the text empty.
        var screen = Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // Pause and resume run onResume again, which now reads the first song into the TextView.
        assertEquals("First\nby First", ((TextView) shadowOf(screen.pause().resume().get()).getContentView()).getText().toString());
    }
}
