package net.zalvovan.m.platform.network.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupNoReadCountList extends IDarMsg
{
    public List<TalkGroupNoReadCount> infos = new ArrayList<TalkGroupNoReadCount>();

    public String GetMessageName()
    {
        return "TalkGroupNoReadCountList";
    }

    /**
     * Deep copy. infos is emptied first and each item is copied into a new instance, so entries
     * never accumulate.
     */
    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        TalkGroupNoReadCountList obj = (TalkGroupNoReadCountList)rhs;

        infos.clear();

        for(int i=0; i<obj.infos.size(); i++)
        {
            TalkGroupNoReadCount data = new TalkGroupNoReadCount();
            data.Copy(obj.infos.get(i));

            infos.add(data);
        }

        return true;
    }

    /**
     * Clearing infos first makes a reload replace rather than append. A missing or null
     * talkGroupNoReadCounts gives an empty list and returns true. A parse error returns false with
     * infos partly filled.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            infos.clear();

            JSONObject jobj = new JSONObject(strJsonFormat);
            if(jobj.has("talkGroupNoReadCounts") == true && jobj.isNull("talkGroupNoReadCounts") == false)
            {
                JSONArray jarray = jobj.getJSONArray("talkGroupNoReadCounts");
                for(int i=0; i<jarray.length(); i++)
                {
                    TalkGroupNoReadCount data = new TalkGroupNoReadCount();
                    // Each element is passed to the item's LoadJSON as text. Its result is
                    // ignored, so bad elements still appear with default values.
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
