package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.installations.local.PersistedInstallationEntry;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** Class that validates an {@link PersistedInstallationEntry} object. */
public class InstallationValidator {
  /**
   * A valid FID is 39 characters: a literal 'A' then 38 word characters or hyphens, and \A and \z
   * pin the whole string.
   */
  public static final Pattern fidPattern = Pattern.compile("\\AA[\\w-]{38}\\z");

  /** Time before the actual expiration time when we consider the token expired. */
  public static final long expiryMarginSeconds = TimeUnit.HOURS.toSeconds(1);

  /** Returns true if the value contains a colon. */
  public static boolean containsColon(@Nullable String value) {
    return value.contains(":");
  }

  /** Returns true if the auth token is missing or expires within the margin. */
  public boolean isTokenExpired(PersistedInstallationEntry installation) {
    // Check if the Authtoken expiration time is approaching
    return TextUtils.isEmpty(installation.getAuthToken())
        || installation.getTokenCreationEpochInSecs() + installation.getExpiresInSecs()
            < currentTimeSeconds() + expiryMarginSeconds;
  }

  /** Returns the current time in seconds since epoch. */
  public long currentTimeSeconds() {
    // Truncates to whole seconds, matching the epoch-second fields that isTokenExpired compares
    // against.
    return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
  }

  /** Validates the FID syntax. */
  public static boolean isValidFid(@Nullable String fid) {
    // matches() requires the entire string to fit the pattern, not just a prefix.
    return fidPattern.matcher(fid).matches();
  }
}
