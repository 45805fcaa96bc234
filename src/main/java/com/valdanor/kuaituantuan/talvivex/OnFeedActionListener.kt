/*
 * Callbacks for deleting, liking, following and reporting, keyed by moment id or user id.
 */
package com.valdanor.kuaituantuan.talvivex

interface OnFeedActionListener {
    fun onDelete(momentId: String)
    fun onLikeChanged(momentId: String, liked: Boolean)
    fun onFollowChanged(userId: String, followed: Boolean)
    fun onReport(momentId: String)
}
