package net.zalvovan.m.platform.network.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupProfileList extends IDarMsg
{
    public List<TalkGroupProfile> infos = new ArrayList<TalkGroupProfile>();

    public String GetMessageName()
    {
        return "TalkGroupProfileList";
    }

    /**
     * Rebuilds infos with new TalkGroupProfile copies. rhs must be a TalkGroupProfileList.
     */
    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        TalkGroupProfileList obj = (TalkGroupProfileList)rhs;

        infos.clear();

        for(int i=0; i<obj.infos.size(); i++)
        {
            TalkGroupProfile data = new TalkGroupProfile();
            data.Copy(obj.infos.get(i));

            infos.add(data);
        }

        return true;
    }

    /**
     * The list is cleared before parsing, so it never holds entries from an earlier call. A
     * missing or null talkGroupProfiles gives an empty list and returns true. A parse error
     * returns false and keeps the entries read so far.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            infos.clear();

            JSONObject jobj = new JSONObject(strJsonFormat);
            if(jobj.has("talkGroupProfiles") == true && jobj.isNull("talkGroupProfiles") == false)
            {
                JSONArray jarray = jobj.getJSONArray("talkGroupProfiles");
                for(int i=0; i<jarray.length(); i++)
                {
                    TalkGroupProfile data = new TalkGroupProfile();
                    // The return value is ignored, so elements that fail to load are still added.
                    data.LoadJSON(jarray.getString(i));

                    infos.add(data);
                }
            }

            return true;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return false;
    }
};
