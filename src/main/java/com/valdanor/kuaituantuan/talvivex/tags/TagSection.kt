/*
 * A TagSection holds one slice of a category's labels, together with the category's id and title
 * and a running position. buildSections turns sorted categories into such slices. deduplicate
 * keeps only the first section for each categoryId. Run after buildSections, this reduces each
 * category to its first slice.
 */
package com.valdanor.kuaituantuan.talvivex.tags

import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ListUtils2
import com.valdanor.kuaituantuan.data.service.CategoryVo
import com.valdanor.kuaituantuan.data.service.Label

class TagSection(
    val startPos: Int,
    val title: CharSequence,
    val categoryId: Long,
    val labels: List<Label>

) {

    companion object TagSectionFactory {

        /**
         * Keeps input order. For example, sections with ids [5, 5, 7] become the first 5 and the
         * 7, and an empty list gives an empty result.
         */
        fun deduplicate(sortedList: MutableList<TagSection>): MutableList<TagSection> {
            val dedupList = mutableListOf<TagSection>()
            val exist = mutableSetOf<Long>()
            for (section in sortedList) {
                if (!exist.contains(section.categoryId)) {
                    dedupList.add(section)
                    exist.add(section.categoryId)
                }
            }
            return dedupList
        }

        fun buildSections(sortedList: List<CategoryVo>, splitSize: Int): MutableList<TagSection> {
            val sectionList = mutableListOf<TagSection>()
            // Running position over all sections of all categories
            var startPos = 0
            for (i in sortedList.indices) {
                val category = sortedList[i]
                val title = category.categoryName
                Log.i("Category", "title:${title}")
                val labelArray = ListUtils2.splitList(category.labelVoList, splitSize)
                for (part in labelArray) {
                    val section = TagSection(
                        startPos, title, category.categoryId,
                        part
                    )
                    // For example, if the first category splits into 3 parts and the next into 2,
                    // they get startPos 0, 1, 2 and then 3, 4. A category that yields no parts
                    // adds nothing.
                    startPos++
                    sectionList.add(section)
                }
            }
            return sectionList
        }
    }

}
