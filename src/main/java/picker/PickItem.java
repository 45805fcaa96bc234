/*
 * Holds one option for the picker lists: its title, an optional description, its selection state,
 * an arbitrary extra object and an optional message that, when present, marks the option disabled.
 * After construction, setters exist only for the selection and the extra.
 */
package picker;

import android.text.TextUtils;

public class PickItem {
    public String title;
    public String description;
    public boolean selected;
    public Object extra;
    public boolean disabled;
    public String disableToast;


    public PickItem(String title, boolean selected) {
        // Passes no disable message and no extra, so the item is enabled.
        this(title, null, selected, null/*不可用标志*/, null/*无附加对象*/);
    }

    public PickItem(String title, boolean selected, String disableToast) {
        this(title, null, selected, disableToast, null/*无附加对象*/);
    }

    public PickItem(String title, String description, boolean selected, String disableToast, Object extra) {
        this.title = title;
        this.description = description;
        this.selected = selected;
        this.disableToast = disableToast;
        // disabled is derived, not passed in: null or "" gives false, and any other text gives
        // true. It is not updated if disableToast is later changed through the public field.
        this.disabled = !TextUtils.isEmpty(disableToast);
        this.extra = extra;
    }

    public String getDescription() {
        return description;
    }

    public String getDisableToast() {
        return disableToast;
    }

    public Object getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "PickItem{" +
                "title='" + title + '\'' +
                ", desc='" + description + '\'' +
                ", selected=" + selected + '\'' +
                ", extra=" + extra + '\'' +
                ", disabled=" + disabled + '\'' +
                ", disableToast=" + disableToast + '\'' +
                '}';
    }
}
