package com.cytavel.userbundle.business.certificatephone.widget.timerPicker;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Lets the user pick a date between a start and an end time ("yyyy-MM-dd HH:mm"); the picked date
 * goes to the handler in the same form. The loop switches are kept for callers: the platform date
 * dialog does not wrap its wheels.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final String title;
    private final ResultHandler handler;
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    private boolean showSpecificTime;
    private boolean canAccess;
    private DatePickerDialog dialog;

    public CustomDatePicker(Context context, String title, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.title = title;
        this.handler = handler;
        canAccess = parse(startDate, startTime) && parse(endDate, endTime) && startTime.before(endTime);
    }

    private static boolean parse(String text, Calendar into) {
        try {
            Date date = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
            into.setTime(date);
            return true;
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    public void showSpecificTime(boolean show) {
        showSpecificTime = show;
    }

    public void setIsLoop(boolean isLoop) {
    }

    public void setDayIsLoop(boolean isLoop) {
    }

    public void setMonIsLoop(boolean isLoop) {
    }

    /**
     * Opens on the given date ("yyyy-MM-dd" or with a time); a date out of range or unreadable
     * opens on the end date.
     */
    public void show(String time) {
        if (!canAccess) {
            return;
        }
        Calendar selected = Calendar.getInstance();
        String text = time == null ? "" : (time.contains(" ") ? time : time + " 00:00");
        if (!parse(text, selected) || selected.before(startTime) || selected.after(endTime)) {
            selected.setTime(endTime.getTime());
        }
        dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth, 0, 0, 0);
            handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked.getTime()));
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.getDatePicker().setMinDate(startTime.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(endTime.getTimeInMillis());
        dialog.show();
    }
}
