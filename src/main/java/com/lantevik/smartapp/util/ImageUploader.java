/*
 * Turns an image picked by content Uri into bytes and posts it as a multipart form upload,
 * reporting the outcome as an UploadResult. upload drives the flow. It re-encodes the image as
 * JPEG through decodeAndCompressImage only when the orientation helper returns a positive value,
 * and otherwise or on failure it falls back to the raw bytes from getBytes. It then reads a
 * session token, exchanges it through checkUploadToken for request headers, and posts to the
 * endpoint that selectUploadUrl picks from the byte count. Caught failures are logged and reported
 * as an error result rather than thrown.
 */
package com.lantevik.smartapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

import app.rallator.AppConstants;
import app.res.StringRes;
import app.core2.Logger;

public class ImageUploader {

    /**
     * The token check and all upload endpoints are built on this base, but buildFileUrl is not.
     */
    public static final String UPLOAD_URL = AppConstants.HttpBaseUrl;

    /**
     * On HTTP 200 with non-empty mytoken and svrtoken response headers, returns them in a map.
     * Set-Cookie is added under the request-side name Cookie when present, so the caller can
     * replay the map as request headers. Any other status, a missing header or a thrown error
     * gives null.
     */
    public static Map<String, String> checkUploadToken(OkHttpClient client,
                                                        String token,
                                                        String charset) {
        try {

            Request.Builder requestBuilder = new Request.Builder()
                    .url(UPLOAD_URL + "/upload_token_check?ws=daeri&token=" + token);

            // charset only shapes the Accept header, since this GET sends no body.
            requestBuilder.addHeader("Accept", "application/json; charset=" + charset);

            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();

            // the response has BODY
            String _data = response.body().string();
            // the response has HEADER (only the names are logged, the values carry tokens)
            String _headers = response.headers().names().toString();

            // Logging comes before the status check, so non-200 replies are recorded too.
            Logger.debug("RESPONSE BODY : " + _data);
            Logger.debug("RESPONSE HEADERS : " + _headers);

            if (response.code() == HttpURLConnection.HTTP_OK) {

                // The empty-string default lets the isEmpty checks below treat an absent header
                // like an empty one.
                String mytoken = response.header("mytoken", "");
                String svrtoken = response.header("svrtoken", "");
                String setCookie = response.header("Set-Cookie", "");

                if (!TextUtils.isEmpty(mytoken) && !TextUtils.isEmpty(svrtoken)) {
                    HashMap<String, String> props = new HashMap<>();
                    props.put("mytoken", mytoken);
                    props.put("svrtoken", svrtoken);
                    if (!TextUtils.isEmpty(setCookie)) {
                        props.put("Cookie", setCookie);
                    }
                    // Only the key names are logged here.
                    Logger.debug(props.keySet().toString());
                    return props;
                }
            }
            return null;
        } catch (Throwable t) {
            Logger.error(t);
            return null;
        }
    }

