package net.zalvovan.m.platform.network.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-member setting of a group talk. groupPushFlag stays "Y" when the JSON does not carry it.
 */
public class TalkGroupProfile extends IDarMsg
{
    public String cn    	    = "";
    public String groupPushFlag	= "Y";

    public String GetMessageName()
    {
        return "TalkGroupProfile";
    }

    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        TalkGroupProfile obj = (TalkGroupProfile)rhs;

        cn    			= new String(obj.cn);
        groupPushFlag	= new String(obj.groupPushFlag);

        return true;
    }

    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            JSONObject jobj = new JSONObject(strJsonFormat);
            // cn is kept as returned by Base62.fromBase62String. Absent keys leave fields
            // unchanged, so a reused object keeps its old values.
            if(jobj.has("cn") == true)
                cn = Base62.fromBase62String(jobj.getString("cn"));

            if(jobj.has("groupPushFlag") == true)
            	groupPushFlag = jobj.getString("groupPushFlag");

            return true;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return false;
    }
};
