/*
 * Callback for a tap on a list item, given the item and its position.
 */
package com.lm.library.inter;

public interface OnItemClickListener {
    void onItemClick(Object data, int position);
}
