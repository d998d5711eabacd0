package com.lantevik.smartapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;

/**
 * The app under Robolectric (robolectric.properties: application=com.lantevik.smartapp.TestSmartApplication).
 * Before the app's own onCreate it does what Android does and Robolectric does not
 * (robolectric/robolectric#8461): it creates the content providers of the manifest, so
 * FirebaseInitProvider initialises Firebase from the app's resources (values/firebase.xml) and
 * FileProvider serves the camera and crop files; and it gives the package the signing certificate
 * that a Robolectric package lacks, from which the Kakao key hash is computed. Firebase Messaging's
 * automatic token fetch is switched off (its preference), so no run calls Google's hosts; there is
 * no Play services here to give a token anyway.
 */
public class TestSmartApplication extends SmartApplication {
    /** The certificate of the test build: any bytes, as an APK's signing block would hold. */
    static final byte[] SIGNING_CERTIFICATE = "SmartApp local test signing certificate".getBytes(StandardCharsets.UTF_8);

    @Override
    public void onCreate() {
        try {
            PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
            Signature certificate = new Signature(SIGNING_CERTIFICATE);
            info.signatures = new Signature[]{certificate};
            info.signingInfo = new SigningInfo();
            shadowOf(info.signingInfo).setSignatures(new Signature[]{certificate});

            getSharedPreferences("com.google.firebase.messaging", MODE_PRIVATE).edit().putBoolean("auto_init", false).commit();

            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    @SuppressWarnings("unchecked")
                    Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
                    Robolectric.buildContentProvider(type).create(provider);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
