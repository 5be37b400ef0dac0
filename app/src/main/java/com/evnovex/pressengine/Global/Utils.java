package com.evnovex.pressengine.Global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.evnovex.pressengine.Model.CropPoints;
import com.evnovex.pressengine.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: connectivity, dates, image URLs, layout sizes, keyboard, e-mail
 * and the in-app web view.
 */
public class Utils {

    /**
     * Extras of the in-app web view started by openInternalWebView.
     */
    public static final String WEBVIEW_URL_KEY = "webviewUrl";
    public static final String FROM_NOTIFICATION_KEY = "isFromNotification";

    /**
     * Root of the ad unit paths.
     */
    private static final String AD_UNIT_ROOT = "/philly";
    /**
     * Sizes in dp, converted on each call with the current display metrics.
     */
    private static final int CAROUSEL_EDGE_MARGIN_DP = 16;
    private static final int CAROUSEL_GAP_DP = 8;
    private static final int CONTENT_MARGIN_DP = 16;
    /**
     * In milliseconds, used for both the connect and the read, so one check can take about 6 s.
     */
    private static final int CONNECTION_CHECK_TIMEOUT = 3000;

    /**
     * MIN_VALUE marks that no tap has been accepted yet, so the first tap is always accepted.
     */
    private static long lastTapTime = Long.MIN_VALUE;

    private Utils() {
    }

    // ---------- Connectivity ----------

