package net.zalvovan.m.platform.network.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkList extends IDarMsg
{
    public List<Talk> infos = new ArrayList<Talk>();

    public String GetMessageName()
    {
        return "TalkList";
    }

    /**
     * Makes a new Talk per element, so edits to copied items never reach rhs.
     */
    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        TalkList obj = (TalkList)rhs;

        infos.clear();

        for(int i=0; i<obj.infos.size(); i++)
        {
            Talk data = new Talk();
            data.Copy(obj.infos.get(i));

            infos.add(data);
        }

        return true;
    }

    /**
     * A missing or null talks gives an empty list and returns true. A parse error returns false
     * and leaves the talks loaded before it.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            infos.clear();

            JSONObject jobj = new JSONObject(strJsonFormat);
            if(jobj.has("talks") == true && jobj.isNull("talks") == false)
            {
                JSONArray jarray = jobj.getJSONArray("talks");
                for(int i=0; i<jarray.length(); i++)
                {
                    Talk data = new Talk();
                    // A talk whose own load fails is still added with default fields.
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
