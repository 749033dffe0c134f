/*
 * Implements the push client for one game. initialize reads a sender id from the app manifest
 * metadata and a push server base URL from cached or freshly fetched GMC2 settings, then reports
 * success, broadcasts the sender id and starts the background push service. register, update,
 * unregister and getRegistedData each build a device key from the MAC address and send a POST,
 * PUT, DELETE or GET to "<pushUrl>/devices" on a PushThread whose callback reads the reply. They
 * rely on gameCode, pushUrl, logging and storage, which only initialize sets, so initialize has to
 * run first. A first-registration flag in storage lets register proceed only while it is true and
 * update only while it is false; successful register and unregister replies flip it.
 */
package net.zalvovan.m.push.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.NCMService;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;
import net.zalvovan.m.push.impl.network.PushCallback;
import net.zalvovan.m.push.impl.network.PushThread;
import net.zalvovan.m.push.impl.result.ResultImpl;
import net.zalvovan.m.push.impl.storage.SDCardCommonFileStorage;
import net.zalvovan.m.push.impl.storage.SharedPreferencesStorage;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushImpl implements Push {

    /**
     * Sent as "serviceCode" in every request body or query map.
     */
    private String gameCode;
    /**
     * Base URL from the GMC2 "push_url" entry; every request appends "/devices", and startService
     * also hands it to the service and the shared external file.
     */
    private String pushUrl;
    /**
     * When true, each request URL and response body is printed to stdout.
     */
    private boolean logging;

    /**
     * Created in initialize from settingConfig; holds the saved registration id and the
     * first-registration flag that gates register and update.
     */
    private SharedPreferencesStorage storage;

    /**
     * Does nothing; all state is filled in by initialize.
     */
    public PushImpl() {

    }

    @Override
    public void initialize(Context context, SettingConfig settingConfig, String gameCode, boolean logging, InitializeListener initializeListener) {

        this.gameCode = gameCode;
        this.logging = logging;

        PackageManager pm = context.getPackageManager();
        ApplicationInfo app = null;

        // GET_META_DATA is needed for app.metaData to be filled; without it the sender id lookup
        // below would find nothing.
        try {
            app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(app == null) {
            Result result = new ResultImpl(65538, "initialize failure");
            initializeListener.onInitialized(result);
            return;
        }

        // A missing metaData bundle is treated the same as a missing key, and both end
        // initialization with code 65538.
        final String senderId = app.metaData != null ? app.metaData.getString("net.zalvovan.m.push.id") : null;
        if (senderId == null) {
            Result result = new ResultImpl(65538, "initialize failure - senderId is null");
            initializeListener.onInitialized(result);
            return;
        }

        final InitializeListener listener = initializeListener;
        final Context contextFinal = context;
        // Used only when no cached push_url exists; on success with a push_url it repeats the
        // cached path's steps in the same order, passing GMC2's own result object to the listener.
        OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
            @Override
            public void onGetGMC2(Result result, Map<String, String> gmc2) {
                if (result.isSuccess()) {
                    pushUrl = gmc2.get("push_url");

                    if (pushUrl != null) {
                        listener.onInitialized(result);

                        // setPackage limits the broadcast to receivers in this app, so only they
                        // receive the sender id.
                        Intent intent = new Intent("zalvovan.push.action.PUSH_REGISTERED");
                        intent.putExtra("senderId", senderId);
                        intent.setPackage(contextFinal.getPackageName());
                        contextFinal.sendBroadcast(intent);

                        // startService reads the pushUrl field, so it must run after the
                        // assignment above.
                        startService(contextFinal);
                    } else {
                        // GMC2 succeeded but had no "push_url", so initialization fails even
                        // though the fetch itself worked.
                        Result initializeResult = new ResultImpl(65538, "initialize failure");
                        listener.onInitialized(initializeResult);
                    }

                } else {
                    listener.onInitialized(result);
                }

            }
        };

        // Only created once the metadata checks pass; on those early failures storage stays unset.
        storage = new SharedPreferencesStorage(context, settingConfig);

        // The cached map is tried first; a network fetch happens when it is null, empty, or lacks
        // "push_url". With a cached {"push_url": "X"} no request is made and success is reported
        // synchronously.
        Map<String, String> gmc2 = DataManager.loadGMC2(context);
        if(gmc2 == null || gmc2.size() == 0) {
            GMC2Controller gmc2Controller = new GMC2Controller();
            gmc2Controller.getGMC2(context, settingConfig, getGMC2Listener);
        } else {
            pushUrl = gmc2.get("push_url");

            if(pushUrl == null) {
                GMC2Controller gmc2Controller = new GMC2Controller();
                gmc2Controller.getGMC2(context, settingConfig, getGMC2Listener);
            } else {
                // The listener is told before the broadcast and service start, matching the order
                // in the callback path.
                Result result = new ResultImpl(Result.SUCCESS, "initialize success");
                listener.onInitialized(result);

                Intent intent = new Intent("zalvovan.push.action.PUSH_REGISTERED");
                intent.putExtra("senderId", senderId);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);

                startService(context);
            }
        }
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void register(Context context, List<String> cookies, final String registrationId) {

        boolean isFirstPushRegistration = storage.isFirstPushRegistration();
        if (isFirstPushRegistration == false) {
            return;
        }

        String macAddress = DeviceManager.getMacAddress(context);
        // A null key stops the call with only a console message.
        final String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
        if (deviceKey == null) {
            System.out.println("fail to generate a devicekey");
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject pushInformation = new JSONObject();
        try {
            // Registration always sends pushAllowFlag 0 and pushServiceType 2.
            pushInformation.put("pushAllowFlag", 0);
            pushInformation.put("pushServiceType", 2);
            pushInformation.put("serviceCode", gameCode);
            pushInformation.put("deviceKey", deviceKey);
            // The registration id is optional and is left out of the body when null.
            if (registrationId != null) {
                pushInformation.put("pushRegistrationID", registrationId);
            }
            param.put("pushInformation", pushInformation);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        // With push_url "X" the request goes to "X/devices"; the other three request methods use
        // the same URL.
        String url = String.format("%s/devices", pushUrl);
        NetworkEnvironment networkEnvironment = new NetworkEnvironment(url, "POST");

        if (logging == true) {
            System.out.println("url: " + url);
        }

        // Success needs HTTP 200 or 201 and a body errorCode of 0; a missing errorCode reads as -1
        // and counts as failure. Failed replies change nothing, so the flag stays true and the
        // next register call tries again.
        PushThread pushThread = new PushThread(networkEnvironment, null, new PushCallback() {
            @Override
            public void onReceive(int responseCode, String responseData) {
                if (logging == true) {
                    System.out.println("responseData: " + responseData);
                }

                if (HttpStatus.SC_OK == responseCode || HttpStatus.SC_CREATED == responseCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        int errorCode = jsonObject.optInt("errorCode", -1);
                        if (errorCode == 0) {
                            // 기기 등록 성공
                            // -> 1. 푸시 등록 ID 저장
                            // -> 2. 최초 푸시 등록 여부 업데이트
                            storage.saveRegistrationId(registrationId);
                            // Clearing the flag makes further register calls no-ops and lets
                            // update proceed.
                            storage.saveIsFirstPushRegistration(false);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The cookie list is sent under the "Cookie" header; with null no cookie header is added.
        if (cookies != null) {
            pushThread.addCookie("Cookie", cookies);
        }

        // The JSON object is handed to the thread as the request body.
        pushThread.start(param);
    }

    @Override
    public void update(Context context, List<String> cookies, Integer pushAllowFlag, final String registrationId, final UpdatePushListener listener) {

        boolean isFirstPushRegistration = storage.isFirstPushRegistration();
        if (isFirstPushRegistration == true) {
            Result result = new ResultImpl(65539, "push not registered");
            listener.onUpdated(result);
            return;
        }

        String macAddress = DeviceManager.getMacAddress(context);
        final String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
        if (deviceKey == null) {
            System.out.println("fail to generate a devicekey");
            Result result = new ResultImpl(65538, "fail to generate a devicekey");
            listener.onUpdated(result);
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject pushInformation = new JSONObject();
        try {
            pushInformation.put("serviceCode", gameCode);
            pushInformation.put("deviceKey", deviceKey);
            pushInformation.put("pushServiceType", 2);

            // Null pushAllowFlag or registrationId are left out of the body rather than sent as
            // null.
            if (pushAllowFlag != null) {
                pushInformation.put("pushAllowFlag", pushAllowFlag.intValue());
            }

            if (registrationId != null) {
                pushInformation.put("pushRegistrationID", registrationId);
            }

            param.put("pushInformation", pushInformation);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        String url = String.format("%s/devices", pushUrl);
        NetworkEnvironment networkEnvironment = new NetworkEnvironment(url, "PUT");

        if (logging == true) {
            System.out.println("url: " + url);
        }

        PushThread pushThread = new PushThread(networkEnvironment, null, new PushCallback() {
            @Override
            public void onReceive(int responseCode, String responseData) {
                if (logging == true) {
                    System.out.println("responseData: " + responseData);
                }

                if (HttpStatus.SC_OK == responseCode || HttpStatus.SC_CREATED == responseCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        int errorCode = jsonObject.optInt("errorCode", -1);
                        if (errorCode == 0) {
                            // 기기 갱신 성공
                            // -> 1. 푸시 등록 ID 저장
                            if (registrationId != null) {
                                storage.saveRegistrationId(registrationId);
                            }

                            Result result = new ResultImpl(Result.SUCCESS, "success");
                            listener.onUpdated(result);
                        } else {

                            Result result = new ResultImpl(65538, Integer.toString(errorCode));
                            listener.onUpdated(result);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();

                        Result result = new ResultImpl(69634, e.getMessage());
                        listener.onUpdated(result);
                    }
                } else {
                    Result result = new ResultImpl(69633, Integer.toString(responseCode));
                    listener.onUpdated(result);
                }
            }
        });

        if (cookies != null) {
            pushThread.addCookie("Cookie", cookies);
        }

        pushThread.start(param);
    }

    @Override
    public void unregister(Context context, List<String> cookies) {

        String macAddress = DeviceManager.getMacAddress(context);
        final String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
        if (deviceKey == null) {
            System.out.println("fail to generate a devicekey");
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject pushInformation = new JSONObject();
        try {
            pushInformation.put("serviceCode", gameCode);
            pushInformation.put("deviceKey", deviceKey);

            param.put("pushInformation", pushInformation);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        String url = String.format("%s/devices", pushUrl);
        NetworkEnvironment networkEnvironment = new NetworkEnvironment(url, "DELETE");

        if (logging == true) {
            System.out.println("url: " + url);
        }

        PushThread pushThread = new PushThread(networkEnvironment, null, new PushCallback() {
            @Override
            public void onReceive(int responseCode, String responseData) {
                if (logging == true) {
                    System.out.println("responseData: " + responseData);
                }

                if (HttpStatus.SC_OK == responseCode || HttpStatus.SC_CREATED == responseCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        int errorCode = jsonObject.optInt("errorCode", -1);
                        if (errorCode == 0) {
                            // 기기 삭제 성공
                            // -> 1. 푸시 등록 ID 삭제
                            // -> 2. 최초 푸시 등록 여부 업데이트
                            storage.saveRegistrationId(null);
                            // Setting the flag back to true enables register again and makes
                            // update report 65539.
                            storage.saveIsFirstPushRegistration(true);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (cookies != null) {
            pushThread.addCookie("Cookie", cookies);
        }

        pushThread.start(param);
    }

    @Override
    public void getRegistedData(Context context, List<String> cookies, final GetRegistedDataListener listener) {

        String macAddress = DeviceManager.getMacAddress(context);
        final String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
        if (deviceKey == null) {
            System.out.println("fail to generate a devicekey");
            Result result = new ResultImpl(65538, "fail to generate a devicekey");
            listener.onReceived(result, null);
            return;
        }

        // A GET carries a flat string map instead of a JSON body.
        Map<String, String> param = new HashMap<String, String>();
        param.put("deviceKey", deviceKey);
        param.put("serviceCode", gameCode);

        String url = String.format("%s/devices", pushUrl);
        NetworkEnvironment networkEnvironment = new NetworkEnvironment(url, "GET");

        if (logging == true) {
            System.out.println("url: " + url);
        }

        PushThread pushThread = new PushThread(networkEnvironment, null, new PushCallback() {
            @Override
            public void onReceive(int responseCode, String responseData) {
                if (logging == true) {
                    System.out.println("responseData: " + responseData);
                }

                if (HttpStatus.SC_OK == responseCode || HttpStatus.SC_CREATED == responseCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        int errorCode = jsonObject.optInt("errorCode", -1);
                        if (errorCode == 0) {
                            // optJSONObject returns null when "device" is missing or not an
                            // object, so a success result can still carry null data.
                            JSONObject data = jsonObject.optJSONObject("device");

                            Result result = new ResultImpl(Result.SUCCESS, "success");
                            listener.onReceived(result, data);
                        } else {
                            Result result = new ResultImpl(65537, Integer.toString(errorCode));
                            listener.onReceived(result, null);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();

                        Result result = new ResultImpl(69634, e.getMessage());
                        listener.onReceived(result, null);
                    }
                } else {
                    Result result = new ResultImpl(69633, Integer.toString(responseCode));
                    listener.onReceived(result, null);
                }
            }
        });

        if (cookies != null) {
            pushThread.addCookie("Cookie", cookies);
        }

        pushThread.start(param);
    }

    @Override
    public void sendPush() {

    }

    /**
     * Uses a file on external storage shared by apps with this library to settle which package
     * runs the push service. With no file, this app writes its package, URL and version and starts
     * the service. With a file, a recorded version at or above this one wins if its different
     * package is still installed, and this method returns without starting anything; a lower
     * recorded version is taken over. Example: recorded version 3 from another installed app,
     * NCMService.VERSION 2, returns early; VERSION 4 overwrites package and version.
     */
    private void startService(Context context) {
        SDCardCommonFileStorage externalStorage = new SDCardCommonFileStorage();
        String curPackageName = context.getPackageName();

        if (externalStorage.isExistFile() == true) {

            String packageNameFromSDCard = externalStorage.loadPackageName();

            // An empty or missing recorded package ends the method without updating the file or
            // starting the service.
            if (packageNameFromSDCard == null || packageNameFromSDCard.length() == 0) {
                return;
            }

            int recentNcvVersion = externalStorage.loadVersion();
            if (NCMService.VERSION <= recentNcvVersion) {
                if (packageNameFromSDCard.equals(curPackageName) == false) {
                    PackageManager pm = context.getPackageManager();
                    try {
                        // the recorded package is still installed and keeps the service
                        pm.getApplicationInfo(packageNameFromSDCard, 0);
                        return;
                    } catch(PackageManager.NameNotFoundException e) {
                        // The recorded package is no longer installed, so this app takes over the
                        // package name while the recorded higher version is kept.
                        externalStorage.savePackageName(curPackageName);
                    }
                }

            } else {
                externalStorage.savePackageName(curPackageName);
                externalStorage.saveVersion(NCMService.VERSION);
            }

            // Reached when the recorded package is this app or was just replaced, so the file
            // always carries the current push URL before the service starts.
            externalStorage.savePushUrl(pushUrl);

        } else {
            externalStorage.savePackageName(curPackageName);
            externalStorage.savePushUrl(pushUrl);
            externalStorage.saveVersion(NCMService.VERSION);
        }

        String macAddress = DeviceManager.getMacAddress(context);
        final String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);

        // The service gets the push URL and device key as intent extras.
        Intent serviceIntent = new Intent(context, NCMService.class);
        serviceIntent.putExtra("pushUrl", pushUrl);
        serviceIntent.putExtra("deviceKey", deviceKey);
        context.startService(serviceIntent);
    }
}
