/*
 * Represents one selectable row: a title, a description, a changeable selected flag and an untyped
 * extra payload. The static factories turn supplier items into rows titled with the supplier
 * nickname, with an empty description and unselected. They keep the source item as extra, so
 * getExtra() returns it. fromSupplierList can put a default supplier row first.
 */
package pickerlist;

import androidx.annotation.NonNull;

import com.xm.kuaituantuan.purchase.MySupplierVolistItem;
import com.valdanor.im.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PickItem {

    public String title;

    public String description;

    public boolean selected;

    /**
     * 附加内容
     */
    public Object extra;

    /**
     * Builds a row from the default supplier item in the same shape as fromSupplierItem output.
     */
    public static PickItem createDefault() {
        MySupplierVolistItem volistItem = MySupplierVolistItem.Companion.defaultItem();
        return new PickItem(
                volistItem.getNickname(),
                "",
                false,
                volistItem);
    }

    /**
     * 从供应商列表转化 PickItem
     * @param volistItems 列表
     * @param hasDefault 是否添加默认
     * @return 结果
     */
    @NonNull
    public static List<PickItem> fromSupplierList(
            @NonNull List<MySupplierVolistItem> volistItems,
            boolean hasDefault
    ) {
        // With hasDefault true and an empty input, the result is a single default row; with false
        // it is an empty list, not null.
        List<PickItem> out = new ArrayList<>();
        if (hasDefault) {
            out.add(createDefault());
        }
        if (CollectionUtils.isEmpty(volistItems)) {
            return out;
        }
        // Input order is kept after the optional default row, e.g. two suppliers with hasDefault
        // true give three rows: default, first, second.
        for (MySupplierVolistItem item : volistItems) {
            out.add(fromSupplierItem(item));
        }
        return out;
    }

    public static PickItem fromSupplierItem(@NonNull MySupplierVolistItem volistItem) {
        return new PickItem(
                volistItem.getNickname(),
                "",
                false,
                volistItem);
    }

    /**
     * Leaves extra null, so getExtra() returns null for rows built this way.
     */
    public PickItem(String title, String description, boolean selected) {
        this(title, description, selected, null);
    }

    public PickItem(String title, String description, boolean selected, Object extra) {
        this.title = title;
        this.description = description;
        this.selected = selected;
        this.extra = extra;
    }

    public String getDescription() {
        return description;
    }

    public Object getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "PickItem{" +
                "title='" + title + '\'' +
                ", desc='" + description + '\'' +
                ", selected=" + selected +
                ", extra=" + extra +
                '}';
    }
}
