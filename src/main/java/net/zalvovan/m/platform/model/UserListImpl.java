/*
 * User list serialized as a JSON object with a single "userList" array, each element parsed into a
 * new UserImpl through ModelFactory.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListImpl implements UserList {
    public static final String USER_LIST = "userList";

    /**
     * Public, so it can be reached directly as well as through the setter; it stays null until
     * fromJSONObject or setUserList assigns it.
     */
    public List<User> userList;

    @Override
    public void fromJSONObject(JSONObject jsonObject) throws JSONException {
        if (userList == null) userList = new ArrayList<User>();
        userList.clear();
        if (!jsonObject.isNull(USER_LIST)) {
            JSONArray userListJSONArray = jsonObject.getJSONArray(USER_LIST);
            int length = userListJSONArray.length();
            for (int i = 0; i < length; i++) {
                User user = ModelFactory.createUser();
                user.fromJSONObject(userListJSONArray.getJSONObject(i));
                userList.add(user);
            }
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONArray userListJSONArray = new JSONArray();
        if (userList != null) for (User user : userList) userListJSONArray.put(user.toJSONObject());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(USER_LIST, userListJSONArray);
        return jsonObject;
    }

    @Override
    public List<User> getUserList() {
        return userList;
    }

    @Override
    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
