/*
 * Assembles the top-level report JSONObject from an id and four sections built elsewhere: appBase,
 * deviceInfo, crashInfoBase and catonInfoBase.
 */
package apm.issue;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportJsonBuilder {
    public static JSONObject buildContractInfo(String id,JSONObject appBase,JSONObject deviceInfo,JSONObject crashInfoBase,JSONObject catonInfoBase){

        JSONObject jbContractInfo = new JSONObject();
        try{

            jbContractInfo.put("id",id);
            jbContractInfo.put("appBase",appBase);
            jbContractInfo.put("deviceInfo",deviceInfo);
            jbContractInfo.put("crashInfoBase",crashInfoBase);
            jbContractInfo.put("catonInfoBase",catonInfoBase);

            return  jbContractInfo;
        }catch (JSONException je){je.printStackTrace();}

        return  jbContractInfo;
    }
}
