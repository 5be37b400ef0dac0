/*
 * Formats article timestamps with one of two patterns taken from string resources. The old pattern
 * is used for times more than 24 hours before the helper was constructed.
 */
package com.peltador.pressenginelib.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatHelper {

    private final long currentDateTime;

    private static final long OLD_TIME_OFFSET = 1000 * 60 * 60 * 24;

    private SimpleDateFormat dateFormatter;

    private SimpleDateFormat dateFormatterOld;

    /**
     * Both resource IDs are read in the constructor, so they must be assigned before any instance
     * is created.
     */
    public static int id_string_article_date_format;

    public static int id_string_article_date_format_old;

    public DateFormatHelper(final Context ctx) {
        this.currentDateTime = new Date().getTime();
        dateFormatter = new SimpleDateFormat(ctx.getResources().getString(id_string_article_date_format), Locale.ENGLISH);
        dateFormatterOld = new SimpleDateFormat(ctx.getResources().getString(id_string_article_date_format_old), Locale.ENGLISH);
    }

    public String formatTimestamp(final long timeStamp) {
        SimpleDateFormat formatter = dateFormatter;
        // OLD_TIME_OFFSET is 86,400,000 ms. Example: a timestamp 25 hours before construction gets
        // the old pattern, while one 1 hour before gets the regular one.
        if (timeStamp < this.currentDateTime - OLD_TIME_OFFSET) {
            formatter = dateFormatterOld;
        }

        return formatter.format(timeStamp);
    }

}
