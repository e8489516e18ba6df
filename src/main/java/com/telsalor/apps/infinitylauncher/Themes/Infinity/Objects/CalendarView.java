/*
 * Builds a home-screen clock widget with an optional calendar and keeps it current. The
 * constructor picks one of two inflated layouts by type, styles the clock, fills the calendar part
 * and starts a repeating tick; the host only needs getCalendarView to place the result. Types 1 to
 * 5 choose between a full month grid and a minimal day-and-month label, with hide variants that
 * skip the calendar and transparent variants that take text color from the stored watch color
 * instead of the ColorHelper. The tick redraws hour and minutes every half second and rebuilds the
 * calendar when the day changes.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.AlarmClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Objects.WeakHandler;
import com.telsalor.apps.infinitylauncher.R;

import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView {
    /**
     * DEFAULT and WATCH_MAXSIZE share the value 1, and any type not matched in the constructors
     * also falls back to the full-size layout.
     */
    public static int DEFAULT = 1;
    public static int WATCH_MAXSIZE = 1;
    public static int WATCH_MINIMAL = 2;
    public static int WATCH_MINIMAL_HIDE_CALENDAR = 3;
    public static int WATCH_MINIMAL_HIDE_CALENDAR_TRANSPARENT = 5;

    public static int WATCH_MINIMAL_TRANSPARENT = 4;


    /**
     * Last seen Date.getDay value (0 to 6), used by the tick to notice a new day.
     */
    private int currentDay = 0;

    /**
     * When true, the full-size layout shows its sample month text instead of building the day
     * grid.
     */
    private boolean isTesting = false;
    private TextView tv_day;
    private TextView tv_month;
    private TextView tv_hour;
    private TextView tv_minutes;
    private WeakHandler mHandlerMiniPlay;
    private Runnable runnableMiniPlay;
    private CardView cvWatchWidget;
    private Helper.ColorHelper colorHelper;
    private Context context;

    private LayoutInflater mLayoutInflater;
    private View view;
    private GridLayout gridView;
    private int type;

    public CalendarView(Context context, Helper.ColorHelper colorHelper, int type) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.colorHelper = colorHelper;
        this.type = type;
        if(type == WATCH_MAXSIZE)
            init_WATCH_MAXSIZE();
        else if(type == WATCH_MINIMAL || type == WATCH_MINIMAL_HIDE_CALENDAR)
            init_WATCH_MINIMAL();
            else if(type == WATCH_MINIMAL_TRANSPARENT ||type == WATCH_MINIMAL_HIDE_CALENDAR_TRANSPARENT)
             init_WATCH_MINIMAL_TRANSPARENT();

            else init_WATCH_MAXSIZE();

    }
        /**
         * isTesting is set before the init call because setUpCalendar reads it during
         * construction.
         */
        public CalendarView(Context context, Helper.ColorHelper colorHelper, int type,boolean isTesting) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.colorHelper = colorHelper;
        this.type = type;
        this.isTesting = isTesting;
        if(type == WATCH_MAXSIZE)
            init_WATCH_MAXSIZE();
        else if(type == WATCH_MINIMAL || type == WATCH_MINIMAL_HIDE_CALENDAR )
            init_WATCH_MINIMAL();
        else if(type == WATCH_MINIMAL_TRANSPARENT ||type == WATCH_MINIMAL_HIDE_CALENDAR_TRANSPARENT)
            init_WATCH_MINIMAL_TRANSPARENT();
        else init_WATCH_MAXSIZE();

    }

    /**
     * Inflates without a parent, so the caller sizes the view when it adds it; the watch is set up
     * before the calendar and the tick starts last, once the text views exist.
     */
    private void init_WATCH_MAXSIZE(){
        view = mLayoutInflater.inflate(R.layout.theme_infinity_calendar_cardview_watch, null);
        cvWatchWidget = view.findViewById(R.id.cvWatchWidget);
        setUpWatch();
        setUpCalendar();
        setupRunnable();
    }
    private void init_WATCH_MINIMAL(){
        view = mLayoutInflater.inflate(R.layout.theme_infinity_calendar_cardview_watch_minimal, null);
        cvWatchWidget = view.findViewById(R.id.cvWatchWidget);
        setUpWatch();
        // The hide variant shares this layout but leaves the calendar labels untouched.
        if(type == WATCH_MINIMAL) {
            setUpCalendar();
        }
        setupRunnable();

    }
    private void init_WATCH_MINIMAL_TRANSPARENT(){
        view = mLayoutInflater.inflate(R.layout.theme_infinity_calendar_cardview_watch_minimal, null);
        cvWatchWidget = view.findViewById(R.id.cvWatchWidget);
        // setUpWatch repeats this background change for the transparent types.
        cvWatchWidget.setCardBackgroundColor(Color.TRANSPARENT);
        setUpWatch();
        if(type == WATCH_MINIMAL_TRANSPARENT) {
            setUpCalendar();
        }
        setupRunnable();

    }
    /**
     * The runnable re-posts itself after each run, so one post here starts an endless 500 ms loop
     * on the WeakHandler. Hour and minutes come from the 24-hour Date getters and get a leading
     * zero below 10, e.g. 7:05 shows as "07" and "05".
     */
    private void setupRunnable(){
        int delayMillis = 500;
        mHandlerMiniPlay = new WeakHandler();
        runnableMiniPlay = new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                // getDay is the day of the week, so each change of date changes it and triggers a
                // full setUpCalendar.
                if(currentDay!=date.getDay()) {
                    currentDay = date.getDay();
                    setUpCalendar();
                }
                if(tv_hour!= null)
                    tv_hour.setText((date.getHours()<10?"0":"")+date.getHours()+"");
                if(tv_minutes!= null)
                    tv_minutes.setText((date.getMinutes()<10?"0":"")+date.getMinutes());
                mHandlerMiniPlay.postDelayed(this, delayMillis);
            }
        };
        mHandlerMiniPlay.post(runnableMiniPlay);
    }
    public View getCalendarView(){
        return view;
    }
    public int getCalendarType(){
        return type;
    }
    public void updateColor(Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        setUpCalendar();
        setUpWatch();
    }
    /**
     * Only the full-size type rebuilds its grid here; the minimal labels are refreshed by the tick
     * when the day changes.
     */
    public void reload(){
        if(type == WATCH_MAXSIZE)
         setUpCalendar();
        setUpWatch();
    }
    /**
     * One grid cell: day 0 marks a blank cell before the first of the month, and day_of_week runs
     * from 1 to 7.
     */
    private class Day{
        int day;
        int day_of_week;
        boolean isToday;
        public Day(int d, int w, boolean today){
            this.day = d;
            this.day_of_week = w;
            isToday = today;
        }
    }
    /**
     * Pads the list with one blank Day per weekday before the first of the month, then adds every
     * day with its weekday taken from the list position. Example: a 31-day month whose first falls
     * on a Wednesday (DAY_OF_WEEK 4, counting Sunday as 1) gets 3 blanks, day 1 gets weekday 4,
     * and the list holds 34 entries.
     */
    private List<Day> getDaysOfMonth(){
        List<Day> days = new ArrayList<>();

        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(new Date());

        int today_year = todayCal.get(Calendar.YEAR);
        int today_month = todayCal.get(Calendar.MONTH)+1;
        int today_day =  todayCal.get(Calendar.DAY_OF_MONTH);

        // Builds the first of the current month from a "month/01/year" string for the legacy Date
        // parser; today's day is only used to mark isToday.
        Date currentMonthDate = new Date(today_month+"/01/"+today_year);

        YearMonth yearMonthObject = YearMonth.of(today_year, todayCal.get(Calendar.MONTH)+1);
        // YearMonth gives the real month length, so a leap-year February yields 29 days.
        int daysInMonth = yearMonthObject.lengthOfMonth();

        Calendar firstDayCal = Calendar.getInstance();
        firstDayCal.setTime(currentMonthDate);
        int firstDayOfWeek = firstDayCal.get(Calendar.DAY_OF_WEEK);
        for(int i =1;i<firstDayOfWeek; i++)
        days.add(new Day(0,i,false));
        for(int i =1;i<=daysInMonth; i++){
        days.add(new Day(i,(days.size() % 7)+1,i==today_day));
        }
        return days;
    }

    /**
     * Runs again through updateColor and reload, so it re-reads the text views and resets colors
     * and the click listener each time; a stored watch color that Color.parseColor cannot read
     * throws IllegalArgumentException.
     */
    private void setUpWatch(){
        if(type == WATCH_MINIMAL_TRANSPARENT ||type == WATCH_MINIMAL_HIDE_CALENDAR_TRANSPARENT)
         cvWatchWidget.setCardBackgroundColor(Color.TRANSPARENT);
         else
        cvWatchWidget.setCardBackgroundColor(colorHelper.getAssentColor());

        tv_hour = view.findViewById(R.id.tv_hour);
        tv_minutes = view.findViewById(R.id.tv_minutes);
        if(type == WATCH_MINIMAL_HIDE_CALENDAR_TRANSPARENT||type == WATCH_MINIMAL_TRANSPARENT) {
            int color = Color.parseColor(new Behavior_values(context).getMainScreenWatchColor());
            tv_hour.setTextColor(color);
            tv_minutes.setTextColor(color);
        }
        else {
            tv_hour.setTextColor(colorHelper.getContrastColor());
            tv_minutes.setTextColor(colorHelper.getContrastColor());
        }

        view.findViewById(R.id.rvCalendarWatch).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context; any
                    // failure, such as no app handling the alarm action, is caught and ignored.
                    Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                catch (Exception e){

                }
            }
        });
    }
    private void setUpCalendar(){
        int contrast = colorHelper.getContrastColor();
        int assent = colorHelper.getAssentColor();
        if(type == WATCH_MAXSIZE) {
        gridView = view.findViewById(R.id.gvCalendar);

        // Preview mode hides the grid and shows the sample month text tinted with the contrast
        // color.
        if(isTesting) {
        view.findViewById(R.id.tvMonthExample).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvMonthExample)).setTextColor(colorHelper.getContrastColor());

        gridView.setVisibility(View.GONE);
        }
        else
        {
        List<Day> days = getDaysOfMonth();
        view.findViewById(R.id.tvMonthExample).setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from stacking a second month onto the grid.
        gridView.removeAllViews();
            gridView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens a fixed package's launch intent; if it is not installed or the
                        // start fails, the exception is swallowed.
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.calendar");
                        context.startActivity(intent);
                    }
                    catch (Exception e){

                    }

                }
            });
        // The first seven cells are weekday headers and the rest map days[i - 7]; within the loop,
        // view is the new cell, not the widget root. Example: i = 10 gives column 3, row 1,
        // holding days[3].
        for(int i =0; i< days.size()+7; i++) {
            View view = mLayoutInflater.inflate(R.layout.theme_infinity_calendar_cardview_calendar_day,null);
          if(i<7){
              TextView tvDate = view.findViewById(R.id.tvDate);
              switch (i){
                  case 0:
                      tvDate.setText(context.getText(R.string.calendarWeekDay1));
                      break;
                  case 1:
                      tvDate.setText(context.getText(R.string.calendarWeekDay2));
                      break;
                  case 2:
                      tvDate.setText(context.getText(R.string.calendarWeekDay3));
                      break;
                  case 3:
                      tvDate.setText(context.getText(R.string.calendarWeekDay4));
                      break;
                  case 4:
                      tvDate.setText(context.getText(R.string.calendarWeekDay5));
                      break;
                  case 5:
                      tvDate.setText(context.getText(R.string.calendarWeekDay6));
                      break;
                  case 6:
                      tvDate.setText(context.getText(R.string.calendarWeekDay7));
                      break;
              }
              tvDate.setAlpha(0.6f);
              tvDate.setTextColor(contrast);
          }
          else {
              // Blank padding cells are still added to keep columns aligned, just without text.
              if(days.get(i-7).day>0) {
                  TextView tvDate = view.findViewById(R.id.tvDate);
                  CardView cvDate = view.findViewById(R.id.cvDate);
                  tvDate.setText(days.get(i - 7).day + "");
                  // Today is drawn inverted: contrast card behind accent text.
                  if (days.get(i - 7).isToday) {
                      cvDate.setCardBackgroundColor(contrast);
                      tvDate.setTextColor(assent);
                  } else {
                      tvDate.setTextColor(contrast);
                      tvDate.setAlpha(0.8f);
                  }
              }
          }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height =  GridLayout.LayoutParams.WRAP_CONTENT;
            params.width = GridLayout.LayoutParams.WRAP_CONTENT;
            int column = i%7;
            int row = i/7;
            params.columnSpec = GridLayout.spec(column, 1, 1f);
            params.rowSpec = GridLayout.spec(row, 1, 1f);
            params.setGravity(Gravity.CENTER);
            gridView.addView(view, params);
        }
        }

        }
        else if(type == WATCH_MINIMAL_HIDE_CALENDAR || type == WATCH_MINIMAL_HIDE_CALENDAR_TRANSPARENT){
            //ignored cases
        }
        else {
            // Minimal layouts show today's day of the month and the full month name, formatted
            // with the default locale.
            tv_day = view.findViewById(R.id.tv_day);
            tv_month = view.findViewById(R.id.tv_month);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            String currentMonthName = new SimpleDateFormat("MMMM").format(calendar.getTime());

            tv_day.setText(calendar.get(Calendar.DAY_OF_MONTH)+"");
            tv_month.setText(currentMonthName);
           // Transparent minimal types use the stored watch color so the labels match the clock
           // digits.
           if(type == WATCH_MINIMAL) {
            tv_day.setTextColor(contrast);
            tv_month.setTextColor(contrast);
           }
           else {
               int color = Color.parseColor(new Behavior_values(context).getMainScreenWatchColor());
             tv_day.setTextColor(color);
             tv_month.setTextColor(color);
           }
        }
    }
}
