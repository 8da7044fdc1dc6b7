/*
 * Pairs a menu label with an int icon value and a selection flag. The constructor sets only the
 * name and icon, so every entry starts unselected until setSelected is called.
 */
package app.ringtone.model;

public class MenuEntry {

    public int itemIcon;
    public String itemName;
    public boolean isSelected;

    public MenuEntry(String name, int icon) {
        this.itemName = name;
        this.itemIcon = icon;
    }


    public int getItemIcon() {
        return itemIcon;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setItemIcon(int itemIcon) {
        this.itemIcon = itemIcon;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
