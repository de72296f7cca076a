/*
 * Hosts a DrawView canvas for sketching, optionally over an existing image, and returns the
 * drawing as a PNG file path. On create, parameters come from the intent extras or the saved
 * state. When the aspect ratio must be kept and an image is given, the image is first fetched if
 * remote and its bounds measured off the main thread; the DrawView is created afterwards with
 * those dimensions. Menu items stay hidden until the view exists. Done and Share write the bitmap
 * to a new file in app picture storage, while back asks for confirmation before cancelling. On
 * state save the drawing is written to a file and its path stored as image_uri, so a recreated
 * activity shows it as the background.
 */
package com.solrafen.snappii.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.media.ExifInterface;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apped.my_driving_school.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.draw.view.DrawView;
import com.solrafen.snappii.imageloader.GlideApp;
import com.solrafen.snappii.storage.InternalStorageProvider;
import com.solrafen.snappii.utils.FileUtils;
import com.solrafen.snappii.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DrawActivity extends BaseActivity {
    private DrawView drawView;
    private String imageUrl;
    private int srcWidth;
    private int srcHeight;
    private float strokeWidth;
    private int brushColor;
    private boolean isTransparentDrawing;
    /**
     * Becomes true once the DrawView can be attached. It controls menu visibility and whether
     * onSaveInstanceState writes the bitmap.
     */
    private boolean isImageLoaded;
    private boolean needKeepAspectRatio;
    private boolean sharingEnabled;
    private Subscription subscription;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @Override
    public void handleCreate(Intent intent, Bundle savedInstanceState) {
        inflateContent(R.layout.draw_activity_layout);
        ButterKnife.bind(this);
        // Saved state takes priority over the launching intent, so a recreated activity keeps the
        // image path and sizes written by onSaveInstanceState.
        obtainParameters(savedInstanceState == null ? intent.getExtras() : savedInstanceState);
        // Attaches at once when the image was already measured (e.g. restored state), when the
        // aspect ratio does not matter, or when there is no image. Otherwise the view waits for
        // measureImage.
        if (isImageLoaded || !needKeepAspectRatio || StringUtils.isBlank(imageUrl)) {
            isImageLoaded = true;
            attachDrawViewToContainer();
        } else {
            measureImage(imageUrl);
        }
    }

    private void obtainParameters(Bundle bundle) {
        imageUrl = bundle.getString("image_uri", "");
        srcWidth = bundle.getInt("src_width", 0);
        srcHeight = bundle.getInt("src_height", 0);
        strokeWidth = bundle.getFloat("stroke_width", 10);
        brushColor = bundle.getInt("brush_color", Color.BLACK);
        isTransparentDrawing = bundle.getBoolean("transparent_drawing", false);
        sharingEnabled = bundle.getBoolean("is_share_enabled", true);
        needKeepAspectRatio = bundle.getBoolean("needKeepAspectRatio", false);
        isImageLoaded = bundle.getBoolean("isImageLoaded", false);
    }

    private void measureImage(String imageUrl) {
        progressBar.setVisibility(View.VISIBLE);
        // Paths not starting with "http" (which also covers https) are used as they are. Remote
        // images are downloaded to a file through Glide, whose blocking get() is acceptable
        // because subscribeOn(io) runs this and the map step off the main thread.
        // observeOn(mainThread) lets the subscriber touch views.
        subscription = Single.<String>create((singleSubscriber) -> {
            if (!imageUrl.startsWith("http")) {
                singleSubscriber.onSuccess(imageUrl);
            } else {
                File imageFile;
                try {
                    imageFile = GlideApp.with(DrawActivity.this).asFile().load(imageUrl).submit().get();
                } catch (Exception e) {
                    singleSubscriber.onError(e);
                    return;
                }
                // Skips emitting if onDestroy already unsubscribed during the download.
                if (!singleSubscriber.isUnsubscribed()) {
                    singleSubscriber.onSuccess(imageFile.getAbsolutePath());
                }
            }
        })
                .map(imagePath -> {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes only the bounds into outWidth and outHeight, without allocating
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    boolean needRotate;
                    try {
                        needRotate = needRotateImage(imagePath);
                    } catch (IOException e) {
                        throw Exceptions.propagate(e);
                    }
                    // The first value becomes srcHeight and the second srcWidth. Example: a
                    // 4000x3000 file tagged ROTATE_90 gives srcWidth 3000 and srcHeight 4000;
                    // without rotation it gives srcWidth 4000 and srcHeight 3000.
                    if (needRotate) {
                        return new Pair<>(options.outWidth, options.outHeight);
                    } else {
                        return new Pair<>(options.outHeight, options.outWidth);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleSubscriber<Pair<Integer, Integer>>() {
                    @Override
                    public void onSuccess(Pair<Integer, Integer> value) {
                        srcHeight = value.first;
                        srcWidth = value.second;
                        isImageLoaded = true;
                        progressBar.setVisibility(View.GONE);
                        attachDrawViewToContainer();
                        // Re-runs onPrepareOptionsMenu so the draw group appears now that
                        // isImageLoaded is true.
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onError(Throwable error) {
                        Timber.e(error);
                        // isImageLoaded stays false here, so no DrawView is attached and the draw
                        // menu stays hidden.
                        showError("Image failed to load");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // subscription is null when measuring was never needed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void attachDrawViewToContainer() {
        DrawView.Options options = new DrawView.Options();
        AppTheme appTheme = SnappiiApplication.getAppTheme();
        options.width = srcWidth;
        options.height = srcHeight;
        options.backgroundColor = appTheme.getBackgroundColor();
        options.foregroundColor = appTheme.getForegroundColor();
        options.pageColor = isTransparentDrawing ? Color.TRANSPARENT : Color.WHITE;

        drawView = new DrawView(this, options);
        drawView.setImageUrl(imageUrl);
        // The float stroke width is truncated for the view, e.g. 10.7 becomes 10.
        drawView.setStrokeWidth((int) strokeWidth);
        drawView.setBrushColor(brushColor);
        getContentContainer().addView(drawView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a loaded activity has a DrawView to save. The saved file replaces image_uri and
        // isImageLoaded is stored as true, so recreation skips measuring and draws over the
        // current picture.
        if (isImageLoaded) {
            try {
                File file = saveBitmap();
                imageUrl = file.getAbsolutePath();
            } catch (IOException e) {
                Timber.e(e, "onSaveInstanceState");
            }
        }
        outState.putBoolean("isImageLoaded", isImageLoaded);
        outState.putString("image_uri", imageUrl);
        outState.putInt("src_width", srcWidth);
        outState.putInt("src_height", srcHeight);
        // the draw view does not exist yet while the image is still being measured
        outState.putFloat("stroke_width", drawView != null ? drawView.getStrokeWidth() : strokeWidth);
        outState.putInt("brush_color", drawView != null ? drawView.getBrushColor() : brushColor);
        outState.putBoolean("transparent_drawing", isTransparentDrawing);
        outState.putBoolean("is_share_enabled", sharingEnabled);

    }

    private File saveBitmap() throws IOException {
        // The name comes from the current time in milliseconds, giving a new file on each save.
        File file = InternalStorageProvider.getInstance().getAppStorage().pictures().newFile(Long.toString(System.currentTimeMillis()) + ".png");
        file.createNewFile();
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            Bitmap bitmap = drawView.getBitmap();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        }
        return file;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.draw_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The whole draw group is hidden until the view is ready. Share additionally requires
        // sharing to be enabled.
        menu.setGroupVisible(R.id.menu_draw_group, isImageLoaded);
        menu.findItem(R.id.menu_share).setVisible(isImageLoaded && sharingEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_done:
                done();
                handled = true;
                break;
            case R.id.menu_share:
                share();
                handled = true;
                break;
            case R.id.menu_clear:
                drawView.clear();
                handled = true;
                break;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    private void done() {
        try {
            Intent data = new Intent();
            // Returns the saved path plus the current brush colour and stroke width. On any
            // failure the error is only logged and the activity stays open.
            data.putExtra("image_uri", saveBitmap().getAbsolutePath());
            data.putExtra("brush_color", drawView.getBrushColor());
            data.putExtra("stroke_width", drawView.getStrokeWidth());
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            Timber.e(e, "On save drawing");
        }
    }

    private void share() {
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            // The file is turned into a FileProvider content URI and read permission is granted,
            // so the chosen app can open it.
            Uri url = FileUtils.convertUriForFileProvider(this, saveBitmap());
            send.putExtra(Intent.EXTRA_STREAM, url);
            FileUtils.grantUriPermissionForFileProvider(this, url, send);
            startActivity(Intent.createChooser(send, Utils.getLocalString("shareOptionsTitle", "Share Image")));
        } catch (Exception e) {
            Timber.e(e, "On share drawing");
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onBack() {
        // When the DrawView reports that it handled back itself, no exit dialog is shown.
        if (drawView != null && drawView.onBackPressed()) {
            return;
        }
        String message = Utils.getLocalString("backFromDrawEditorMessage", "Do you really want to exit? All your data will be lost.");
        String cancel = Utils.getLocalString("cancelButton", "Cancel");
        String ok = Utils.getLocalString("okButton", "okButton");
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(ok, (dialog, which) -> {
                    dialog.dismiss();
                    sendResult();
                }).create().show();
    }

    private void sendResult() {
        Intent data = new Intent();
        // Cancelling returns an empty intent and none of the drawing data.
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * Returns true for 90 or 270 degree EXIF orientation, where the stored pixel width and height
     * are swapped relative to how the image is shown.
     */
    private static boolean needRotateImage(String filePath) throws IOException {
        ExifInterface exif = new ExifInterface(filePath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        return orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270;
    }
}
