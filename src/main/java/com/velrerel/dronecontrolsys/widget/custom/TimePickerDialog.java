/*
 * Shows a bottom-anchored dialog where the user picks a message from a list, a time, a date, or a
 * date and time, and reports the choice as a string through OnTimeSelectListener. Callers chain
 * the setters and then call build(), which inflates the layout, shows only the pickers the type
 * needs, fills them and sizes the window. The selected year, month, day, hour and minute live in
 * shared fields. When any picker but the minute one settles, it updates its field and rebuilds
 * every finer picker, clamping values to the month length and, in past or future mode, to the
 * moment captured at construction.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All selection state lives in instance fields that every picker callback reads and writes, so a
 * rebuilt picker always sees the latest values chosen in the coarser pickers.
 */
public class TimePickerDialog extends Dialog {
    private Context context;
    private View contentView;
    /**
     * Read only when a button is clicked, so setListener may also be called after build().
     */
    private OnTimeSelectListener listener;

    private String title;
    /**
     * Copied into the message picker for type 256; it must hold at least one entry, because
     * initMsgPicker reads index 0.
     */
    private ArrayList<String> msgList;
    /**
     * Chooses the layout and result format: 256 message list, 512 yyyy-MM-dd, 768 yyyy-MM-dd
     * HH:mm, 1024 HH:mm; it is read by findViews and setupContent during build().
     */
    private int type;

