package net.zalvovan.m.platform.network.data.talk;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Snapshot of one fixed group. Fields keep their defaults until LoadJSON or Copy fills them.
 */
public class FixedGroup extends IDarMsg
{
    public long   groupSeq     = 0;
    public String groupName    = "";
    public String creationDate = "";

    public String GetMessageName()
    {
        return "FixedGroup";
    }

    /**
     * Returns false for null or for itself. Any other argument must be a FixedGroup, or the cast
     * throws.
     */
    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        FixedGroup obj = (FixedGroup)rhs;

        groupSeq     = obj.groupSeq;
        groupName    = new String(obj.groupName);
        creationDate = new String(obj.creationDate);
        return true;
    }

    /**
     * Only keys present in the JSON overwrite fields, so absent keys keep earlier values. On a
     * parse error it returns false, and fields set before the error stay changed.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            JSONObject jobj = new JSONObject(strJsonFormat);

            if(jobj.has("groupSeq") == true)
                groupSeq = jobj.getLong("groupSeq");

            if(jobj.has("groupName") == true)
                groupName = jobj.getString("groupName");

            if(jobj.has("creationDate") == true)
                creationDate = new String(jobj.getString("creationDate"));

            return true;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return false;
    }
};
