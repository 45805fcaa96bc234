/*
 * Defines the fixed set of user-center entries. Each constant pairs an optional drawable id and a
 * required string id with mutable desc, showRedPoint and tip fields. Because enum constants are
 * process-wide singletons, a change to those fields is seen by every reader. The icon and label
 * getters resolve through ResourceUtils on each read rather than caching. The companion builds new
 * lists of the constants in declaration order.
 */
package com.valdanor.kuaituantuan.user_center.material

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.user_center.DrawableRes2
import com.valdanor.kuaituantuan.user_center.StringResIds

enum class MaterialItem(
    @DrawableRes val icon: Int?,
    var desc: String?,
    var showRedPoint: Boolean,
    var tip: String?,
    @StringRes val labelName: Int
) {
    /**
     * Follow and Fans carry a null icon, so iconDrawable resolves them to the launcher drawable.
     */
    Follow(null, "", false, "", StringResIds.labelFollow),
    Fans(null, "", false, "", StringResIds.labelFans),
    Wallet(DrawableRes2.iconWallet, "", false, "", StringResIds.labelWallet),
    VIP(DrawableRes2.iconVip, "", false, "", StringResIds.labelVip),
    MyAlbum(DrawableRes2.iconMyAlbum, "", false, "", StringResIds.labelMyAlbum),
    AlbumOrder(DrawableRes2.iconAlbumOrder, "", false, "", StringResIds.labelAlbumOrder),
    AlbumData(DrawableRes2.iconAlbumData, "", false, "", StringResIds.labelAlbumData),
    AlbumMini(DrawableRes2.iconAlbumMini, "", false, "", StringResIds.labelAlbumMini),
    AlbumShare(DrawableRes2.iconAlbumShare, "", false, "", StringResIds.labelAlbumShare);

    // Falls back to the launcher icon when no icon is set
    val iconDrawable: Drawable
        get() = ResourceUtils.getDrawable(this.icon ?: DrawableRes2.icLauncher)

    val labelNameText: String
        get() = ResourceUtils.getString(labelName)

    companion object {
        // Returns a new ArrayList on each call, so a caller that edits its list leaves other
        // callers unaffected.
        fun getAll(): List<MaterialItem> {
            val result = ArrayList<MaterialItem>()
            result.addAll(values())
            return result
        }

        // Copies all nine constants and then drops VIP, leaving eight entries in declaration
        // order.
        fun getAllExceptVip(): List<MaterialItem> {
            val result = ArrayList<MaterialItem>()
            result.addAll(values())
            result.remove(VIP)
            return result
        }
    }
}
