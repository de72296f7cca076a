package com.solrafen.snappii.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.media.ExifInterface;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.apped.my_driving_school.R;
import com.solrafen.snappii.draw.view.DrawView;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<DrawActivity> start(Intent intent) {
        return Robolectric.buildActivity(DrawActivity.class, intent).setup();
    }

    private static DrawView drawView(Activity activity) {
        ViewGroup container = ((DrawActivity) activity).getContentContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof DrawView) {
                return (DrawView) container.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the image is measured, or the toast tells that it failed. */
    private static DrawView awaitDrawView(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && drawView(activity) == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return drawView(activity);
    }

    private static MenuBuilder menu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static Intent done(ActivityController<DrawActivity> controller) {
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        return shadowOf(controller.get()).getResultIntent();
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private File jpeg(int width, int height, int orientation) throws Exception {
        File file = folder.newFile("image.jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void blankPageDrawsAndReturnsSavedPicture() {
        ActivityController<DrawActivity> controller = start(new Intent()
                .putExtra("brush_color", 0xFFFF0000).putExtra("stroke_width", 7f));
        DrawView view = drawView(controller.get());
        assertNotNull(view);
        MenuBuilder menu = menu(controller.get());
        assertTrue(menu.findItem(R.id.menu_done).isVisible());
        assertTrue(menu.findItem(R.id.menu_clear).isVisible());
        assertTrue(menu.findItem(R.id.menu_share).isVisible());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 80, 0));

        Intent result = done(controller);
        File saved = new File(result.getStringExtra("image_uri"));
        assertEquals(new File(controller.get().getFilesDir(), "pictures"), saved.getParentFile());
        assertEquals(view.getWidth(), bounds(saved.getPath()).outWidth);
        assertEquals(view.getHeight(), bounds(saved.getPath()).outHeight);
        assertEquals(0xFFFF0000, result.getIntExtra("brush_color", 0));
        assertEquals(7f, result.getFloatExtra("stroke_width", 0), 0);
    }

    @Test
    public void localImageIsMeasuredWithItsRotationAndBadFileFails() throws Exception {
        File image = jpeg(40, 30, ExifInterface.ORIENTATION_ROTATE_90);
        ActivityController<DrawActivity> controller = start(new Intent().putExtra("image_uri", image.getAbsolutePath()));
        assertNotNull(awaitDrawView(controller.get()));
        BitmapFactory.Options saved = bounds(done(controller).getStringExtra("image_uri"));
        assertEquals(30, saved.outWidth);
        assertEquals(40, saved.outHeight);

        ActivityController<DrawActivity> broken = start(new Intent().putExtra("image_uri", "/no/such/image.png"));
        assertEquals(null, awaitDrawView(broken.get()));
        assertEquals("Image failed to load", ShadowToast.getTextOfLatestToast());
        assertFalse(menu(broken.get()).findItem(R.id.menu_done).isVisible());
    }

    @Test
    public void httpImageIsDownloadedAndMeasured() throws Exception {
        byte[] body = Files.readAllBytes(jpeg(24, 12, ExifInterface.ORIENTATION_NORMAL).toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/image.jpg", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.jpg";
            ActivityController<DrawActivity> controller = start(new Intent().putExtra("image_uri", url));
            assertNotNull(awaitDrawView(controller.get()));
            BitmapFactory.Options saved = bounds(done(controller).getStringExtra("image_uri"));
            assertEquals(24, saved.outWidth);
            assertEquals(12, saved.outHeight);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void clearShareBackAndRecreate() {
        ActivityController<DrawActivity> controller = start(new Intent().putExtra("brush_color", 0xFF00FF00));
        DrawActivity activity = controller.get();
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear)));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.apped.my_driving_school.fileprovider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        File pictures = new File(activity.getFilesDir(), "pictures");
        int before = pictures.list().length;
        controller = Robolectric.buildActivity(DrawActivity.class, new Intent().putExtra("brush_color", 0xFF00FF00)).setup();
        controller.recreate();
        assertEquals(before + 1, pictures.list().length);
        Intent result = done(controller);
        assertEquals(0xFF00FF00, result.getIntExtra("brush_color", 0));
        assertNotEquals(View.VISIBLE, controller.get().findViewById(R.id.progress_bar).getVisibility());
    }
}