    public static boolean isInternetOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; that case is treated as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Blocking: reaches the content service. Call it off the main thread.
     */
    public static boolean hasActiveInternetConnection(Context context) {
        // Skips the network round trip when no network is up.
        if (!isInternetOn(context)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(PrefsDebugModeManager.getInstance().getBaseUrlPreference()).openConnection();
            connection.setConnectTimeout(CONNECTION_CHECK_TIMEOUT);
            connection.setReadTimeout(CONNECTION_CHECK_TIMEOUT);
            connection.setRequestMethod("HEAD");
            // Any HTTP status counts as reachable, even an error status. getResponseCode gives -1
            // for a reply that is not valid HTTP, and that counts as offline.
            return connection.getResponseCode() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * True when this tap follows the last accepted one by less than FASTER_TAP_TIME_DELTA; such a
     * tap is to be ignored.
     */
    public static synchronized boolean isFasterTap() {
        // elapsedRealtime does not jump when the user changes the clock, so the gap between taps
        // stays correct.
        long now = SystemClock.elapsedRealtime();
        // Ignored taps do not move lastTapTime, so the window counts from the last accepted tap.
        // With a 500 ms delta, taps at 0, 300 and 600 ms give: accepted, ignored, accepted.
        if (lastTapTime != Long.MIN_VALUE && now - lastTapTime < Constants.FASTER_TAP_TIME_DELTA) {
            return true;
        }
        lastTapTime = now;
        return false;
    }

    /**
     * Deletes everything in the app's cache folder.
     */
    public static void deleteCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        // listFiles returns null when the folder is missing or unreadable; nothing is deleted
        // then.
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    private static void deleteFile(File file) {
        // Children are deleted first, because File.delete fails on a folder that is not empty. A
        // file that cannot be deleted is left in place without notice.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    // ---------- Text ----------

    /**
     * Start positions of each whole occurrence of the id needle in a comma list such as
     * "[12,123]": "12" is found once there, not inside "123".
     */
    public static List<Integer> findSubString(String needle, String haystack) {
        List<Integer> positions = new ArrayList<>();
        // An empty needle would match at every index, so it returns no positions instead.
        if (TextUtils.isEmpty(needle) || haystack == null) {
            return positions;
        }
        int index = haystack.indexOf(needle);
        while (index >= 0) {
            int end = index + needle.length();
            // In "[12,123]", "12" at index 1 sits between '[' and ',' and counts. At index 4 it is
            // followed by '3' and does not.
            if ((index == 0 || isIdSeparator(haystack.charAt(index - 1)))
                    && (end == haystack.length() || isIdSeparator(haystack.charAt(end)))) {
                positions.add(index);
            }
            // Advances by one, not by the needle length, so overlapping starts are still checked.
            index = haystack.indexOf(needle, index + 1);
        }
        return positions;
    }

    private static boolean isIdSeparator(char c) {
        return c == ',' || c == '[' || c == ']' || c == '"' || Character.isWhitespace(c);
    }

    /**
     * True when there is no author to show: empty, or only the "by " prefix.
     */
    public static boolean isNonAuthor(String author) {
        // Both sides are trimmed and compared ignoring case, so " BY " also counts as no author.
        return TextUtils.isEmpty(author) || TextUtils.isEmpty(author.trim())
                || Constants.BY.trim().equalsIgnoreCase(author.trim());
    }

    /**
     * Long-form and partner subtypes are read in the web view instead of the native reader.
     */
    public static boolean isOpenInWebBrowser(String subtype) {
        return TextUtils.equals(subtype, Constants.SUBTYPE_LONGFORM)
                || TextUtils.equals(subtype, Constants.SUBTYPE_LONGFORMLIGHT)
                || TextUtils.equals(subtype, Constants.SUBTYPE_SPOTLIGH);
    }

    public static boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True for "#RRGGBB" or "#AARRGGBB".
     */
    public static boolean validateHexColor(String color) {
        return color != null && color.matches("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");
    }

    /**
     * A subscriber is signed in while the subscriber cookie is kept.
     */
    public static boolean isLogin() {
        return !SharedPreferencesManager.getInstance().getDMNP().isEmpty();
    }

    // ---------- Dates ----------

    public static String formatDate(long time, String pattern) {
        // Locale.US keeps month and day names in English whatever the device language. A new
        // formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * A feed card date: "5 minutes ago" today, "Yesterday at 2:30 PM", the weekday within a week,
     * then the date. Null when there is no date.
     */
    public static String formatDisplayDate(long time) {
        // Zero or a negative time means there is no date.
        if (time <= 0) {
            return null;
        }
        long now = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        // Midnight of today in the device time zone; every range below is measured back from it.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);

        // A time later than now also lands here and reads as a future span.
        if (time >= startOfToday) {
            return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
        } else if (time >= startOfToday - DateUtils.DAY_IN_MILLIS) {
            return formatDate(time, Constants.DATE_FORMAT_7);
        } else if (time >= startOfToday - 6 * DateUtils.DAY_IN_MILLIS) {
            return formatDate(time, Constants.DATE_FORMAT_6);
        } else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return formatDate(time, Constants.DATE_FORMAT_5);
        }
        return formatDate(time, Constants.DATE_FORMAT_3);
    }

    // ---------- Images and ads ----------

    /**
     * The image at the given width (and height when above 0), cut to the crop when one is given.
     */
    public static String generateResizedImageURL(String url, int width, int height, CropPoints crop) {
        // Null or empty input comes back unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder resized = new StringBuilder(url);
        // "a.jpg" with 300 by 200 becomes "a.jpg?w=300&h=200", while "a.jpg?x=1" gets "&w=300"
        // appended. Nothing is URL-encoded.
        resized.append(url.contains("?") ? "&" : "?").append("w=").append(width);
        // A height of 0 or less adds no h parameter.
        if (height > 0) {
            resized.append("&h=").append(height);
        }
        if (crop != null) {
            // Appended as left, top, right, bottom, e.g. "&crop=10,20,110,220".
            resized.append("&crop=").append(crop.getLeft()).append(',').append(crop.getTop())
                    .append(',').append(crop.getRight()).append(',').append(crop.getBottom());
        }
        return resized.toString();
    }

    /**
     * The ad unit of a section path, e.g. "/philly/news/local"; the home feed has its own unit.
     */
    public static String getAdUnit(String primarySection, String subSection, String subSubSection, boolean isHomeFeed) {
        // The home feed ignores the section arguments.
        if (isHomeFeed) {
            return AD_UNIT_ROOT + "/homepage";
        }
        StringBuilder unit = new StringBuilder(AD_UNIT_ROOT);
        for (String section : new String[]{primarySection, subSection, subSubSection}) {
            if (!TextUtils.isEmpty(section)) {
                // " News " and "Local Sports" give "/philly/news/local_sports". Empty or null
                // levels are skipped, and only spaces become underscores.
                unit.append('/').append(section.trim().toLowerCase(Locale.US).replace(' ', '_'));
            }
        }
        return unit.toString();
    }

    // ---------- Sizes and layout ----------

    public static float convertDpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, PhillyApplication.getInstance().getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Margins of a card in a horizontal carousel: a wider margin before the first and after the
     * last card, a gap between the others. With fillWidth, cards that would not fill the screen
     * share its width.
     */
    public static ViewGroup.MarginLayoutParams getLayoutParams(int position, int itemCount, int screenWidth,
                                                               ViewGroup.MarginLayoutParams params, boolean fillWidth) {
        int edge = Math.round(convertDpToPx(CAROUSEL_EDGE_MARGIN_DP));
        int gap = Math.round(convertDpToPx(CAROUSEL_GAP_DP));
        // Neighbours each take gap / 2, which adds up to one full gap. A single card (itemCount 1)
        // gets the edge margin on both sides.
        int left = position == 0 ? edge : gap / 2;
        int right = position == itemCount - 1 ? edge : gap / 2;
        params.setMargins(left, params.topMargin, right, params.bottomMargin);

        // Only a fixed width is resized, because MATCH_PARENT and WRAP_CONTENT are negative.
        if (fillWidth && itemCount > 0 && params.width > 0) {
            int margins = 2 * edge + (itemCount - 1) * gap;
            // Screen 1080 px, edge 48, gap 24, three 300 px cards: margins 144, total 1044 < 1080,
            // so each card becomes 312 px wide.
            if (params.width * itemCount + margins < screenWidth) {
                int width = (screenWidth - margins) / itemCount;
                // The height is scaled before the width is replaced, to keep the aspect ratio; 400
                // becomes 400 * 312 / 300 = 416. Integer math rounds down.
                params.height = params.height * width / params.width;
                params.width = width;
            }
        }
        return params;
    }

    /**
     * Full-width block of an article body, with side margins when asked.
     */
    public static LinearLayout.LayoutParams setLayoutMargin(Activity activity, boolean isMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isMargin) {
            int margin = dpToPx(activity, CONTENT_MARGIN_DP);
            params.setMargins(margin, 0, margin, 0);
        }
        return params;
    }

    /**
     * A player volume of 0 means muted.
     */
    public static boolean convertVolume(float volume) {
        // Exact comparison with 0f: any other volume, however small, counts as not muted.
        return volume == 0f;
    }

    // ---------- Keyboard ----------

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token, so nothing is hidden.
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(View view, Activity activity) {
        // Focus comes first, because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showForceSoftKeyboard(View view, Activity activity) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    // ---------- Other screens ----------

    /**
     * Opens the url in the app's web view screen.
     */
    public static void openInternalWebView(Context context, String url, boolean fromNotification) {
        Intent intent = new Intent();
        // The class name is resolved only when the screen starts, so a wrong name fails only then.
        intent.setClassName(context, Constants.WEBVIEW_ACTIVITY_NAME);
        intent.putExtra(WEBVIEW_URL_KEY, url);
        intent.putExtra(FROM_NOTIFICATION_KEY, fromNotification);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it the platform throws.
        if (fromNotification || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Lets the user write to the support address; with device info, the body lists the device,
     * Android and app versions.
     */
    public static void sendEmailFeedBack(Context context, boolean withDeviceInfo) {
        String subject;
        String body;
        if (withDeviceInfo) {
            subject = context.getString(R.string.support_email_subject);
            // Device details come first, and the blank lines after them leave room for the user's
            // message.
            body = String.format(context.getString(R.string.model), Build.MANUFACTURER, Build.MODEL) + "\n"
                    + String.format(context.getString(R.string.android_sdk_number), Build.VERSION.SDK_INT) + "\n"
                    + String.format(context.getString(R.string.android_api_version), Build.VERSION.RELEASE) + "\n"
                    + String.format(context.getString(R.string.app_version), context.getString(R.string.build_number),
                    context.getString(R.string.version_name)) + "\n\n\n\n";
        } else {
            subject = context.getString(R.string.module_feedback_subject);
            body = context.getString(R.string.feedback_email_body);
        }
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // SENDTO with a mailto: URI limits the chooser to e-mail apps.
        sendIntent.setData(Uri.parse("mailto:" + Constants.SUPPORT_EMAIL_ADDRESS));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Constants.SUPPORT_EMAIL_ADDRESS});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(sendIntent, context.getString(R.string.send_email));
        // The chooser needs FLAG_ACTIVITY_NEW_TASK when started from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
