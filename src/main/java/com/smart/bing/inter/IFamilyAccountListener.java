/*
 * Click callbacks for a list item and its left and right images.
 */
package com.smart.bing.inter;

public interface IFamilyAccountListener {
    void onItemClick(Object object, int position);

    void leftImageClick(Object object, int position);

    void rightImageClick(Object object, int position);
}
