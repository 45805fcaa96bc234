/*
 * Gson type token for decoding failed moment id lists as string lists.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import com.google.gson.reflect.TypeToken

class FailedMomentsIdListType : TypeToken<ArrayList<String>>()
