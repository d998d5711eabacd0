// Stand-in for the image cropper's CropImageView (com.theartofdev.edmodo.cropper, not served),
// written from the app's calls: loads the image from its Uri in the background (sampled down to at
// most 2048 pixels a side), keeps a crop window centred on the image with 10% padding, of the fixed
// aspect ratio when one is set, draws it over the image, and on save crops the loaded bitmap to that
// window and writes it as JPEG to the Uri the caller gives. Results come back on the main thread to
// the listeners set at that time. The image is not rotated.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the library's view, this one has no touch handling, so the user cannot move or resize the
 * crop window. The window changes only when an image loads, when an aspect ratio is set or when
 * the fixed-ratio flag is set.
 */
public class CropImageView extends AppCompatImageView {
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        final Uri originalUri;
        final Uri uri;
        final Exception error;
        final float[] cropPoints;
        final Rect cropRect;
        final Rect wholeImageRect;
        final int rotation;
        final int sampleSize;

        public CropResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                          Rect wholeImageRect, int rotation, int sampleSize) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.wholeImageRect = wholeImageRect;
            this.rotation = rotation;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    private static final int MAX_SIDE = 2048;
    private static final float PADDING_RATIO = 0.1f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint();

    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;
    private Uri imageUri;
    private Bitmap bitmap;
    private int sampleSize = 1;
    private Rect wholeImageRect;
    private Rect cropWindow;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropWindow();
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return new Pair<>(aspectRatioX, aspectRatioY);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixAspectRatio = true;
        resetCropWindow();
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * This stub always returns 0. The library reports the rotation applied to the image, including
     * any read from its EXIF data.
     */
    public int getRotatedDegrees() {
        return 0;
    }

    public Rect getWholeImageRect() {
        return wholeImageRect == null ? null : new Rect(wholeImageRect);
    }

    /** The crop window in the pixels of the original image. */
    public Rect getCropRect() {
        if (cropWindow == null) {
            return null;
        }
        Rect rect = new Rect(cropWindow.left * sampleSize, cropWindow.top * sampleSize,
                cropWindow.right * sampleSize, cropWindow.bottom * sampleSize);
        rect.intersect(wholeImageRect);
        return rect;
    }

    /** The corners of the crop window (left-top, right-top, right-bottom, left-bottom) in the original image. */
    public float[] getCropPoints() {
        Rect rect = getCropRect();
        if (rect == null) {
            return null;
        }
        return new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
    }

    public void setImageUriAsync(Uri uri) {
        final Context context = getContext();
        new Thread(() -> {
            Bitmap decoded = null;
            int sample = 1;
            Rect whole = null;
            Exception error = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    throw new IOException("not an image: " + uri);
                }
                whole = new Rect(0, 0, options.outWidth, options.outHeight);
                while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    decoded = BitmapFactory.decodeStream(in, null, options);
                }
                if (decoded == null) {
                    throw new IOException("cannot decode " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            final Bitmap loaded = decoded;
            final int loadedSample = sample;
            final Rect loadedWhole = whole;
            final Exception loadError = error;
            mainHandler.post(() -> onImageLoaded(uri, loaded, loadedSample, loadedWhole, loadError));
        }, "CropImageView-load").start();
    }

    private void onImageLoaded(Uri uri, Bitmap loaded, int loadedSample, Rect whole, Exception error) {
        if (error == null) {
            imageUri = uri;
            bitmap = loaded;
            sampleSize = loadedSample;
            wholeImageRect = whole;
            setImageBitmap(loaded);
            resetCropWindow();
        }
        OnSetImageUriCompleteListener listener = onSetImageUriCompleteListener;
        if (listener != null) {
            listener.onSetImageUriComplete(this, uri, error);
        }
    }

    public void saveCroppedImageAsync(Uri saveUri) {
        final Bitmap source = bitmap;
        if (source == null) {
            return;
        }
        final Context context = getContext();
        final Rect window = new Rect(cropWindow);
        final Uri originalUri = imageUri;
        final float[] points = getCropPoints();
        final Rect rect = getCropRect();
        final Rect whole = getWholeImageRect();
        final int sample = sampleSize;
        new Thread(() -> {
            Exception error = null;
            try {
                // The crop is cut from the sampled-down bitmap, not from the original. For
                // example, with sampleSize 2 and an 800x600 window, getCropRect reports 1600x1200
                // but the saved JPEG is 800x600. The library crops from the original image at full
                // resolution where memory allows.
                Bitmap cropped = Bitmap.createBitmap(source, window.left, window.top, window.width(), window.height());
                try (OutputStream out = context.getContentResolver().openOutputStream(saveUri)) {
                    if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        throw new IOException("cannot write " + saveUri);
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            final CropResult result = new CropResult(originalUri, error == null ? saveUri : null, error, points, rect, whole, 0, sample);
            mainHandler.post(() -> {
                OnCropImageCompleteListener listener = onCropImageCompleteListener;
                if (listener != null) {
                    listener.onCropImageComplete(this, result);
                }
            });
        }, "CropImageView-crop").start();
    }

    private void resetCropWindow() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth() * (1 - 2 * PADDING_RATIO);
        float height = bitmap.getHeight() * (1 - 2 * PADDING_RATIO);
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        int left = Math.round((bitmap.getWidth() - width) / 2);
        int top = Math.round((bitmap.getHeight() - height) / 2);
        cropWindow = new Rect(left, top, left + Math.max(1, Math.round(width)), top + Math.max(1, Math.round(height)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && cropWindow != null) {
            RectF frame = new RectF(cropWindow);
            getImageMatrix().mapRect(frame);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, framePaint);
        }
    }
}
