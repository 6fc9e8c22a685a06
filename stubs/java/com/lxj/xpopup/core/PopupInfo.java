// Stand-in for the XPopup library (not served here): a small working replacement of the members this app calls.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

/** Options the builder hands to a popup. */
public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss;
    public int maxHeight;
    public PopupAnimation popupAnimation;
}
