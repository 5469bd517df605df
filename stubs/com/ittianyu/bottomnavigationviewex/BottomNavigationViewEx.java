// Stand-in for com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx (BottomNavigationViewEx
// library), which is not served by any reachable repository.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Material bottom bar that can select its items by index.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selects the menu item at index, which runs the item-selected listener as a tap would.
     */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }
}
