package net.zalvovan.m.platform.network.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupList extends IDarMsg
{
    public List<Group> infos = new ArrayList<Group>();

    public String GetMessageName()
    {
        return "GroupList";
    }

    /**
     * Copies each Group into a fresh instance, so the two lists never share items.
     */
    public boolean Copy(IDarMsg rhs)
    {
        if(rhs == null || this == rhs)
            return false;

        GroupList obj = (GroupList)rhs;

        infos.clear();

        for(int i=0; i<obj.infos.size(); i++)
        {
            Group data = new Group();
            data.Copy(obj.infos.get(i));

            infos.add(data);
        }

        return true;
    }

    /**
     * A missing or null groups gives an empty list and returns true. On a parse error, infos holds
     * only the groups read so far.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        try
        {
            infos.clear();

            JSONObject jobj = new JSONObject(strJsonFormat);
            if(jobj.has("groups") == true && jobj.isNull("groups") == false)
            {
                JSONArray jarray = jobj.getJSONArray("groups");
                for(int i=0; i<jarray.length(); i++)
                {
                    Group data = new Group();
                    // The result is ignored, so a group that fails to load is still added.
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
