/*
 * Builds the four main tab entries, each pairing a label with an icon resource, in display order.
 * The getter makes a new list on every read, so changing one result does not affect later reads.
 */
package app.util

import app.ringtone.model.MenuEntry
import com.dalridex.mp3.app.R

class CategoryTabs {
    companion object {
        val categoryTabs  : ArrayList<MenuEntry>
            get() {
                val tabList = ArrayList<MenuEntry>()

                tabList.add(MenuEntry("Ringtones",R.drawable.ic_tone_icon))
                tabList.add(MenuEntry("Categories",R.drawable.ic_category_icon))
                tabList.add(MenuEntry("Personal",R.drawable.ic_personal_icon))
                tabList.add(MenuEntry("Premium",R.drawable.ic_premium_icon))
                return tabList
            }
    }

}
