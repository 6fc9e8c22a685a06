// Stand-in for the XPopup ext library (not served here): a small working replacement of the members this app calls.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.widget.NumberPicker;

import com.lxj.xpopupext.listener.CommonPickerListener;

import java.util.List;

/** One wheel over a list of strings. */
public class CommonPickerPopup extends PickerPopup {
    private List<String> data;
    private int currentItem;
    private CommonPickerListener listener;
    private NumberPicker picker;

    public CommonPickerPopup(Context context) {
        super(context);
    }

    public CommonPickerPopup setPickerData(List<String> data) {
        this.data = data;
        return this;
    }

    public CommonPickerPopup setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        return this;
    }

    public CommonPickerPopup setCommonPickerListener(CommonPickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void addWheels() {
        picker = wheel(0, data.size() - 1, currentItem);
        picker.setDisplayedValues(data.toArray(new String[0]));
    }

    @Override
    protected void onConfirm() {
        currentItem = picker.getValue();
        if (listener != null) {
            listener.onItemSelected(currentItem, data.get(currentItem));
        }
    }

    @Override
    protected void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
