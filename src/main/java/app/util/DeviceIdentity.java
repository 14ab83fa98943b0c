/*
 * Builds a UUID string from device build fields and one device identifier. The hash of the
 * concatenated build string fills the high 64 bits, and the hash of the identifier fills the low
 * 64 bits.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;


public final class DeviceIdentity {
    public static final String deviceUuid(Context context) {
        final String board = Build.BOARD;
        final String brand = Build.BRAND;
        final String cpuAbi = Build.CPU_ABI;
        final String device = Build.DEVICE;
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        final String product = Build.PRODUCT;
        String id = null;
        final String buildInfo = board + brand + cpuAbi + "_" + device + manufacturer + model + "_" + product;
        try {
            // SERIAL is read by reflection. Any exception, including toString on a null value,
            // sends control to the fallback.
            id = Build.class.getField("SERIAL").get(null).toString();
            // The int hash is sign-extended to long, so a hash of -1 makes the low 64 bits all
            // ones.
            final String uuid = new UUID((long) buildInfo.hashCode(), id.hashCode()).toString();
            return uuid;
        } catch (Exception ignored) {
            // Fall back to the secure Android id when the serial can't be read
            if (context != null) {
                id = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
            // When context is null or android_id is absent, a fixed constant replaces the
            // identifier hash.
            final String uuid = new UUID((long) buildInfo.hashCode(), id != null ? id.hashCode() : -284840886).toString();
            return uuid;
        }
    }
}
