package app.buildinfo;

import androidx.annotation.NonNull;

/**
  A class that contains information for the current build.
 */
public final class BuildConfig {

  @NonNull public static final String APPLICATION_ID = "com.android.billingclient";

  @NonNull public static final String VERSION_NAME = "4.1.0";
}
