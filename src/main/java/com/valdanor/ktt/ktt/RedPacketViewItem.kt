/*
 * Pairs a parsed red packet with its owner id for RedPacketAdapter rows.
 */
package com.valdanor.ktt.ktt

class RedPacketViewItem(
    val redPacketItem: RedPacketInfo2,
    val ownerUserNo: String?
)
