/*
 * Gson type token that queryTasks uses to decode moments_id_list.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import com.google.gson.reflect.TypeToken

class MomentsIdListType : TypeToken<ArrayList<String?>?>()
