package net.zalvovan.m.platform.api.model.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that reads itself from and writes itself to a JSON object.
 */
public interface JSONConvertable {
	void fromJSONObject(JSONObject jsonObject) throws JSONException;

	JSONObject toJSONObject() throws JSONException;
}
