/*
 * Defines a bare custom View that only keeps the Context passed to its constructor.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.view.View;

public class CalendarView extends View {
    View view;
    Context context;

    public CalendarView(Context context) {
        super(context);
        this.context = context;
    }
}
