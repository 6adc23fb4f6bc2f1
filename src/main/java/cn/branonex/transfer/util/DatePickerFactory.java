/*
 * Builds a DatePickerDialog from the given context, listener and starting date without showing it;
 * the month is zero-based, as DatePickerDialog expects.
 */
package cn.branonex.transfer.util;

import android.app.DatePickerDialog;
import android.content.Context;

public class DatePickerFactory {
    public static DatePickerDialog createDatePicker(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth){
        return new DatePickerDialog(context,callBack,year,monthOfYear,dayOfMonth);
    }
}
