/*
 * One raise-price entry that Gson maps to snake_case keys. Only price and type are required;
 * valueType, isDefault and decimalType default to null.
 */
package com.valdanor.kuaituantuan.raise_price

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class RaisePrice(@SerializedName("raise_price")var price : Long,
                 @SerializedName("type")var type : Int,
                 @SerializedName("value_type") var valueType: Int?=null,
                 @SerializedName("is_default")var isDefault : Boolean?=null,
                 @SerializedName("decimal_type")var decimalType : Int?=null
) : Serializable {

}
