package net.zalvovan.m.platform.network.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a talk summary list. isRemovable is never read from JSON, and Copy carries it over.
 */
public class TalkSummary extends IDarMsg
{
    public long talkSeq          = 0;
    public String talkCn         = "";
    public String nickName       = "";
    public String content        = "";
    public String lastSenderCn   = "";
    public String creationDate   = "";
    public String profileImage   = "";
    public long noReadCnt        = 0;
    public boolean isRemovable   = false;

    public String GetMessageName()
    {
        return "TalkSummary";
    }

    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        TalkSummary obj = (TalkSummary)rhs;

        talkSeq       = obj.talkSeq;
        talkCn        = new String(obj.talkCn);
        nickName      = new String(obj.nickName);
        content       = new String(obj.content);
        lastSenderCn  = new String(obj.lastSenderCn);
        creationDate  = new String(obj.creationDate);
        profileImage  = new String(obj.profileImage);
        noReadCnt     = obj.noReadCnt;
        isRemovable   = obj.isRemovable;

        return true;
    }

    /**
     * bReturn becomes true only if every read succeeds. Otherwise it returns false, with earlier
     * fields already changed and isRemovable untouched.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        boolean bReturn = false;
        try
        {
            JSONObject jobj = new JSONObject(strJsonFormat);
            if(jobj.has("talkSeq") == true)
                talkSeq = jobj.getLong("talkSeq");

            // talkCn and lastSenderCn are stored as returned by Base62.fromBase62String. nickName
            // and profileImage are kept as received.
            if(jobj.has("talkCn") == true)
                talkCn = Base62.fromBase62String(jobj.getString("talkCn"));

            if(jobj.has("nickName") == true)
                nickName = new String(jobj.getString("nickName"));

            if(jobj.has("content") == true)
                content = new String(jobj.getString("content"));

            if(jobj.has("lastSenderCn") == true)
                lastSenderCn = Base62.fromBase62String(jobj.getString("lastSenderCn"));

            if(jobj.has("creationDate") == true)
                creationDate = new String(jobj.getString("creationDate"));

            if(jobj.has("profileImage") == true)
                profileImage = new String(jobj.getString("profileImage"));

            // noReadCnt is a long here, while Talk and Group hold their unread counts as int.
            if(jobj.has("noReadCnt") == true)
                noReadCnt = jobj.getLong("noReadCnt");

            // Every successful load clears the flag, even if it was set earlier on this object.
            isRemovable = false;
            bReturn = true;
        }
        catch(JSONException e) {e.printStackTrace();}
        return bReturn;
    }
};
