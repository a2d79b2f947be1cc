/*
 * Click listener that keeps a reference to its row; onClick does nothing, so row clicks have no
 * effect unless createClickListener is overridden.
 */
package com.alvavia.unifi.phone.dragdrop;

import android.view.View;

/**
 * Listens for clicks on the row.
 */
class RowClickListener implements View.OnClickListener {

    final DragSortRowView row;

    RowClickListener(DragSortRowView row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {

    }
}
