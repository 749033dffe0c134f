package net.zalvovan.m.platform.network.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedGroupList extends IDarMsg
{
    public List<FixedGroup> infos = new ArrayList<FixedGroup>();

    public String GetMessageName()
    {
        return "FixedGroupList";
    }

    /**
     * Rebuilds infos from new FixedGroup copies. Later edits to items in either list do not reach
     * the other.
     */
    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        FixedGroupList obj = (FixedGroupList)rhs;

        infos.clear();

        for(int i=0; i<obj.infos.size(); i++)
        {
            FixedGroup data = new FixedGroup();
            data.Copy(obj.infos.get(i));

            infos.add(data);
        }

        return true;
    }

    /**
     * infos is cleared first. A missing or null fixedGroups gives an empty list and returns true.
     * A parse error returns false and may leave a partial list.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            infos.clear();

            JSONObject jobj = new JSONObject(strJsonFormat);
            if(jobj.has("fixedGroups") == true && jobj.isNull("fixedGroups") == false)
            {
                JSONArray jarray = jobj.getJSONArray("fixedGroups");
                for(int i=0; i<jarray.length(); i++)
                {
                    FixedGroup data = new FixedGroup();
                    // The item's return value is ignored. An element that fails to parse is still
                    // added with its default fields.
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
