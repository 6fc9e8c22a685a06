// Stand-in for the CalendarView library (not served here): a small working replacement of the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month grid: a weekday header and six week rows starting on Sunday. The row class is read from
 * the layout attribute week_view (no namespace, e.g. week_view="com.example.MyWeekView"); without it
 * a plain row is used. Setting a range listener switches from single-day to range selection.
 * Tapping a day of the next / previous month, or swiping sideways, turns the month.
 */
public class CalendarView extends LinearLayout {
    /**
     * Lays out a weekday header and six week rows for the month in shownMonth, and refills each
     * row's days and marks from the scheme map whenever that month or the map changes. Row taps
     * come back through onDayClick, which updates the single or range selection.
     */
    private final List<WeekView> rows = new ArrayList<>();
    private final Map<String, Calendar> schemes = new HashMap<>();
    private LocalDate shownMonth = LocalDate.now().withDayOfMonth(1);
    private Calendar selected = Calendar.of(LocalDate.now()), rangeStart, rangeEnd;
    private OnYearChangeListener yearChangeListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener selectListener;
    private OnCalendarRangeSelectListener rangeListener;

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        /**
         * This stub never calls it because it has no min/max date range, while the library calls
         * it when a day outside that range is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    /**
     * No setter here accepts this listener, so it is never consulted, while the library's
     * setOnCalendarInterceptListener lets it block the selection of a day.
     */
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = java.util.Calendar.SUNDAY; i <= java.util.Calendar.SATURDAY; i++) {
            TextView tv = new TextView(context);
            tv.setText(names[i]);
            tv.setGravity(Gravity.CENTER);
            header.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header);
        String rowClass = attrs == null ? null : attrs.getAttributeValue(null, "week_view");
        for (int i = 0; i < 6; i++) {
            WeekView row;
            try {
                row = rowClass == null ? new PlainWeekView(context)
                        : (WeekView) Class.forName(rowClass).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("week_view " + rowClass, e);
            }
            row.calendarView = this;
            rows.add(row);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        fillMonth();
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    /**
     * In the library, range mode comes from the select_mode attribute or setSelectRangeMode, and
     * this setter only registers the callback.
     */
    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeListener = listener;
        selected = null;
        invalidateRows();
    }

    /** Marks the days whose toString() (yyyyMMdd) is a key of the map with the mark of its value. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        schemes.putAll(map);
        fillMonth();
    }

    public void clearSchemeDate() {
        schemes.clear();
        fillMonth();
    }

    public int getCurYear() {
        return LocalDate.now().getYear();
    }

    public int getCurMonth() {
        return LocalDate.now().getMonthValue();
    }

    /** Shows the current month; in single mode today is selected too. */
    public void scrollToCurrent() {
        showMonth(LocalDate.now().withDayOfMonth(1));
        if (rangeListener == null) {
            selected = Calendar.of(LocalDate.now());
            invalidateRows();
            if (selectListener != null) {
                selectListener.onCalendarSelect(selected, false);
            }
        }
    }

    /** Every day from the range start to its end, or an empty list while no end is chosen. */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> out = new ArrayList<>();
        if (rangeStart != null && rangeEnd != null) {
            for (LocalDate d = rangeStart.toLocalDate(); !d.isAfter(rangeEnd.toLocalDate()); d = d.plusDays(1)) {
                Calendar c = Calendar.of(d);
                c.copyScheme(schemes.get(c.toString()));
                out.add(c);
            }
        }
        return out;
    }

    boolean isSelected(Calendar c) {
        if (rangeListener == null) {
            return c.equals(selected);
        }
        if (rangeStart == null) {
            return false;
        }
        LocalDate d = c.toLocalDate();
        return rangeEnd == null ? c.equals(rangeStart)
                : !d.isBefore(rangeStart.toLocalDate()) && !d.isAfter(rangeEnd.toLocalDate());
    }

    boolean hasScheme(Calendar c) {
        return schemes.containsKey(c.toString());
    }

    void onDayClick(Calendar day) {
        if (!day.isCurrentMonth()) {
            showMonth(day.toLocalDate().withDayOfMonth(1));
        }
        Calendar c = Calendar.of(day.toLocalDate());
        c.currentMonth = true;
        c.copyScheme(schemes.get(c.toString()));
        if (rangeListener == null) {
            selected = c;
            if (selectListener != null) {
                selectListener.onCalendarSelect(c, true);
            }
        } else if (rangeStart == null || rangeEnd != null || c.toLocalDate().isBefore(rangeStart.toLocalDate())) {
            rangeStart = c;
            rangeEnd = null;
            rangeListener.onCalendarRangeSelect(c, false);
        } else {
            rangeEnd = c;
            rangeListener.onCalendarRangeSelect(c, true);
        }
        invalidateRows();
    }

    void turnMonth(int delta) {
        showMonth(shownMonth.plusMonths(delta));
    }

    private void showMonth(LocalDate first) {
        if (first.equals(shownMonth)) {
            return;
        }
        boolean newYear = first.getYear() != shownMonth.getYear();
        shownMonth = first;
        fillMonth();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(first.getYear(), first.getMonthValue());
        }
        if (newYear && yearChangeListener != null) {
            yearChangeListener.onYearChange(first.getYear());
        }
    }

    private void fillMonth() {
        LocalDate d = shownMonth.minusDays(shownMonth.getDayOfWeek().getValue() % 7);
        for (WeekView row : rows) {
            row.days.clear();
            for (int i = 0; i < 7; i++, d = d.plusDays(1)) {
                Calendar c = Calendar.of(d);
                c.currentMonth = d.getMonthValue() == shownMonth.getMonthValue();
                c.copyScheme(schemes.get(c.toString()));
                row.days.add(c);
            }
        }
        invalidateRows();
    }

    private void invalidateRows() {
        for (WeekView row : rows) {
            row.invalidate();
        }
    }

    /** The row used when the layout names none: a disc for the selected day, a dot for a mark. */
    private static class PlainWeekView extends WeekView {
        PlainWeekView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight * 0.85f, mItemHeight / 20f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
