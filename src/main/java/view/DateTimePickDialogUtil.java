/*
 * Shows a date picker dialog tied to a TextView. The starting date comes from the view's text when
 * that parses as yyyy-MM-dd, otherwise from the initial date in yyyy年M月d日 form, and otherwise
 * stays at the current date. Pressing 设置 writes the picked date back as zero-padded yyyy-MM-dd,
 * and 取消 leaves the text as it was. The dialog is already shown when it is returned.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框，选中的日期以 yyyy-MM-dd 写回 TextView
 */
public class DateTimePickDialogUtil {
    private Activity activity;
    // 初始日期，如 "2013年9月3日"
    private String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * 弹出日期选择框：TextView 里已是 yyyy-MM-dd 时从它开始，否则从初始日期开始
     */
    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        final DatePicker datePicker = new DatePicker(activity);
        Calendar calendar = Calendar.getInstance();
        try {
            // An empty or differently formatted text throws ParseException here and falls through
            // to the initial date below.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(inputDate.getText().toString()));
        } catch (ParseException e) {
            try {
                calendar.setTime(new SimpleDateFormat("yyyy年M月d日").parse(initDateTime));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        // Calendar months are 0-based like DatePicker's, so they pass through unchanged; the null
        // listener means nothing runs while the user scrolls.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(datePicker)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getMonth is 0-based, hence the +1: picking 3 September 2013 writes
                        // 2013-09-03.
                        inputDate.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        return dialog;
    }
}
