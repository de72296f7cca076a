/*
 * Robolectric tests of DrawActivity on a blank page, a local JPEG, a missing file and an image
 * served by a local HTTP server. They also cover drawing, finishing, sharing, cancelling and
 * recreating. Results are checked through the result intent, whose "image_uri" is the saved
 * picture's path, and through the size decoded from that file.
 */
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

import com.apped.my_driving_school.R;
import com.solrafen.snappii.draw.view.DrawView;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {

    private static DrawActivity start(Intent intent) throws InterruptedException {
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class, intent.putExtra("needKeepAspectRatio", true)).setup().get();
        // Measuring runs off the main thread, and an http image is downloaded first.
        for (int i = 0; i < 200 && drawView(activity) == null && ShadowToast.getLatestToast() == null; i++) {
            // Waits up to 200 rounds of 25 ms, about 5 s. It stops early once the DrawView is
            // added or a toast reports a failure.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static DrawView drawView(DrawActivity activity) {
        // Once ready, the DrawView is the last child of the content container. Null means it is
        // not there yet, or loading failed.
        View last = activity.getContentContainer().getChildAt(activity.getContentContainer().getChildCount() - 1);
        return last instanceof DrawView ? (DrawView) last : null;
    }

    private static MenuBuilder menu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static Intent done(Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        // Done must finish with RESULT_OK; the result intent is returned for further checks.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static String size(Intent result) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header to get the dimensions, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getStringExtra("image_uri"), options);
        return options.outWidth + "x" + options.outHeight;
    }

    private static File jpeg(int width, int height, int orientation) throws Exception {
        File file = File.createTempFile("image", ".jpg");
        // Writes a blank JPEG of the given size, then tags its EXIF orientation so the activity
        // has to apply it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blankPageDrawsAndReturnsSavedPicture() throws Exception {
        DrawActivity activity = start(new Intent().putExtra("brush_color", 0xFFFF0000).putExtra("stroke_width", 7f));
        MenuBuilder menu = menu(activity);
        assertTrue(menu.findItem(R.id.menu_done).isVisible() && menu.findItem(R.id.menu_clear).isVisible());
        assertTrue(menu.findItem(R.id.menu_share).isVisible());
        DrawView view = drawView(activity);
        // A down at (10,10) followed by a move to (60,80) draws one stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 80, 0));

        Intent result = done(activity);
        assertEquals(new File(activity.getFilesDir(), "pictures"), new File(result.getStringExtra("image_uri")).getParentFile());
        // A blank page is saved at the DrawView's size, and the brush color and stroke width come
        // back unchanged.
        assertEquals(view.getWidth() + "x" + view.getHeight(), size(result));
        assertEquals(0xFFFF0000, result.getIntExtra("brush_color", 0));
        assertEquals(7f, result.getFloatExtra("stroke_width", 0), 0);
    }

    @Test
    public void localImageIsMeasuredWithItsRotationAndBadFileFails() throws Exception {
        File image = jpeg(40, 30, ExifInterface.ORIENTATION_ROTATE_90);
        // EXIF rotate-90 swaps the sides, so a 40x30 file comes out as 30x40.
        assertEquals("30x40", size(done(start(new Intent().putExtra("image_uri", image.getAbsolutePath())))));

        DrawActivity broken = start(new Intent().putExtra("image_uri", "/no/such/image.png"));
        assertEquals("Image failed to load", ShadowToast.getTextOfLatestToast());
        assertEquals(null, drawView(broken));
        // A failed load shows a toast, adds no DrawView and hides Done.
        assertFalse(menu(broken).findItem(R.id.menu_done).isVisible());
    }

    @Test
    public void httpImageIsDownloadedAndMeasured() throws Exception {
        byte[] body = Files.readAllBytes(jpeg(24, 12, ExifInterface.ORIENTATION_NORMAL).toPath());
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/image.jpg", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.jpg";
            assertEquals("24x12", size(done(start(new Intent().putExtra("image_uri", url)))));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void clearShareBackAndRecreate() throws Exception {
        Intent intent = new Intent().putExtra("brush_color", 0xFF00FF00);
        DrawActivity activity = start(intent);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear)));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared stream uses the ".fileprovider" authority built by FileUtils, and the send
        // intent carries the read-grant flag.
        assertEquals("content://com.apped.my_driving_school.fileprovider", stream.toString().substring(0, 50));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        activity.onBackPressed();
        // Back asks for confirmation. The negative button keeps the activity open; the positive
        // one finishes it with RESULT_CANCELED.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class, intent).setup();
        int pictures = new File(activity.getFilesDir(), "pictures").list().length;
        controller.recreate();
        // Recreating adds one file to the pictures folder, and the brush color from the intent
        // carries over to the new instance.
        assertEquals(pictures + 1, new File(activity.getFilesDir(), "pictures").list().length);
        assertEquals(0xFF00FF00, done(controller.get()).getIntExtra("brush_color", 0));
    }
}
