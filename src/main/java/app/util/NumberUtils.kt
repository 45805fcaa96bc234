package app.util

/**
 * Price arithmetic of the help-sell goods (prices in cents).
 */
object NumberUtils {

    /**
     * The margin between the normal price and the group price as a share of the normal price,
     * for example 1000 and 850 give 0.15; 0 when there is no normal price.
     */
    @JvmStatic
    fun calcProfit(normalPrice: Long, groupPrice: Long): Double {
        if (normalPrice <= 0L) {
            return 0.0
        }
        return (normalPrice - groupPrice).toDouble() / normalPrice
    }

    /**
     * How far the normal price lies above the group price, in cents, for example 1000 and 850
     * give 150. This is the room a help-sell commission is taken from.
     */
    @JvmStatic
    fun priceDifference(normalPrice: Long, groupPrice: Long): Long {
        return normalPrice - groupPrice
    }
}
