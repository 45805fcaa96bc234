/*
 * Builds one thread entry of a report as a JSONObject whose keys threadNo, stackCount, threadName,
 * catoned and stacks are copied straight from the arguments.
 */
package apm.issue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatonThreadJson {
    public static JSONObject buildThreadInfo(long threadNo,int stackCount,String threadName,boolean catoned,JSONArray jsonArray){

        JSONObject jbThreadInfo = new JSONObject();
        try{
            jbThreadInfo.put("threadNo",threadNo);
            jbThreadInfo.put("stackCount",stackCount);
            jbThreadInfo.put("threadName",threadName);
            jbThreadInfo.put("catoned",catoned);
            jbThreadInfo.put("stacks",jsonArray);
        }catch (JSONException je){je.printStackTrace();}
        return jbThreadInfo;
    }}
