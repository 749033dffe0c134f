package net.zalvovan.m.platform.network.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkSummaryList extends IDarMsg
{
    public List<TalkSummary> infos = new ArrayList<TalkSummary>();

    public String GetMessageName()
    {
        return "TalkSummaryList";
    }

    /**
     * Deep copy into new TalkSummary objects, including each item's isRemovable.
     */
    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        TalkSummaryList obj = (TalkSummaryList)rhs;

        infos.clear();

        for(int i=0; i<obj.infos.size(); i++)
        {
            TalkSummary data = new TalkSummary();
            data.Copy(obj.infos.get(i));

            infos.add(data);
        }

        return true;
    }

    /**
     * infos is cleared first. A missing or null talkSummary gives an empty list and returns true.
     * A parse error returns false with a partial list.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            infos.clear();

            JSONObject jobj = new JSONObject(strJsonFormat);
            if(jobj.has("talkSummary") == true && jobj.isNull("talkSummary") == false)
            {
                JSONArray jarray = jobj.getJSONArray("talkSummary");
                for(int i=0; i<jarray.length(); i++)
                {
                    TalkSummary data = new TalkSummary();
                    // The item's result is ignored. New items start with isRemovable false, so
                    // flags set on the previous items are lost on reload.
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