    /**
     * Snapshot of "now" taken when the dialog is constructed; past and future modes use it as the
     * hard limit. Each field calls Calendar.getInstance() separately.
     */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar.MONTH is zero-based, so the +1 gives 1..12, matching the month labels and the
     * day-count switch in initDayPicker.
     */
    private int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int currentDay = Calendar.getInstance().get(Calendar.DATE);
    private int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    private int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);

    /**
     * The selection starts at the snapshot, so each picker opens on the current date and time.
     */
    private int selectedYear = currentYear;
    private int selectedMonth = currentMonth;
    private int selectedDay = currentDay;
    private int selectedHour = currentHour;
    private int selectedMinute = currentMinute;

    /**
     * 0 lists only the past up to the snapshot, 1 lists a full cycle with no limit, 2 lists only
     * the future from the snapshot; any other value leaves the year, month, hour and minute lists
     * empty.
     */
    private int pickerMode;
    /**
     * Zero-padded copies of the selected month, day, hour and minute that the confirm handlers
     * concatenate; each init and settle callback refreshes them.
     */
    private String monthStr;
    private String dayStr;
    private String hourStr;
    private String minuteStr;
    private TextView tvCancel;
    private TextView tvTitle;
    private TextView tvConfirm;
    private EasyPickerView yearPicker;
    private EasyPickerView monthPicker;
    private EasyPickerView dayPicker;
    private EasyPickerView hourPicker;
    private EasyPickerView minutePicker;
    private EasyPickerView msgPicker;
    /**
     * Message reported for type 256; it starts as the first list entry and follows the message
     * picker's settled index.
     */
    private String selectedMsg;

    public TimePickerDialog(@android.support.annotation.NonNull Context context) {
        // Applies the dialog theme; the layout itself is not inflated until build().
        super(context, R.style.AlarmReportDialogTheme);
        this.context = context;
    }

    /**
     * set dialog title
     *
     * @param title title
     * @return TimePickerDialog
     */
    public TimePickerDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * set dialog type and start scrolling range
     *
     * @param type type
     * @param mode scrolling range
     * @return TimePickerDialog
     */
    public TimePickerDialog setTypeAndRange(int type, int mode) {
        this.type = type;
        // mode is stored as pickerMode; see that field for the meaning of 0, 1 and 2.
        this.pickerMode = mode;
        return this;
    }


    /**
     * set the dialog type and the text message list.
     *
     * @param type    type
     * @param msgList text message list
     * @return TimePickerDialog
     */
    public TimePickerDialog setTypeAndMsgs(int type, ArrayList<String> msgList) {
        this.type = type;
        // Type 256 is the code that uses this list; pickerMode is left unchanged and plays no part
        // in that case.
        this.msgList = msgList;
        return this;
    }


    public TimePickerDialog setListener(OnTimeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * create the scrolling view
     *
     * @return TimePickerDialog
     */
    public TimePickerDialog build() {
        // The order is required: findViews binds the views and sets their visibility from type,
        // setupContent fills the pickers those views hold and sets the content view, and
        // adjustWindow resizes the window. Title, type, range and messages therefore have to be
        // set before this call.
        findViews();
        setupContent();
        adjustWindow();
        return this;
    }


    /**
     * adjust the window
     */
    private void adjustWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchors the dialog to the bottom of the screen at full screen width, with height
        // following the content.
        lp.gravity = Gravity.BOTTOM;
        lp.width = SystemUtils.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * set the content
     */
    private void setupContent() {
        tvTitle.setText(title);
        // Seeds the padded strings from the snapshot, for example hour 7 gives "07"; the init
        // methods called below overwrite them again after any clamping.
        if (selectedMonth < 10) {
            monthStr = "0" + selectedMonth;
        } else {
            monthStr = "" + selectedMonth;
        }
        if (selectedDay < 10) {
            dayStr = "0" + selectedDay;
        } else {
            dayStr = "" + selectedDay;
        }
        if (selectedHour < 10) {
            hourStr = "0" + selectedHour;
        } else {
            hourStr = "" + selectedHour;
        }
        if (selectedMinute < 10) {
            minuteStr = "0" + selectedMinute;
        } else {
            minuteStr = "" + selectedMinute;
        }

        // A type that matches no case initialises no picker and installs no confirm handler, so
        // only cancel does anything.
        switch (type) {
            // text message
            case 256:
                // Only the message picker is filled, so the date and time fields play no part in
                // this type.
                initMsgPicker();
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The confirm handlers only forward to the listener; none of them
                            // calls dismiss().
                            listener.onSelected(selectedMsg);
                        }
                    }
                });
                break;
            // hour and minute
            case 1024:
                // The selected date still equals the snapshot date here, so in past or future mode
                // the hour and minute lists are bounded by the current time of day.
                initHourPicker();
                initMinutePicker();
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Uses the padded strings, so hour 9 and minute 5 are sent as "09:05".
                            listener.onSelected(hourStr + ":" + minuteStr);
                        }
                    }
                });
                break;
            // yyyy-MM-dd
            case 512:
                initYearPicker();
                initMonthPicker();
                initDayPicker();
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The year is not padded; month and day come from the padded strings,
                            // so month 3 and day 7 become "-03-07" after the year.
                            listener.onSelected(selectedYear + "-" + monthStr + "-" + dayStr);
                        }
                    }
                });
                break;
                // yyyy-MM-dd HH:mm
            case 768:
                // Coarse to fine order matters: each init clamps its value against the fields
                // already settled above it, for example the day list needs the final month and
                // year to know the month length.
                initYearPicker();
                initMonthPicker();
                initDayPicker();
                initHourPicker();
                initMinutePicker();
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelected(selectedYear + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr);
                        }
                    }
                });
                break;


        }
        // The cancel handler does not dismiss the dialog either; it only calls onCancel when a
        // listener is set.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Called after every visible picker has its list, so the dialog shows the filled layout.
        setContentView(contentView);
    }

    /**
     * init the text message picker
     */
    private void initMsgPicker() {
        // A copy of msgList goes to the picker; a null msgList throws here, and an empty one
        // throws on the get(0) below.
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < msgList.size(); i++) {
            items.add(msgList.get(i));
        }

        msgPicker.setDataList(items);
        selectedMsg = items.get(0);
        msgPicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {

            }

            @Override
            public void onScrollSettled(int selectedIndex) {
                // The settled index is looked up in this method's own items copy.
                selectedMsg = items.get(selectedIndex);
            }
        });
    }

    /**
     * init the year picker
     */
    private void initYearPicker() {
        final ArrayList<String> items = new ArrayList<>();
        // Year lists are built once from the snapshot year Y and never rebuilt, because no settle
        // callback calls initYearPicker.
        switch (pickerMode) {
            // scroll to past
            case 0:
                // Past mode: Y down to Y-80, 81 entries, newest first.
                for (int i = selectedYear; i >= selectedYear - 80; i--) {
                    items.add(i + "");
                }
                break;
            // scroll to past and future
            case 1:
                // Recycle mode is turned on only for this range; the list is a descending ring
                // starting at Y.
                yearPicker.setRecycleMode(true);
                // Y down to Y-5, then Y+5 down to Y+1, giving 11 entries that count down from Y
                // and wrap to the future years.
                for (int i = selectedYear; i >= selectedYear - 5; i--) {
                    items.add(i + "");
                }
                for (int i = selectedYear + 5; i > selectedYear; i--) {
                    items.add(i + "");
                }
                break;

            // scroll to future
            case 2:
                // Future mode: Y up to Y+10, 11 entries, oldest first.
                for (int i = selectedYear; i <= selectedYear + 10; i++) {
                    items.add(i + "");
                }
                break;
        }

        yearPicker.setDataList(items);
        yearPicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {

            }

            @Override
            public void onScrollSettled(int selectedIndex) {
                // Changing the year can change month limits, February's length and whether the
                // snapshot day applies, so all finer pickers are rebuilt in order.
                selectedYear = Integer.parseInt(items.get(selectedIndex));
                initMonthPicker();
                initDayPicker();
                initHourPicker();
                initMinutePicker();
            }
        });

    }

    /**
     * init month scroll view
     */
    private void initMonthPicker() {
        // Each month list is a rotation of the allowed range beginning at selectedMonth, so the
        // current selection comes first.
        final ArrayList<String> items = new ArrayList<>();
        switch (pickerMode) {
            // scroll to past
            case 0:
                // if current year
                if (selectedYear == currentYear) {
                    // e.g. selectedMonth = 6, currentMonth = 5
                    if (selectedMonth > currentMonth) {
                        // A month after the snapshot month is not allowed in past mode, so the
                        // selection drops back to the snapshot month, and the list runs from there
                        // down to 01.
                        selectedMonth = currentMonth;
                        for (int i = currentMonth; i > 0; i--) {
                            if (i < 10)
                                items.add("0" + i);
                            else
                                items.add(i + "");
                        }
                    } else {
                        // With selectedMonth 3 and currentMonth 5 this yields 03, 02, 01, 05, 04:
                        // the allowed months 1..5, descending and rotated to start at 3.
                        for (int i = selectedMonth; i > 0; i--) {
                            if (i < 10)
                                items.add("0" + i);
                            else
                                items.add(i + "");
                        }
                        for (int i = currentMonth; i > selectedMonth; i--) {
                            if (i < 10)
                                items.add("0" + i);
                            else
                                items.add(i + "");
                        }
                    }
                } else {
                    // In an earlier year all twelve months are allowed: selectedMonth 3 gives 03,
                    // 02, 01, 12, 11, ..., 04.
                    for (int i = selectedMonth; i > 0; i--) {
                        if (i < 10)
                            items.add("0" + i);
                        else
                            items.add(i + "");
                    }

                    // if selectedMonth != 12
                    if (selectedMonth != 12) {
                        for (int i = 12; i > selectedMonth; i--) {
                            if (i < 10)
                                items.add("0" + i);
                            else
                                items.add(i + "");
                        }
                    }
                }

                break;
            // scroll to past and future
            case 1:
                // Same rotation as a past year, with no snapshot limit in either direction.
                for (int i = selectedMonth; i > 0; i--) {
                    addPaddedNumber(items, i);
                }

                for (int i = 12; i > selectedMonth; i--) {
                    addPaddedNumber(items, i);
                }
                break;
            // scroll to future
            case 2:
                // if current year
                if (selectedYear == currentYear) {
                    // e.g. selectedMonth = 4, currentMonth = 5
                    if (selectedMonth < currentMonth) {
                        // Months before the snapshot month are not allowed in future mode, so the
                        // selection moves up to the snapshot month and the list runs to 12.
                        selectedMonth = currentMonth;
                        for (int i = currentMonth; i <= 12; i++) {
                            if (i < 10)
                                items.add("0" + i);
                            else
                                items.add(i + "");
                        }
                    } else {
                        // With selectedMonth 8 and currentMonth 5 this yields 08, 09, 10, 11, 12,
                        // 05, 06, 07, ascending and rotated to start at 8.
                        for (int i = selectedMonth; i <= 12; i++) {
                            if (i < 10)
                                items.add("0" + i);
                            else
                                items.add(i + "");
                        }
                        for (int i = currentMonth; i < selectedMonth; i++) {
                            if (i < 10)
                                items.add("0" + i);
                            else
                                items.add(i + "");
                        }
                    }
                } else {
                    // In a later year all months are allowed, ascending from selectedMonth and
                    // wrapping from 01.
                    for (int i = selectedMonth; i <= 12; i++) {
                        if (i < 10)
                            items.add("0" + i);
                        else
                            items.add(i + "");
                    }
                    // if selectedMonth != 1
                    if (selectedMonth != 1) {
                        for (int i = 1; i < selectedMonth; i++) {
                            if (i < 10)
                                items.add("0" + i);
                            else
                                items.add(i + "");
                        }
                    }
                }

                break;
        }

        // Refreshed here because the clamps above may have changed selectedMonth without a settle
        // event.
        monthStr = selectedMonth < 10 ? "0" + selectedMonth : "" + selectedMonth;
        monthPicker.setDataList(items);
        // Each rebuild registers a listener bound to its own items list, so the settled index is
        // resolved against the list that was just set.
        monthPicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {

            }

            @Override
            public void onScrollSettled(int selectedIndex) {
                // The padded label parses back to its number, so "04" becomes 4.
                selectedMonth = Integer.parseInt(items.get(selectedIndex));
                if (selectedMonth < 10) {
                    monthStr = "0" + selectedMonth;
                } else {
                    monthStr = selectedMonth + "";
                }
                // A new month can have a different length or be the snapshot month, so day, hour
                // and minute are rebuilt after it.
                initDayPicker();
                initHourPicker();
                initMinutePicker();
            }
        });

    }


    /**
     * Builds the day list from selectedMonth and pickerMode, clamping selectedDay to the month
     * length and to the snapshot day where the mode requires it; the list always begins with the
     * resulting selectedDay.
     */
    private void initDayPicker() {

        final ArrayList<String> items = new ArrayList<>();
        // init day
        switch (selectedMonth) {

            // 31 days
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                // 31-day months list days 01..31 starting at the selected day; in the snapshot
                // month, past and future modes exclude days after or before the snapshot day.
                if (pickerMode == 0 && selectedYear == currentYear && selectedMonth == currentMonth) {
                    if (selectedDay > currentDay) {
                        // Past mode in the snapshot month: a later day drops back to today, and
                        // the list is selectedDay down to 01, then currentDay down to
                        // selectedDay+1. With currentDay 20 and selectedDay 15 this is 15..01,
                        // 20..16.
                        selectedDay = currentDay;
                    }
                    for (int i = selectedDay; i > 0; i--) {
                        addPaddedNumber(items, i);
                    }
                    for (int i = currentDay; i > selectedDay; i--) {
                        addPaddedNumber(items, i);
                    }
                } else if (pickerMode == 2 && selectedYear == currentYear && selectedMonth == currentMonth) {
                    if (selectedDay < currentDay) {
                        // Future mode in the snapshot month: an earlier day moves up to today, and
                        // the list runs to 31, then wraps to the days from currentDay up to
                        // selectedDay-1.
                        selectedDay = currentDay;
                    }
                    for (int i = selectedDay; i <= 31; i++) {
                        addPaddedNumber(items, i);
                    }
                    for (int i = currentDay; i < selectedDay; i++) {
                        addPaddedNumber(items, i);
                    }
                } else {
                    // Any other mode and month combination lists selectedDay down to 01, then 31
                    // down to selectedDay+1, so all 31 days appear in descending order.
                    for (int i = selectedDay; i > 0; i--) {
                        addPaddedNumber(items, i);
                    }
                    if(selectedDay!=31){
                        for (int i = 31; i > selectedDay; i--) {
                            addPaddedNumber(items, i);
                        }
                    }
                }

                break;

            // 30 days
            case 4:
            case 6:
            case 9:
            case 11:

                // 30-day months branch on mode; a pickerMode outside 0..2 leaves this list empty.
                switch (pickerMode) {
                    // past
                    case 0:
                        if (selectedYear == currentYear && selectedMonth == currentMonth) {
                            // if selectedDay > currentDay
                            if (selectedDay > currentDay) {
                                // currentDay is at most 30 in these months, so clamping to it also
                                // keeps the day in range.
                                selectedDay = currentDay;
                                for (int i = selectedDay; i > 0; i--) {
                                    addPaddedNumber(items, i);
                                }
                            } else {
                                for (int i = selectedDay; i > 0; i--) {
                                    addPaddedNumber(items, i);
                                }
                                for (int i = currentDay; i > selectedDay; i--) {
                                    addPaddedNumber(items, i);
                                }
                            }

                        } else {
                            // A day carried over from a longer month is capped, so 31 from March
                            // becomes 30 when April is chosen.
                            if (selectedDay > 30) {
                                selectedDay = 30;
                            }
                            for (int i = selectedDay; i > 0; i--) {
                                addPaddedNumber(items, i);
                            }
                            // selectedDay != 30
                            if (selectedDay != 30) {
                                for (int i = 30; i > selectedDay; i--) {
                                    addPaddedNumber(items, i);
                                }
                            }
                        }
                        break;
                    // current
                    case 1:

                        // Both mode applies only the month-length cap and lists all 30 days,
                        // descending from the selection.
                        if (selectedDay > 30) {
                            selectedDay = 30;
                        }

                        for (int i = selectedDay; i > 0; i--) {
                            addPaddedNumber(items, i);
                        }

                        for (int i = 30; i > selectedDay; i--) {
                            addPaddedNumber(items, i);
                        }

                        break;
                    // future
                    case 2:

                        // The cap is applied before the snapshot check, so the comparison with
                        // currentDay uses a valid day.
                        if (selectedDay > 30) {
                            selectedDay = 30;
                        }
                        if (selectedYear == currentYear && selectedMonth == currentMonth) {
                            // if selectedDay < currentDay
                            if (selectedDay < currentDay) {
                                // Future mode in the snapshot month: days before today are dropped
                                // and the list runs selectedDay..30.
                                selectedDay = currentDay;
                                for (int i = selectedDay; i <= 30; i++) {
                                    addPaddedNumber(items, i);
                                }
                            } else {
                                for (int i = selectedDay; i <= 30; i++) {
                                    addPaddedNumber(items, i);
                                }
                                // When the selection is already after today, the days from today
                                // up to it are appended, so the list wraps back to currentDay
                                // without going below it.
                                for (int i = currentDay; i < selectedDay; i++) {
                                    addPaddedNumber(items, i);
                                }
                            }

                        } else {
                            // In another month of the future range, all 30 days are listed
                            // ascending from selectedDay, wrapping from 01.
                            for (int i = selectedDay; i <= 30; i++) {
                                addPaddedNumber(items, i);
                            }
                            if (selectedDay != 1) {
                                for (int i = 1; i < selectedDay; i++) {
                                    addPaddedNumber(items, i);
                                }
                            }
                        }
                        break;
                }
                break;

            // February
            case 2:

                switch (pickerMode) {
                    // past
                    case 0:
                        // February in the snapshot month uses the same past-mode logic as the
                        // 30-day case, bounded by today rather than by the month length.
                        if (selectedYear == currentYear && selectedMonth == currentMonth) {// if selectedDay > currentDay
                            if (selectedDay > currentDay) {
                                selectedDay = currentDay;
                                for (int i = selectedDay; i > 0; i--) {
                                    addPaddedNumber(items, i);
                                }
                            } else {
                                for (int i = selectedDay; i > 0; i--) {
                                    addPaddedNumber(items, i);
                                }
                                for (int i = currentDay; i > selectedDay; i--) {
                                    addPaddedNumber(items, i);
                                }
                            }
                        } else {
                            // Gregorian calendar : if the year can be divisible by 4 and  cannot be divisible by 100 or can be divisible by 400
                            if ((selectedYear % 4 == 0 && selectedYear % 100 != 0) || selectedYear % 400 == 0) {
                                if (selectedDay > 29) {
                                    selectedDay = 29;
                                }
                                for (int i = selectedDay; i > 0; i--) {
                                    addPaddedNumber(items, i);
                                }
                                if(selectedDay!=29){
                                    for (int i = 29; i > selectedDay; i--) {
                                        addPaddedNumber(items, i);
                                    }
                                }

                            } else {
                                if (selectedDay > 28) {
                                    selectedDay = 28;
                                }
                                for (int i = selectedDay; i > 0; i--) {
                                    addPaddedNumber(items, i);
                                }
                                if(selectedDay!=28){
                                    for (int i = 28; i > selectedDay; i--) {
                                        addPaddedNumber(items, i);
                                    }
                                }

                            }
                        }
                        break;
                    case 1:
                        // Both mode applies only the February length cap, using the same leap-year
                        // test.
                        if ((selectedYear % 4 == 0 && selectedYear % 100 != 0) || selectedYear % 400 == 0) {
                            if (selectedDay > 29) {
                                selectedDay = 29;
                            }
                            for (int i = selectedDay; i > 0; i--) {
                                addPaddedNumber(items, i);
                            }
                            for (int i = 29; i > selectedDay; i--) {
                                addPaddedNumber(items, i);
                            }
                        } else {
                            if (selectedDay > 28) {
                                selectedDay = 28;
                            }
                            for (int i = selectedDay; i > 0; i--) {
                                addPaddedNumber(items, i);
                            }
                            for (int i = 28; i > selectedDay; i--) {
                                addPaddedNumber(items, i);
                            }
                        }


                        break;
                    case 2:
                        if (selectedYear == currentYear && selectedMonth == currentMonth) {
                            // if selectedDay < currentDay
                            if (selectedDay < currentDay) {
                                // Moves up to today first; the leap-year cap below then bounds the
                                // result, and currentDay is already a valid February day.
                                selectedDay = currentDay;
                            }
                            // Gregorian calendar : if the year can be divisible by 4 and  cannot be divisible by 100 or can be divisible by 400
                            if ((selectedYear % 4 == 0 && selectedYear % 100 != 0) || selectedYear % 400 == 0) {
                                if (selectedDay > 29) {
                                    selectedDay = 29;
                                }
                                for (int i = selectedDay; i <= 29; i++) {
                                    addPaddedNumber(items, i);
                                }
                                // Appends the days from today up to the selection, so a selection
                                // of 25 with today being 10 gives 25..29 and then 10..24 in a leap
                                // year.
                                for (int i = currentDay; i < selectedDay; i++) {
                                    addPaddedNumber(items, i);
                                }
                            } else {
                                if (selectedDay > 28) {
                                    selectedDay = 28;
                                }
                                for (int i = selectedDay; i <= 28; i++) {
                                    addPaddedNumber(items, i);
                                }
                                for (int i = currentDay; i < selectedDay; i++) {
                                    addPaddedNumber(items, i);
                                }
                            }
                        } else {

                            // Gregorian calendar : if the year can be divisible by 4 and  cannot be divisible by 100 or can be divisible by 400
                            if ((selectedYear % 4 == 0 && selectedYear % 100 != 0) || selectedYear % 400 == 0) {
                                if (selectedDay > 29) {
                                    selectedDay = 29;
                                }
                                for (int i = selectedDay; i <= 29; i++) {
                                    addPaddedNumber(items, i);
                                }
                                // Outside the snapshot month, future mode lists every February day
                                // ascending from the selection and wraps from 01.
                                if (selectedDay != 1) {
                                    for (int i = 1; i < selectedDay; i++) {
                                        addPaddedNumber(items, i);
                                    }
                                }

                            } else {
                                if (selectedDay > 28) {
                                    selectedDay = 28;
                                }
                                for (int i = selectedDay; i <= 28; i++) {
                                    addPaddedNumber(items, i);
                                }
                                if (selectedDay != 1) {
                                    for (int i = 1; i < selectedDay; i++) {
                                        addPaddedNumber(items, i);
                                    }
                                }

                            }
                        }

                        break;
                }


                break;

            default:
                switch (pickerMode) {
                    // past
                    case 0:
                        if (selectedYear == currentYear && selectedMonth == currentMonth) {
                            // if selectedDay > currentDay
                            if (selectedDay > currentDay) {
                                selectedDay = currentDay;
                                for (int i = selectedDay; i > 0; i--) {
                                    addPaddedNumber(items, i);
                                }
                            } else {
                                for (int i = selectedDay; i > 0; i--) {
                                    addPaddedNumber(items, i);
                                }
                                for (int i = currentDay; i > selectedDay; i--) {
                                    addPaddedNumber(items, i);
                                }
                            }

                        } else {
                            for (int i = selectedDay; i > 0; i--) {
                                addPaddedNumber(items, i);
                            }
                            if(selectedDay!=31){
                                for (int i = 31; i > selectedDay; i--) {
                                    addPaddedNumber(items, i);
                                }
                            }

                        }
                        break;
                    // current
                    case 1:
                        for (int i = selectedDay; i > 0; i--) {
                            addPaddedNumber(items, i);
                        }

                        for (int i = 31; i > selectedDay; i--) {
                            addPaddedNumber(items, i);
                        }
                        break;
                    // future
                    case 2:

                        if (selectedYear == currentYear && selectedMonth == currentMonth) {
                            // if selectedDay < currentDay
                            if (selectedDay < currentDay) {
                                selectedDay = currentDay;
                                for (int i = selectedDay; i <= 30; i++) {
                                    addPaddedNumber(items, i);
                                }
                            } else {
                                for (int i = selectedDay; i <= 30; i++) {
                                    addPaddedNumber(items, i);
                                }
                                for (int i = currentDay; i < selectedDay; i++) {
                                    addPaddedNumber(items, i);
                                }
                            }

                        } else {

                            for (int i = selectedDay; i <= 31; i++) {
                                addPaddedNumber(items, i);
                            }
                            // selectedDay != 1
                            if (selectedDay != 1) {
                                for (int i = 1; i < selectedDay; i++) {
                                    addPaddedNumber(items, i);
                                }
                            }
                        }
                        break;
                }

                break;
        }

        // Refreshed here because the clamps above may have changed selectedDay without a settle
        // event.
        dayStr = selectedDay < 10 ? "0" + selectedDay : "" + selectedDay;
        dayPicker.setDataList(items);
        dayPicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {

            }

            @Override
            public void onScrollSettled(int selectedIndex) {
                // The settled day may become or stop being the snapshot day, so the hour and
                // minute limits are rebuilt.
                selectedDay = Integer.parseInt(items.get(selectedIndex));
                if (selectedDay < 10) {
                    dayStr = "0" + selectedDay;
                } else {
                    dayStr = selectedDay + "";
                }
                initHourPicker();
                initMinutePicker();
            }
        });

    }


    /**
     * Hours run 00..23; only on the snapshot day do past and future modes limit them to the
     * snapshot hour.
     */
    private void initHourPicker() {
        final ArrayList<String> items = new ArrayList<>();
        switch (pickerMode) {
            case 0:
                // The snapshot-day test compares year, month and day, so it works only after those
                // three have been clamped.
                if (selectedYear == currentYear && selectedMonth == currentMonth && selectedDay == currentDay) {
                    // if selectedHour > currentHour
                    if (selectedHour > currentHour) {
                        selectedHour = currentHour;
                        // With currentHour 14 and selectedHour 18 in past mode this clamps to 14
                        // and lists 14 down to 00, 15 entries.
                        for (int i = selectedHour; i >= 0; i--) {
                            addPaddedNumber(items, i);
                        }
                    } else {
                        for (int i = selectedHour; i >= 0; i--) {
                            addPaddedNumber(items, i);
                        }
                        // When the selection is earlier than now, the hours from currentHour down
                        // to selectedHour+1 follow, so 09..00 is followed by 14..10.
                        for (int i = currentHour; i > selectedHour; i--) {
                            addPaddedNumber(items, i);
                        }
                    }
                } else {
                    // On any other day all 24 hours are listed, descending from the selection and
                    // wrapping from 23.
                    for (int i = selectedHour; i >= 0; i--) {
                        addPaddedNumber(items, i);
                    }
                   if(selectedHour!=23){
                       for (int i = 23; i > selectedHour; i--) {
                           addPaddedNumber(items, i);
                       }
                   }
                }
                break;
            case 1:
                // Both mode lists all 24 hours regardless of date.
                for (int i = selectedHour; i >= 0; i--) {
                    addPaddedNumber(items, i);
                }
                for (int i = 23; i > selectedHour; i--) {
                    addPaddedNumber(items, i);
                }
                break;
            case 2:
                // Future mode on the snapshot day drops earlier hours and wraps back only as far
                // as currentHour.
                if (selectedYear == currentYear && selectedMonth == currentMonth && selectedDay == currentDay) {
                    // if selectedHour < currentHour
                    if (selectedHour < currentHour) {
                        selectedHour = currentHour;
                        for (int i = selectedHour; i <= 23; i++) {
                            addPaddedNumber(items, i);
                        }
                    } else {
                        for (int i = selectedHour; i <= 23; i++) {
                            addPaddedNumber(items, i);
                        }
                        for (int i = currentHour; i < selectedHour; i++) {
                            addPaddedNumber(items, i);
                        }
                    }
                } else {
                    // On another day all hours are listed ascending from the selection, wrapping
                    // from 00.
                    for (int i = selectedHour; i <= 23; i++) {
                        addPaddedNumber(items, i);
                    }
                    if(selectedHour!=0){
                        for (int i = 0; i < selectedHour; i++) {
                            addPaddedNumber(items, i);
                        }
                    }
                }
                break;
            // An unknown mode leaves the list empty, but hourStr is still refreshed below.
            default:
                break;
        }

        hourStr = selectedHour < 10 ? "0" + selectedHour : "" + selectedHour;
        hourPicker.setDataList(items);
        hourPicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {

            }

            @Override
            public void onScrollSettled(int selectedIndex) {
                // A new hour can make the snapshot hour apply or stop applying, so the minute list
                // is rebuilt.
                selectedHour = Integer.parseInt(items.get(selectedIndex));
                if (selectedHour < 10) {
                    hourStr = "0" + selectedHour;
                } else {
                    hourStr = selectedHour + "";
                }
                initMinutePicker();
            }
        });
    }

    /**
     * Minutes run 00..59 and follow the same past, both and future rules as hours, with the
     * snapshot limit applying only in the snapshot hour.
     */
    private void initMinutePicker() {
        final ArrayList<String> items = new ArrayList<>();
        switch (pickerMode) {
            case 0:
                // The snapshot check here also compares the hour, since minutes are bounded only
                // inside the current hour.
                if (selectedYear == currentYear && selectedMonth == currentMonth && selectedDay == currentDay&&selectedHour==currentHour) {
                    // if selectedMinute > currentMinute
                    if (selectedMinute > currentMinute) {
                        // With currentMinute 40 and selectedMinute 50 in past mode this clamps to
                        // 40 and lists 40 down to 00.
                        selectedMinute = currentMinute;
                        for (int i = selectedMinute; i >= 0; i--) {
                            addPaddedNumber(items, i);
                        }
                    } else {
                        for (int i = selectedMinute; i >= 0; i--) {
                            addPaddedNumber(items, i);
                        }
                        for (int i = currentMinute; i > selectedMinute; i--) {
                            addPaddedNumber(items, i);
                        }
                    }
                } else {
                    // Outside the snapshot hour all 60 minutes are listed, descending from the
                    // selection and wrapping from 59.
                    for (int i = selectedMinute; i >= 0; i--) {
                        addPaddedNumber(items, i);
                    }
                   if(selectedMinute!=59){
                       for (int i = 59; i > selectedMinute; i--) {
                           addPaddedNumber(items, i);
                       }
                   }

                }
                break;
            case 1:
                // Both mode always lists all 60 minutes.
                for (int i = selectedMinute; i >= 0; i--) {
                    addPaddedNumber(items, i);
                }
                for (int i = 59; i > selectedMinute; i--) {
                    addPaddedNumber(items, i);
                }
                break;

            case 2:

                if (selectedYear == currentYear && selectedMonth == currentMonth && selectedDay == currentDay&&selectedHour==currentHour) {
                    // if selectedMinute < currentMinute
                    if (selectedMinute < currentMinute) {
                        // With currentMinute 40 and selectedMinute 10 in future mode this moves up
                        // to 40 and lists 40..59, 20 entries.
                        selectedMinute = currentMinute;
                        for (int i = selectedMinute; i <= 59; i++) {
                            addPaddedNumber(items, i);
                        }
                    } else {
                        for (int i = selectedMinute; i <= 59; i++) {
                            addPaddedNumber(items, i);
                        }
                        for (int i = currentMinute; i < selectedMinute; i++) {
                            addPaddedNumber(items, i);
                        }
                    }
                } else {
                    // Outside the snapshot hour all minutes are listed ascending from the
                    // selection, wrapping from 00.
                    for (int i = selectedMinute; i <= 59; i++) {
                        addPaddedNumber(items, i);
                    }
                    if(selectedMinute!=0){
                        for (int i = 0; i < selectedMinute; i++) {
                            addPaddedNumber(items, i);
                        }
                    }
                }
                break;
            default:
                break;
        }



        // Refreshed here because a clamp may have changed selectedMinute without a settle event.
        minuteStr = selectedMinute < 10 ? "0" + selectedMinute : "" + selectedMinute;
        minutePicker.setDataList(items);
        minutePicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {

            }

            @Override
            public void onScrollSettled(int selectedIndex) {
                // Minute is the finest field, so settling only updates its value and padded
                // string, and nothing is rebuilt.
                selectedMinute = Integer.parseInt(items.get(selectedIndex));
                if (selectedMinute < 10) {
                    minuteStr = "0" + selectedMinute;
                } else {
                    minuteStr = selectedMinute + "";
                }
            }
        });

    }

    /**
     * Add the number to the list, with a padding 0 before numbers below 10.
     *
     * @param list the list to add to
     * @param number the inputted number
     */
    private void addPaddedNumber(ArrayList<String> list, int number) {
        // Single digits get a leading zero, so 5 becomes "05" and 12 stays "12"; the parse in the
        // settle callbacks reverses this.
        if (number < 10) {
            list.add("0" + number);
        } else {
            list.add("" + number);
        }
    }


    /**
     * The layout is inflated without a parent because the dialog sets it as its content view
     * later; the annotation only silences the lint warning about that.
     */
    @SuppressLint("InflateParams")
    private void findViews() {
        // Inflated once per build() call, using the context stored by the constructor.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_timepicker, null);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        yearPicker = (EasyPickerView) contentView.findViewById(R.id.tp_year);
        monthPicker = (EasyPickerView) contentView.findViewById(R.id.tp_month);
        dayPicker = (EasyPickerView) contentView.findViewById(R.id.tp_day);
        hourPicker = (EasyPickerView) contentView.findViewById(R.id.tp_hour);
        minutePicker = (EasyPickerView) contentView.findViewById(R.id.tp_minute);
        msgPicker = (EasyPickerView) contentView.findViewById(R.id.tp_msg);

        LinearLayout llMsg = (LinearLayout) contentView.findViewById(R.id.ll_msg);
        LinearLayout llTime = (LinearLayout) contentView.findViewById(R.id.ll_time_yymmdd);

        TextView tvYear = (TextView) contentView.findViewById(R.id.tv_year);
        TextView tvMonth = (TextView) contentView.findViewById(R.id.tv_month);
        TextView tvDay = (TextView) contentView.findViewById(R.id.tv_day);
        TextView tvHour = (TextView) contentView.findViewById(R.id.tv_hour);
        TextView tvMinute = (TextView) contentView.findViewById(R.id.tv_minute);


        // Shows only the views the type needs; a type matching no case leaves every view with its
        // layout default visibility.
        switch (type) {
            case 256:
                // Type 256 hides the whole date and time row and shows only the message row.
                llTime.setVisibility(View.GONE);
                llMsg.setVisibility(View.VISIBLE);
                break;

            case 1024:
                llTime.setVisibility(View.VISIBLE);
                // Type 1024 keeps the time row but hides the year, month and day pickers with
                // their labels, leaving only hour and minute.
                yearPicker.setVisibility(View.GONE);
                monthPicker.setVisibility(View.GONE);
                dayPicker.setVisibility(View.GONE);
                tvYear.setVisibility(View.GONE);
                tvMonth.setVisibility(View.GONE);
                tvDay.setVisibility(View.GONE);

                tvHour.setVisibility(View.VISIBLE);
                hourPicker.setVisibility(View.VISIBLE);
                tvMinute.setVisibility(View.VISIBLE);
                minutePicker.setVisibility(View.VISIBLE);
                break;


            case 512:
                llTime.setVisibility(View.VISIBLE);
                // Type 512 hides the message row plus the hour and minute pickers and labels,
                // leaving year, month and day.
                llMsg.setVisibility(View.GONE);

                tvHour.setVisibility(View.GONE);
                hourPicker.setVisibility(View.GONE);
                tvMinute.setVisibility(View.GONE);
                minutePicker.setVisibility(View.GONE);
                break;
            case 768:
                // Type 768 makes the hour and minute pickers visible; the year, month and day
                // views are not changed here.
                llTime.setVisibility(View.VISIBLE);
                tvHour.setVisibility(View.VISIBLE);
                hourPicker.setVisibility(View.VISIBLE);
                tvMinute.setVisibility(View.VISIBLE);
                minutePicker.setVisibility(View.VISIBLE);
                break;
        }



    }


    /**
     * onSelected receives the string built by the confirm handler for the dialog type: the chosen
     * message, "HH:mm", "yyyy-MM-dd" or "yyyy-MM-dd HH:mm". onCancel is called from the cancel
     * button.
     */
    public interface OnTimeSelectListener {
        void onSelected(String selectedDate);

        void onCancel();
    }
}