    /**
     * Decodes, rotates and compresses the image into a byte array in two decode passes, returning
     * null on any error. upload relies on that null to fall back to raw bytes.
     */
    public static byte[] decodeAndCompressImage(Context context,
                                          Uri photoUri,
                                          int rotate,
                                          int maxSize,
                                          Bitmap.CompressFormat format,
                                          int quality) {
        Bitmap bitmap = null;
        ByteArrayOutputStream stream = null;

        InputStream _is1 = null;
        InputStream _is2 = null;
        try {
            ContentResolver resolver = context.getContentResolver();

            _is1 = resolver.openInputStream(photoUri);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills the
            // outWidth and outHeight fields of options, which the sample-size helper then reads.
            BitmapFactory.decodeStream(_is1, null, options);

            options.inSampleSize = SmartAppUtil.calculateInSampleSize(options
                    ,maxSize
                    ,maxSize);
            // Must be cleared before the second decode, or it would again yield only dimensions
            // and no bitmap.
            options.inJustDecodeBounds = false;

            // A second stream is opened because the first was consumed by the bounds pass.
            _is2 = resolver.openInputStream(photoUri);

            // The result of rotate is the bitmap that gets compressed and is later recycled in
            // finally.
            bitmap = SmartAppUtil.rotate(BitmapFactory.decodeStream(_is2, null, options), rotate);

            stream = new ByteArrayOutputStream();
            bitmap.compress(format, quality, stream);

            // toByteArray returns a copy, so the data stays valid after finally recycles the
            // bitmap.
            return stream.toByteArray();
        } catch (Throwable throwable) {
            Logger.error(throwable);
            return null;
        } finally {

            // Each resource is released in its own try, so a failure closing one does not stop the
            // others from being released.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }

            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }

            if (_is1 != null) {
                try {
                    _is1.close();
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }
            if (_is2 != null) {
                try {
                    _is2.close();
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }
        }
    }

    /**
     * Picks an endpoint by byte count using MiB thresholds. For example, 6 MiB is 6,291,456 bytes,
     * which is not under 5,242,880 but is under 10,485,760, so "/upload010" is returned. Lengths
     * of 100 MiB and more also map to "/upload100".
     */
    public static String selectUploadUrl(long length) {
        //이미지 파일 보냄 URL
        if (length < 1024 * 1024 * 5) {
            return UPLOAD_URL + "/upload05";
        } else if (length < 1024 * 1024 * 10) {
            return UPLOAD_URL + "/upload010";
        } else if (length < 1024 * 1024 * 20) {
            return UPLOAD_URL + "/upload020";
        } else if (length < 1024 * 1024 * 50) {
            return UPLOAD_URL + "/upload050";
        } else if (length < 1024 * 1024 * 100) {
            return UPLOAD_URL + "/upload100";
        } else {
            return UPLOAD_URL + "/upload100";
        }
    }

    /**
     * Reads the whole content at photoUri into memory unchanged. Returns null when the resolver
     * gives no stream or reading fails, and the stream is closed either way.
     */
    public static byte[] getBytes(Context context, Uri photoUri) {
        InputStream _is = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            _is = resolver.openInputStream(photoUri);
            if (_is == null) {
                return null;
            }
            return IOUtils.toByteArray(_is);
        } catch (Throwable throwable) {
            Logger.error(throwable);
            return null;
        } finally {
            if (_is != null) {
                try {
                    _is.close();
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }
        }
    }

    /**
     * Returns success with the relative URL from buildFileUrl, or an error carrying a localized
     * message for the step that failed: opening the image, a missing token, a rejected token
     * check, or the upload itself.
     */
    public static UploadResult upload(Context context, Uri photoUri) {
        try {
            String extension = SmartAppUtil.getExtension(context, photoUri);
            // The base name is "report_" followed by the current time formatted by
            // AppConstants.DateFormats.DateTimeMills.
            String name = "report_" + AppConstants.DateFormats.DateTimeMills.format(
                    new Date(System.currentTimeMillis()));

            byte[] bytes = null;

            int orientation = SmartAppUtil.getImageOrientation(context, photoUri);
            // Only a positive orientation triggers re-encoding. Otherwise the file is sent byte
            // for byte. The limit 4 * 1024 = 4096 is passed as both width and height to the
            // sample-size helper, and quality 100 is the highest JPEG setting.
            if (orientation > 0) {
                bytes = decodeAndCompressImage(
                        context,
                        photoUri,
                        orientation,
                        4 * 1024,
                        Bitmap.CompressFormat.JPEG,
                        100);
                // The extension becomes jpg only when re-encoding produced data, because those
                // bytes are now JPEG whatever the source format was.
                if (bytes != null && bytes.length > 0) {
                    extension = "jpg";
                }
            }
            // A failed decode leaves bytes null, so the raw file is read and the source extension
            // is kept.
            if (bytes == null) {
                bytes = getBytes(context, photoUri);
            }
            if (bytes == null) {
                Logger.debug(photoUri.toString());
                return new UploadResult(UploadResult.STATUS_ERROR
                        , context.getString(StringRes.message_fail_open_image_file));
            }

            String token = SessionManager.getInstance().d2md_token_info_select_for_customer_qna();
            // A null or empty token ends the upload before any network call.
            if (TextUtils.isEmpty(token)) {
                return new UploadResult(UploadResult.STATUS_ERROR
                        , context.getString(StringRes.message_fail_token_image_upload));
            }

            // The same client, with a 10-second connect timeout and 60-second read and write
            // timeouts, serves both the token check and the upload.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            // The map both confirms the token and becomes the upload's request headers, so a null
            // or empty map is treated as a rejection.
            Map<String, String> headerProperties = checkUploadToken(
                    client, token, "UTF-8");
            if (headerProperties == null
                    || headerProperties.size() <= 0) {
                return new UploadResult(UploadResult.STATUS_ERROR
                        , context.getString(StringRes.message_fail_check_token_image_upload));
            }

            // With extension "png" the name becomes "report_<time>.png". With ".png" no second dot
            // is added. An empty extension leaves the name without a suffix.
            String filename = name;
            if (!TextUtils.isEmpty(extension)) {
                if (!extension.startsWith(".")) {
                    filename += ".";
                }
                filename += extension;
            }

            // The type is guessed from the name's suffix, so "jpg" gives image/jpeg. An unknown or
            // missing suffix gives null, hence the fallback.
            String contentType = URLConnection.guessContentTypeFromName(filename);
            if (contentType == null) {
                contentType = "application/octet-stream"; // fallback type
            }

            RequestBody fileBody = RequestBody.create(bytes, MediaType.parse(contentType));

            // saveFolder must match the folder that buildFileUrl puts in the returned URL, because
            // the success message is built from filename alone.
            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("upload_file", filename, fileBody)
                    .addFormDataPart("ws", "daeri")
                    .addFormDataPart("usage", "CUSTOMER_QNA")
                    .addFormDataPart("options", "")
                    .addFormDataPart("saveFolder", "daeri/qna/")
                    .addFormDataPart("bOverWrite", "1")
                    .build();

            // The endpoint is chosen by the final byte count, which is taken after any
            // re-encoding.
            Request.Builder requestBuilder = new Request.Builder()
                    .url(selectUploadUrl(bytes.length));

            // Each entry from checkUploadToken becomes a header: mytoken, svrtoken and, when
            // present, Cookie.
            for (Map.Entry<String, String> entry : headerProperties.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }

            requestBuilder.post(requestBody);

            Request request = requestBuilder.build();

            // execute() runs synchronously, so upload blocks its caller until the server answers
            // or a timeout fires.
            Response response = client.newCall(request).execute();

            // the response has BODY
            String _data = response.body().string();
            // the response has HEADER
            String _headers = response.headers().toString();

            Logger.debug("RESPONSE BODY : " + _data);
            Logger.debug("RESPONSE HEADERS : " + _headers);

            // A non-200 status falls through to the general error result below, the same as an
            // exception.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return new UploadResult(UploadResult.STATUS_SUCCESS
                        , buildFileUrl(filename));
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return new UploadResult(UploadResult.STATUS_ERROR
                , context.getString(StringRes.message_fail_image_upload));
    }

    /**
     * Builds a relative path with no host and appends filename as is. The folder matches the
     * saveFolder form field used by upload.
     */
    public static final String buildFileUrl(String filename) {
        return "from_open_storage?ws=daeri&file=daeri/qna/" + filename;
    }

    /**
     * Holds an immutable status and message. message holds the file URL on success and a localized
     * error text otherwise. The private constructor means only ImageUploader creates these.
     */
    public static final class UploadResult {

        /**
         * upload only ever assigns one of these two values to status.
         */
        public static final int STATUS_ERROR = 100;
        public static final int STATUS_SUCCESS = 200;

        public final int status;
        public final String message;

        private UploadResult(int status, String message) {
            this.status = status;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }
    }
}
