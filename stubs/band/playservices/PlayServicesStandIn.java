/*
 * Stand-in for the Google Play services app on the phone (with the Play Store that it comes with), which can't be had
 * here: a host. install() puts both packages into Robolectric's package manager, of the version the app's Play services
 * library asks for and signed with the certificate that the library itself accepts as Google's, so that the library's
 * own availability check (GooglePlayServicesUtil.isGooglePlayServicesAvailable) answers ConnectionResult.SUCCESS. It
 * runs nothing of Play services; the push token comes from the InstanceID stand-in (stubs/java).
 */
package playservices;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

public final class PlayServicesStandIn {

    private PlayServicesStandIn() {
    }

    /** Installs Google Play services and the Play Store on this phone. */
    public static void install() {
        Signature google = new Signature(googleCertificate());
        for (String name : new String[]{GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE,
                GooglePlayServicesUtil.GOOGLE_PLAY_STORE_PACKAGE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** The first of the Google certificates that play-services-basement 17.0.0 checks Play services' signature against. */
    private static byte[] googleCertificate() {
        try {
            Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
            certificates.setAccessible(true);
            Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("play-services-basement keeps its Google certificates elsewhere", e);
        }
    }
}
