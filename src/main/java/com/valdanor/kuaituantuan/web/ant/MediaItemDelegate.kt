/*
 * Reports a MediaItem's type as its list item type, and 0 for any other object.
 */
package com.valdanor.kuaituantuan.web.ant

import listkit.DataDelegate

class MediaItemDelegate : DataDelegate
{
    override fun getItemType(data: Any): Int
    {
        return if (data is MediaItem)
        {
            data.type
        }
        else
        {
            0
        }
    }

}
