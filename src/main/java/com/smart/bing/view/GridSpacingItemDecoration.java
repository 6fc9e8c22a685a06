/*
 * Spaces the cells of a grid RecyclerView by filling each item's offset rectangle from its column
 * and row. Horizontal gaps are spread across columns so that every column keeps the same width.
 * Vertical gaps are half the spacing, and the last row gets no bottom gap. The row count comes
 * from the adapter passed in, so that adapter must be the one bound to the list.
 */
package com.smart.bing.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private RecyclerView.Adapter adapter;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, RecyclerView.Adapter adapter) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION comes back for a view that is not bound to an adapter item; such a view is
        // left without offsets.
        int position = parent.getChildAdapterPosition(view); // item position
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes every item takes exactly one span and items fill rows left to right.
        int column = position % spanCount; // item column

        int itemCount = adapter.getItemCount();
        boolean isLastRow = isLastRow(position, spanCount, itemCount);
        if (includeEdge) {
            // Integer arithmetic is evaluated left to right. With spanCount 3, spacing 30 and
            // column 1, left = 30 - 30/3 = 20 and right = 2*30/3 = 20.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = 0;
            }
            // The first row keeps a zero top in this branch, and every other row keeps whatever
            // top the rectangle already had.
            outRect.bottom = isLastRow ? 0 : spacing / 2; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // The first row gets no top gap, so the grid starts flush with the list's top.
            if (position >= spanCount) {
                outRect.top = spacing / 2; // item top
            }
            outRect.bottom = isLastRow ? 0 : spacing / 2; // item bottom
        }
    }

    /**
     * With itemCount 7 and spanCount 3, rowCount = ceil(7/3) = 3. Position 6 is in row 6/3 + 1 =
     * 3, so it is in the last row.
     */
    private boolean isLastRow(int itemPosition, int spanCount, int itemCount) {
        int rowCount = (int) Math.ceil(itemCount / ((double) spanCount));
        return (itemPosition / spanCount + 1) == rowCount;
    }
}
