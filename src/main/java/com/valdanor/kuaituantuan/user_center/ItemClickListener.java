/*
 * Callback that receives the clicked data item of type T.
 */
package com.valdanor.kuaituantuan.user_center;

public interface ItemClickListener<T>{
    void onClick(T data);
}
