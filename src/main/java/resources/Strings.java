package resources;

import com.application.library.R;

/** The string resource ids that the modules and widgets show. */
public final class Strings {
    /**
     * These are ids, not text. Callers resolve them through a Context, so the shown text follows
     * the locale.
     */
    public static final int usageAccessMessage = R.string.usage_access_message;
    public static final int usageAccessUnavailable = R.string.usage_access_unavailable;
    public static final int overlayPermissionMessage = R.string.overlay_permission_message;
    public static final int sessionFailed = R.string.session_failed;

    private Strings() {
    }
}
