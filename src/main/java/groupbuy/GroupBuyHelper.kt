package groupbuy

/**
 * Group-buy facts and formatting that the album screens share with the group-buy module.
 */
interface GroupBuyHelper {

    /**
     * Whether the user has a mall; null until it is known.
     */
    fun hasCreateMall(): Boolean?

    /**
     * Asks the server whether the user has a mall and remembers the answer.
     */
    suspend fun updateHasUserCreateMall(): Boolean?

    fun formatCountdown(afterTime: Long): String

    fun formatPriceRange(minPrice: Long?, maxPrice: Long?): String

    fun formatRelativeTime(preTime: Long): String
}
