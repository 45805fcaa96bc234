package com.xm.kuaituantuan.groupbuy_common

interface MomentEditCallback<T> {

}
