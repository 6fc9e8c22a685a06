// Stand-in for the CalendarView library (not served here): a small working replacement of the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Vertical container holding a CalendarView and the content under it. */
public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Never collapses, unlike the library.
        setOrientation(VERTICAL);
    }
}
