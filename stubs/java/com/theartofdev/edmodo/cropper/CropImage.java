// Stand-in for the image cropper's CropImage (com.theartofdev.edmodo.cropper, not served), written
// from the app's calls: the crop result that travels back in the result intent under
// CROP_IMAGE_EXTRA_RESULT, and reading it out again.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub only carries a crop result back out of an intent, while the library's CropImage also
 * starts the picker and crop screens, through startPickImageActivity and the builder that
 * activity() returns.
 */
public final class CropImage {
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static final class ActivityResult extends CropImageView.CropResult implements Parcelable {
        public ActivityResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                              int rotation, Rect wholeImageRect, int sampleSize) {
            super(originalUri, uri, error, cropPoints, cropRect, wholeImageRect, rotation, sampleSize);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
            dest.writeFloatArray(cropPoints);
            dest.writeParcelable(cropRect, flags);
            dest.writeParcelable(wholeImageRect, flags);
            dest.writeInt(rotation);
            dest.writeInt(sampleSize);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                ClassLoader loader = ActivityResult.class.getClassLoader();
                Uri originalUri = in.readParcelable(loader);
                Uri uri = in.readParcelable(loader);
                Exception error = (Exception) in.readSerializable();
                float[] cropPoints = in.createFloatArray();
                Rect cropRect = in.readParcelable(loader);
                Rect wholeImageRect = in.readParcelable(loader);
                int rotation = in.readInt();
                int sampleSize = in.readInt();
                return new ActivityResult(originalUri, uri, error, cropPoints, cropRect, rotation, wholeImageRect, sampleSize);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
