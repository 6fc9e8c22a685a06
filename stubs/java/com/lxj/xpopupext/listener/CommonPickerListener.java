// Stand-in for the XPopup ext library (not served here): a small working replacement of the members this app calls.
package com.lxj.xpopupext.listener;

public interface CommonPickerListener {
    void onItemSelected(int index, String data);

    void onCancel();
}
