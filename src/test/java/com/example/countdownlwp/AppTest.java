package com.example.countdownlwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.countdownlwp.activities.CustomizeActivity;
import com.example.countdownlwp.activities.MainActivity;
import com.example.countdownlwp.helpers.DateContainer;
import com.example.countdownlwp.helpers.MyWallpaperService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: runs them under Robolectric, the app's host here, and plays the host's
 * parts that Robolectric leaves to the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String stored(String key) {
        return app().getSharedPreferences("shared_preff", Context.MODE_PRIVATE).getString(key, null);
    }

    /** The countdown target at the given time, as the screens store it. */
    protected static DateContainer targetAt(Calendar at) {
        DateContainer target = new DateContainer();
        target.year = at.get(Calendar.YEAR);
        target.month = at.get(Calendar.MONTH);
        target.day = at.get(Calendar.DATE);
        target.hourOfDay = at.get(Calendar.HOUR_OF_DAY);
        target.minuteOfDay = at.get(Calendar.MINUTE);
        target.secondOfDay = at.get(Calendar.SECOND);
        return target;
    }

    /**
     * Glide decodes on its own threads: runs the main looper, 10 ms of its clock at a time,
     * until done holds.
     */
    protected static void idleUntil(BooleanSupplier done) {
        idleUntil(done, 10_000);
    }

    /** As idleUntil(done), for up to the given time. */
    protected static void idleUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The colour at the centre of an image view's picture, 0 while it has none. */
    protected static int centreColor(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The view viewId of the row at position in the list listId, laid out anew first. */
    protected static View item(Activity screen, int listId, int position, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** Clicks buttonId on from and starts the screen that it opens, as the system would. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, int buttonId, Class<T> screen) {
        from.findViewById(buttonId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * A canvas that records the texts drawn on it and their colours, and copies the bitmaps drawn
     * on it into its own (the host's canvas draws no pixels in Robolectric's legacy graphics).
     */
    protected static class TextCanvas extends Canvas {
        public List<String> texts = new ArrayList<>();
        public final List<Integer> colors = new ArrayList<>();
        private final Bitmap target;

        public TextCanvas(Bitmap bitmap) {
            super(bitmap);
            target = bitmap;
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            Rect from = src != null ? src : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (int y = Math.max(dst.top, 0); y < Math.min(dst.bottom, target.getHeight()); y++) {
                for (int x = Math.max(dst.left, 0); x < Math.min(dst.right, target.getWidth()); x++) {
                    int color = bitmap.getPixel(from.left + (x - dst.left) * from.width() / dst.width(),
                            from.top + (y - dst.top) * from.height() / dst.height());
                    if (Color.alpha(color) != 0) target.setPixel(x, y, color);
                }
            }
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            colors.add(paint.getColor());
            super.drawText(text, x, y, paint);
        }
    }

    /** The customize menu, reached from the home screen as the app does. */
    protected static CustomizeActivity customizeMenu() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        return open(home, R.id.button_customize, CustomizeActivity.class).get();
    }

    /**
     * The system's side of the live wallpaper: the preview flag, visibility, and a surface that
     * draws into a bitmap and records the texts of the last frame.
     */
    protected static class WallpaperHost implements SurfaceHolder {
        public final Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        public final List<String> texts = new ArrayList<>();
        public int frames;
        public final MyWallpaperService.MyWallpaperEngine engine;
        private boolean visible;

        public WallpaperHost(boolean preview) {
            this(preview, Robolectric.setupService(MyWallpaperService.class));
        }

        /** An engine of the given service, beside any other that it runs. */
        public WallpaperHost(boolean preview, MyWallpaperService service) {
            assertEquals(MyWallpaperService.MyWallpaperEngine.class, service.onCreateEngine().getClass());
            engine = service.new MyWallpaperEngine() {
                @Override
                public boolean isPreview() {
                    return preview;
                }

                @Override
                public boolean isVisible() {
                    return visible;
                }

                @Override
                public SurfaceHolder getSurfaceHolder() {
                    return WallpaperHost.this;
                }
            };
        }

        public void show(boolean visible) {
            this.visible = visible;
            engine.onVisibilityChanged(visible);
        }

        @Override
        public Canvas lockCanvas() {
            TextCanvas canvas = new TextCanvas(bitmap);
            texts.clear();
            canvas.texts = texts;
            return canvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
