package com.example.countdownlwp.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.example.countdownlwp.AppTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MyWallpaperServiceTest extends AppTest {

    private final WallpaperDetails details = new WallpaperDetails();

    // Stores the details and the target as the screens do, the target secondsAhead from now.
    private Calendar store(long secondsAhead) {
        details.setupDefault(app());
        Calendar at = Calendar.getInstance();
        at.add(Calendar.SECOND, (int) secondsAhead);
        Gson gson = new Gson();
        app().getSharedPreferences("shared_preff", Context.MODE_PRIVATE).edit()
                .putString("wallpaper_details", gson.toJson(details))
                .putString("preview_wallpaper", gson.toJson(details))
                .putString("target_date_container", gson.toJson(targetAt(at))).apply();
        return at;
    }

    @Test
    public void visibleTickDrawsCountdownFrameAndParticles() {
        Calendar target = store(86400 + 2 * 3600 + 3 * 60 + 30);
        WallpaperHost host = new WallpaperHost(false);
        host.show(true);
        idleUntil(() -> host.texts.size() == 4);

        assertEquals("1", host.texts.get(0));
        assertEquals("2", host.texts.get(1));
        assertEquals("3", host.texts.get(2));
        // The seconds left now; the engine keeps its own milliseconds and drew a tick ago.
        long left = (target.getTimeInMillis() - System.currentTimeMillis()) / 1000 % 60;
        assertTrue(host.texts.get(3), Math.abs(Integer.parseInt(host.texts.get(3)) - left) <= 1);
        assertEquals(details.density, host.engine.particles.size());
        assertEquals(Color.parseColor("#1565C0"), host.bitmap.getPixel(5, 5));
        int frameLeft = (int) (host.bitmap.getWidth() * details.percentageXFrameStart);
        int frameTop = (int) (host.bitmap.getHeight() * details.percentageYFrameStart);
        assertEquals(Color.parseColor("#0D1B3E"), host.bitmap.getPixel(frameLeft + 3, frameTop + 3));

        // Hidden, the tick chain stops.
        host.show(false);
        int frames = host.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(frames, host.frames);
    }

    @Test
    public void passedTargetShowsPlusDaysAndPlaysFinishSound() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        store(-30);
        WallpaperHost host = new WallpaperHost(false);
        host.show(true);
        idleUntil(() -> host.texts.size() == 4);

        assertEquals("+0", host.texts.get(0));
        MediaPlayer finish = (MediaPlayer) engineField(host, "mediaPlayer");
        assertTrue(finish.isPlaying());

        // Shown again, the engine makes new players and releases the ones before.
        host.show(false);
        host.show(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finish).getState());
    }

    // Past the target, the hours' slot follows when the minutes and the hours change on one tick.
    @Test
    public void passedTargetRefreshesHoursWithMinutes() throws Exception {
        store(-3598);
        // No canvas: the slots are read as each tick leaves them.
        WallpaperHost host = new WallpaperHost(false) {
            @Override
            public Canvas lockCanvas() {
                return null;
            }
        };
        host.show(true);
        shadowOf(Looper.getMainLooper()).idle();
        String[] slots = (String[]) engineField(host, "timeContainer");
        assertEquals("59", slots[2]);
        idleUntil(() -> slots[2].equals("0"), 5000);
        assertEquals("1", slots[1]);
    }

    // The preview's engine and the home screen's run side by side, each on its own ticks.
    @Test
    public void previewAndHomeEnginesTickApart() {
        store(3600);
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        // Each tick asks its host for a canvas; none is given, so the ticks stay cheap.
        int[] ticks = new int[2];
        WallpaperHost home = new WallpaperHost(false, service) {
            @Override
            public Canvas lockCanvas() {
                ticks[0]++;
                return null;
            }
        };
        WallpaperHost preview = new WallpaperHost(true, service) {
            @Override
            public Canvas lockCanvas() {
                ticks[1]++;
                return null;
            }
        };
        home.show(true);
        preview.show(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ticks[0] + " home ticks", ticks[0] > 5);
        assertTrue(ticks[1] + " preview ticks", ticks[1] > 5);

        preview.show(false);
        int homeTicks = ticks[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ticks[0] > homeTicks + 5);
    }

    // East of UTC, the counter sound plays once in each of the last 11 seconds, then the finish.
    @Test
    public void counterSoundPlaysOnceASecondBeforeTheFinish() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
            store(13);
            // No canvas yet: each tick only counts, so ticks stay updateRate apart for 16 s.
            WallpaperHost host = new WallpaperHost(false) {
                @Override
                public Canvas lockCanvas() {
                    return null;
                }
            };
            host.show(true);
            MediaPlayer finish = (MediaPlayer) engineField(host, "mediaPlayer");
            idleUntil(finish::isPlaying, 16_000);

            Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
            played.setAccessible(true);
            int plays = ((List<?>) played.get(shadowOf((SoundPool) engineField(host, "soundPool")))).size();
            assertTrue("played " + plays, plays == 10 || plays == 11);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static Object engineField(WallpaperHost host, String name) throws Exception {
        Field field = MyWallpaperService.MyWallpaperEngine.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(host.engine);
    }
}
