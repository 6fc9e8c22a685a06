/*
 * Callback for a long press on a list item, given the item and its position.
 */
package com.lm.library.inter;

public interface OnItemLongClickListener {
    void OnLongClickListener(Object data, int position);
}
