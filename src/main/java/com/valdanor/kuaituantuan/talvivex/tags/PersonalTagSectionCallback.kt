/*
 * Tells GroupHeaderDecoration where headers go: row 0 always, and later rows when their categoryId
 * differs from the previous row's; each header's title is that row's title.
 */
package com.valdanor.kuaituantuan.talvivex.tags

class PersonalTagSectionCallback(
    private val categoryList : List<TagSection>
    ) : GroupHeaderDecoration.SectionCallback {

    override fun isGroupStart(position: Int): Boolean {
        return if (position == 0) true else {
            categoryList[position].categoryId != categoryList[position - 1].categoryId
        }
    }

    override fun getGroupTitle(position: Int): CharSequence {
        return categoryList[position].title
    }

}
