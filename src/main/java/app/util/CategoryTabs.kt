package app.util

import app.ringtone.model.MenuItem2
import com.dalridex.mp3.app.R

class CategoryTabs {
    companion object {
        /**
         * Builds a new list on every read, so callers may change it freely. The add order sets the
         * tab order.
         */
        val categoryTabs  : ArrayList<MenuItem2>
            get() {
                val tabList = ArrayList<MenuItem2>()

                tabList.add(MenuItem2("Ringtones",R.drawable.ic_tone_icon))
                tabList.add(MenuItem2("Categories",R.drawable.ic_category_icon))
                tabList.add(MenuItem2("Personal",R.drawable.ic_personal_icon))
                tabList.add(MenuItem2("Premium",R.drawable.ic_premium_icon))
                return tabList
            }
    }

}
