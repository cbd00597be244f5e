/*
 * Shows a modal list of year-month strings and reports the tapped one to a listener. The
 * constructor builds the list once, counting back from the given month to January and then through
 * the previous year from December to January. open() creates a ModelDialog, fills its ListView
 * through AdapterChooseDate and shows it. setOnChooseDateListener must be called before a row is
 * tapped, since the click handler calls the listener without a null check.
 */
package com.zaltevel.conveyancesecurity.datechoose;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.view.ModelDialog;

import java.util.ArrayList;
import java.util.List;

public class DateChooseDialog {

    private Context context;
    private ModelDialog modelDialog;
    private int currentYear;
    private int currentMonth;
    private List<String> dates = new ArrayList<String>();
    private OnChooseDateListener onChooseDateListener;

    public DateChooseDialog(Context context, int currentYear, int currentMonth) {
        this.context = context;
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        initDateList();
    }

    /**
     * For year Y and month 3 this gives Y-03, Y-02, Y-01, then Y-1 from 12 down to 01, fifteen
     * entries; months are zero-padded to two digits. A month of 0 or less skips the first loop.
     */
    private void initDateList() {
        for (int i = currentMonth; i > 0; i--) {
            dates.add(currentYear + "-" + String.format("%02d", i));
        }
        // Decrements the field itself, so currentYear no longer holds the constructor's value
        // afterwards.
        currentYear--;
        for (int i = 12; i > 0; i--) {
            dates.add(currentYear + "-" + String.format("%02d", i));
        }
    }

    public void setOnChooseDateListener(OnChooseDateListener onChooseDateListener) {
        this.onChooseDateListener = onChooseDateListener;
    }

    public void open() {
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // here.
        modelDialog = new ModelDialog((Activity) context, R.layout.dialog_list, R.style.Theme_dialog);
        initDialogView(modelDialog);
        modelDialog.show();
    }

    private void initDialogView(ModelDialog dialog) {
        ListView dialog_list_date = (ListView) dialog.findViewById(R.id.dialog_list_date);
        AdapterChooseDate adapter = new AdapterChooseDate(context, dates, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then reads the date from the tapped view's tag and passes it
                // on; appending an empty string turns the tag Object into a String.
                modelDialog.dismiss();
                String selectDate = v.getTag(R.id.tag_position) + "";
                onChooseDateListener.onChoose(selectDate);
            }
        });
        dialog_list_date.setAdapter(adapter);
    }

    public interface OnChooseDateListener {
        public void onChoose(String date);
    }
}
