package net.zalvovan.m.platform.network.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message. A load only touches keys that are present.
 */
public class Talk extends IDarMsg
{
    public long   talkSeq     = 0;
    public String senderCn    = "";
    public String content     = "";
    public String creationDate= "";
    public int    noReadCount = 0;
    public String contentType = "";

    public String GetMessageName()
    {
        return "Talk";
    }

    /**
     * Returns false for null or for itself. rhs must be a Talk, or the cast throws
     * ClassCastException.
     */
    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        Talk obj = (Talk)rhs;

        talkSeq      = obj.talkSeq;
        senderCn     = new String(obj.senderCn);
        content      = new String(obj.content);
        creationDate = new String(obj.creationDate);
        noReadCount  = obj.noReadCount;
        contentType	 = new String(obj.contentType);

        return true;
    }

    /**
     * Fields are not reset first, so absent keys keep values from an earlier load or Copy. On a
     * parse error it returns false and keeps any fields already set.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            JSONObject jobj = new JSONObject(strJsonFormat);
            if(jobj.has("talkSeq") == true)
                talkSeq = jobj.getLong("talkSeq");

            if(jobj.has("senderCn") == true)
                senderCn = Base62.fromBase62String(jobj.getString("senderCn"));

            if(jobj.has("content") == true)
                content = new String(jobj.getString("content"));

            if(jobj.has("creationDate") == true)
                creationDate = new String(jobj.getString("creationDate"));

            if(jobj.has("noReadCount") == true)
                noReadCount = jobj.getInt("noReadCount");

            if(jobj.has("contentType") == true)
                contentType = new String(jobj.getString("contentType"));

            return true;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return false;
    }
};
