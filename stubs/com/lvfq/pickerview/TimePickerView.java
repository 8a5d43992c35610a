// Stand-in for the lvfq PickerView library (not served here): only the member this app touches,
// the type it passes to DateUtils.alertTimerPickerAnyWhereTime.
package com.lvfq.pickerview;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }
}
