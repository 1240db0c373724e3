/*
 * Two click callbacks for a list item, each with view and position.
 */
package com.prisanex.hdbakground.cartoon.comica.interfaces;

import android.view.View;

public interface OnItemClickListner {
    void onItemClick(View view, int position);

    void onItemPurchaseClick(View view, int position);
}
