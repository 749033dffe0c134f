package net.zalvovan.m.platform.network.data.talk;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unread count for one talk, keyed by talkSeq.
 */
public class TalkGroupNoReadCount extends IDarMsg
{
    public long   talkSeq     = 0;
    public int    noReadCount = 0;

    public String GetMessageName()
    {
        return "TalkGroupNoReadCount";
    }

    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        TalkGroupNoReadCount obj = (TalkGroupNoReadCount)rhs;

        talkSeq      = obj.talkSeq;
        noReadCount  = obj.noReadCount;

        return true;
    }

    /**
     * Absent keys leave the earlier value. A non-numeric value throws and returns false, possibly
     * after talkSeq was already set.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            JSONObject jobj = new JSONObject(strJsonFormat);
            if(jobj.has("talkSeq") == true)
                talkSeq = jobj.getLong("talkSeq");

            if(jobj.has("noReadCount") == true)
                noReadCount = jobj.getInt("noReadCount");

            return true;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return false;
    }
};
