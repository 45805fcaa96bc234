/*
 * Builds one thread entry of a crash report as a JSONObject whose keys threadNo, stackCount,
 * threadName, crashed and stacks are copied straight from the arguments.
 */
package apm.issue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashThreadJson {
    public static JSONObject buildThreadInfo(long threadNo,int stackCount,String threadName,boolean crashed,JSONArray jsonArray){
        JSONObject jbThreadInfo = new JSONObject();
        try{
            jbThreadInfo.put("threadNo",threadNo);
            jbThreadInfo.put("stackCount",stackCount);
            jbThreadInfo.put("threadName",threadName);
            jbThreadInfo.put("crashed",crashed);
            jbThreadInfo.put("stacks",jsonArray);
        }catch (JSONException je){je.printStackTrace();}
        return jbThreadInfo;
    }
}
