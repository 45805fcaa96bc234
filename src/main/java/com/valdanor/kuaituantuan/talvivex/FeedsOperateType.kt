/*
 * Lists the operations offered on a feeds item, and each one carries as its value a view id from
 * ViewIds.
 */
package com.valdanor.kuaituantuan.talvivex

enum class FeedsOperateType(val value: Int) {

    /****
     * 删除
     */
    REMOVE(ViewIds.operateRemove),
    /***
     * 下架
     */
    DELIST(ViewIds.operateDelist),
    /***
     * 保存
     */
    SAVE(ViewIds.operateSave),
    /***
     * 刷新
     */
    REFRESH(ViewIds.operateRefresh),
    /***
     * 置顶
     */
    TOP(ViewIds.operateTop),
    /***
     * 编辑
     */
    EDIT(ViewIds.operateEdit),
    /***
     * 分享
     */
    SHARE(ViewIds.operateShare),
    TRANSFER(ViewIds.operateTransfer)
    ;
}
