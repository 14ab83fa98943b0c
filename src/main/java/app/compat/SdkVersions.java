/*
 * Android SDK-level helpers. Loading the class queries four SDK extension versions on API 30 and
 * above and discards the results. isAtLeastTiramisu() treats API 33+ as true. On API 32 it returns
 * true only for a pre-release codename that sorts at or after TIRAMISU.
 */
package app.compat;

import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class SdkVersions {
   // Queries the SDK extension versions once when the class is loaded.
   static {
      int sdkInt = Build.VERSION.SDK_INT;
      ExtensionVersionReader reader = ExtensionVersionReader.INSTANCE;
      // SdkExtensions exists from API 30, so lower levels skip every query.
      if (sdkInt >= 30) {
         reader.getVersion(30);
      }
      if (sdkInt >= 30) {
         reader.getVersion(31);
      }
      if (sdkInt >= 30) {
         reader.getVersion(33);
      }
      if (sdkInt >= 30) {
         reader.getVersion(1000000);
      }
   }

   public static final boolean isAtLeastTiramisu() {
      if (Build.VERSION.SDK_INT < 33) {
         // Only API 32 pre-release builds, whose codename is not REL, get the codename comparison;
         // API 31 and below return false.
         if (Build.VERSION.SDK_INT >= 32) {
            String codeName = Build.VERSION.CODENAME;
            Intrinsics.checkNotNullExpressionValue(codeName, "CODENAME");
            if (!Intrinsics.areEqual("REL", codeName)) {
               Locale locale = Locale.ROOT;
               codeName = codeName.toUpperCase(locale);
               Intrinsics.checkNotNullExpressionValue(codeName, "this as java.lang.String).toUpperCase(Locale.ROOT)");
               String tiramisu = "Tiramisu".toUpperCase(locale);
               Intrinsics.checkNotNullExpressionValue(tiramisu, "this as java.lang.String).toUpperCase(Locale.ROOT)");
               // Example: codename Tiramisu uppercases to TIRAMISU, compareTo gives 0 and the
               // method returns true; a codename sorting before it falls through to false.
               if (codeName.compareTo(tiramisu) >= 0) {
                  return true;
               }
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public static final class ExtensionVersionReader {
      public static final SdkVersions.ExtensionVersionReader INSTANCE = new SdkVersions.ExtensionVersionReader();

      public final int getVersion(int extensionVersion) {
         // Returns the platform-reported version for the given extension number.
         return SdkExtensions.getExtensionVersion(extensionVersion);
      }
   }
}
