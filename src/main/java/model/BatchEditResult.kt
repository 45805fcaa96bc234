package model

/**
 * Values of one batch edit of SKUs, in fen (prices) and pieces (quantity); -1 leaves a field as it is.
 */
data class BatchEditResult(val price: Long, val quantity: Long, val costPrice: Long)
