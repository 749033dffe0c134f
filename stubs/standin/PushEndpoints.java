/*
 * Stand-in for the push server of the game platform (part of PlatformServer): devices register,
 * change and leave under {push_url}/devices, and the polling service of the device fetches its
 * messages from {push_url}/messages?deviceKey=... . Messages are queued by tests or the start
 * (send) and each is handed out once. Devices and queues are kept in memory.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushEndpoints {
	/** How often this server asks a device to poll for its messages. */
	static final int POLL_SECONDS = 2;
	/** The registered devices by serviceCode and deviceKey ("code key"), in the form GET answers. */
	public final Map<String, JSONObject> devices = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	private final Map<String, List<JSONObject>> queues = new HashMap<String, List<JSONObject>>();

	PushEndpoints(final PlatformServer server) {
		server.route("/push/devices", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				JSONObject info = "GET".equals(request.method) ? new JSONObject(request.params)
						: new JSONObject(request.body).getJSONObject("pushInformation");
				String key = info.optString("serviceCode") + " " + info.optString("deviceKey");
				if (info.optString("serviceCode").isEmpty() || info.optString("deviceKey").isEmpty()) {
					return PlatformServer.Response.json(200, "{\"errorCode\":1}");
				}
				JSONObject device = devices.get(key);
				if ("POST".equals(request.method)) {
					device = new JSONObject().put("ServiceCode", info.getString("serviceCode"))
							.put("DeviceKey", info.getString("deviceKey"));
					devices.put(key, device);
				} else if (device == null) {
					return PlatformServer.Response.json(200, "{\"errorCode\":2}");
				}
				if ("DELETE".equals(request.method)) {
					devices.remove(key);
				} else if ("GET".equals(request.method)) {
					return PlatformServer.Response.json(200, new JSONObject().put("errorCode", 0).put("device", device));
				} else {
					device.put("PushServiceType", info.optInt("pushServiceType", device.optInt("PushServiceType")));
					device.put("PushAllowFlag", info.optInt("pushAllowFlag", device.optInt("PushAllowFlag")));
					device.put("PushRegistrationID", info.opt("pushRegistrationID"));
					device.put("Cn", server.sign.cnOf(request));
				}
				return PlatformServer.Response.json(200, "{\"errorCode\":0}");
			}
		});
		server.route("/push/messages", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String deviceKey = request.params.get("deviceKey");
				if (deviceKey == null) {
					return PlatformServer.Response.json(200, "{\"errorCode\":1}");
				}
				List<JSONObject> queue;
				synchronized (queues) {
					queue = queues.remove(deviceKey);
				}
				return PlatformServer.Response.json(200, new JSONObject().put("errorCode", 0)
						.put("intervalSeconds", POLL_SECONDS)
						.put("messages", new JSONArray(queue == null ? new ArrayList<JSONObject>() : queue)));
			}
		});
	}

	/**
	 * Queues a message of the app (its sender id, serviceUid) for a device registered under the
	 * service code, unless the device turned push off (PushAllowFlag 1). The payload's keys become
	 * the extras that reach the app. Returns whether it was queued.
	 */
	public boolean send(String serviceCode, String deviceKey, String serviceUid, JSONObject payload) throws Exception {
		JSONObject device = devices.get(serviceCode + " " + deviceKey);
		if (device == null || device.optInt("PushAllowFlag") != 0) {
			return false;
		}
		JSONObject message = new JSONObject().put("ServiceUid", serviceUid)
				.put("CreationDate", new Date().toString()).put("Payload", payload.toString());
		synchronized (queues) {
			List<JSONObject> queue = queues.get(deviceKey);
			if (queue == null) {
				queue = new ArrayList<JSONObject>();
				queues.put(deviceKey, queue);
			}
			queue.add(message);
		}
		return true;
	}
}
