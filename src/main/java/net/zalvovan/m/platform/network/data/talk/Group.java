package net.zalvovan.m.platform.network.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One group chat entry. joinNicknames and joinCnList are parallel: index i in each describes the
 * same member.
 */
public class Group extends IDarMsg
{
    public long                 groupSeq         = 0;
    public String               senderCn         = "";
    public String               content          = "";
    public String               creationDate     = "";
    public int                  noReadCount      = 0;
    public String               groupPushFlag    = "Y";
    public int                  joinCount        = 0;
    public List<String>         joinNicknames    = new ArrayList<String>();
    public List<String>         joinCnList       = new ArrayList<String>();
    public String               groupName        = "";

    public String GetMessageName()
    {
        return "Group";
    }

    /**
     * rhs must be a Group. The lists are cleared and refilled, not replaced, so references to them
     * held elsewhere see the new contents.
     */
    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        Group obj = (Group)rhs;

        groupSeq         = obj.groupSeq;
        senderCn         = new String(obj.senderCn);
        content          = new String(obj.content);
        creationDate     = new String(obj.creationDate);
        noReadCount      = obj.noReadCount;
        groupPushFlag    = new String(obj.groupPushFlag);
        joinCount        = obj.joinCount;

        joinNicknames.clear();
        joinNicknames.addAll(obj.joinNicknames);

        joinCnList.clear();
        joinCnList.addAll(obj.joinCnList);

        groupName        = new String(obj.groupName);

        return true;
    }

    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            // The lists are emptied before parsing so members from an earlier load never mix in.
            // Scalar fields are not reset and keep earlier values when their key is absent.
            joinNicknames.clear();
            joinCnList.clear();

            JSONObject jobj = new JSONObject(strJsonFormat);
            if(jobj.has("groupSeq") == true)
                groupSeq = jobj.getLong("groupSeq");

            if(jobj.has("senderCn") == true)
                senderCn = Base62.fromBase62String(jobj.getString("senderCn"));

            if(jobj.has("content") == true)
                content = new String(jobj.getString("content"));

            if(jobj.has("creationDate") == true)
                creationDate = new String(jobj.getString("creationDate"));

            if(jobj.has("noReadCount") == true)
                noReadCount = jobj.getInt("noReadCount");

            if(jobj.has("groupPushFlag") == true)
                groupPushFlag = jobj.getString("groupPushFlag");

            if(jobj.has("joinCount") == true)
                joinCount = jobj.getInt("joinCount");

            // A present but null joinBuddies is not skipped here. getJSONArray throws and the
            // method returns false.
            if(jobj.has("joinBuddies") == true)
            {
                JSONArray jarray = jobj.getJSONArray("joinBuddies");

                for(int i=0; i<jarray.length(); i++)
                {
                    JSONObject jinfos = jarray.getJSONObject(i);

                    // Each entry needs both nickname and cn. Otherwise getString throws and the
                    // load returns false.
                    joinNicknames.add(jinfos.getString("nickname"));
                    joinCnList.add(Base62.fromBase62String(jinfos.getString("cn")));
                }
            }

            if(jobj.has("groupName") == true)
                groupName = jobj.getString("groupName");

            return true;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return false;
    }
};
