/*
 * Lets a menu action view both expand and collapse by returning true from each callback.
 */
package com.cybenex.hechat.activities

import android.view.MenuItem
import androidx.core.view.MenuItemCompat

class MenuItemExpandListener : MenuItemCompat.OnActionExpandListener {
    override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
        return true
    }

    /**
     * Returning false here would keep the action view from collapsing.
     */
    override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
        return true
    }
}
