/*
 * Bridges Play Asset Delivery to the SDK's pad plugin interface: it fetches asset packs, cancels
 * or removes them, looks up where their assets are stored, and reports progress to one registered
 * IAssetDelivery listener. init must run first, because it creates the AssetPackManager that every
 * other method checks for null, and it registers the state listener that streams download
 * progress. Each report is built in the shared resultParams map, which is cleared and refilled
 * every time, and is sent as the status code plus the map's toString text. Completed, failed,
 * canceled and not-installed outcomes are also sent to EasyPlatform's tracker through trackEvent.
 */
package com.ey.sdk.pad.google;

import android.content.Context;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IAssetDelivery;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBPad;
import com.ey.sdk.base.pub.EasyPlatform;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Play Asset Delivery implementation of IBPad. Callers pass several pack names as one string
 * separated by ';' only to requestAssetDelivery.
 */
public class GooglePad extends IBPad {

    /**
     * Stays null until init succeeds. cancelPack, removePack, requestAssetDelivery and
     * getAssetPath then do nothing, apart from the "" result and a warning from getAssetPath.
     */
    public AssetPackManager assetPackManager;
    /**
     * One raw map reused by every report. Because it is cleared and refilled before each
     * onPadResult call, the string a listener receives holds only that report's keys, such as
     * {status=pending, packName=x}. Key order follows HashMap, not insertion.
     */
    public final HashMap resultParams = new HashMap();
    /**
     * While this is null, state changes are only logged, and trackEvent is not called either,
     * since every report and track call sits inside the same null check.
     */
    public IAssetDelivery padListener;

    /**
     * Builds a JSON object with the pack name, a readable state and the numeric status as text,
     * and tracks it as "pad_event" with id 10. putOpt leaves out any key whose value is null.
     * Exceptions are printed and swallowed, so tracking can never break a status callback.
     */
    public static void trackEvent(GooglePad pad, String pack_name, String pad_state, String pad_msg) {
        try {
            JSONObject param = new JSONObject();
            param.putOpt("pad_pack_name", pack_name);
            param.putOpt("pad_state", pad_state);
            param.putOpt("pad_msg", pad_msg);
            Log.i("pad event ================================== param : " + param);
            EasyPlatform.getInstance().track(10, "pad_event", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before the other methods. The application context is used, so the manager does not
     * hold on to a short-lived Activity. Any exception is printed and leaves assetPackManager
     * null, which silently turns the other methods into no-ops.
     */
    @Override
    public void init(Context context, EasyParams easyParams) {
        try {
            Log.i("pad ========================= ========================== ============================ init");
            assetPackManager = AssetPackManagerFactory.getInstance(context.getApplicationContext());
            // This listener receives progress for every pack the manager handles, including packs
            // fetched by requestAssetDelivery. It is registered once here and never unregistered.
            assetPackManager.registerListener(new AssetPackStateUpdateListener() {
                @Override
                public void onStateUpdate(AssetPackState assetPackState) {
                    // Each branch reports the raw status int as its code, with a text status. Only
                    // the downloading, transferring and completed branches add progress figures;
                    // the others send just status and packName.
                    switch (assetPackState.status()) {
                        case AssetPackStatus.PENDING:
                            Log.d(String.format("Asset Pack(%s) status PENDING", assetPackState.name()));
                            if (padListener != null) {
                                resultParams.clear();
                                resultParams.put("status", "pending");
                                resultParams.put("packName", assetPackState.name());
                                // The code argument is the AssetPackStatus int turned into a
                                // string, so listeners must compare it against those constants'
                                // values.
                                padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                            }
                            break;
                        case AssetPackStatus.DOWNLOADING:
                            Log.d(String.format("Asset Pack(%s) status DOWNLOADING\n%s\n%s",
                                    assetPackState.name(), " - totalBytesToDownload = " + assetPackState.totalBytesToDownload(), " - bytesDownloaded = " + assetPackState.bytesDownloaded()));
                            if (padListener != null) {
                                resultParams.clear();
                                resultParams.put("status", "downloading");
                                resultParams.put("packName", assetPackState.name());
                                resultParams.put("totalBytesToDownload", assetPackState.totalBytesToDownload() + "");
                                resultParams.put("bytesDownloaded", assetPackState.bytesDownloaded() + "");
                                padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                            }
                            break;
                        case AssetPackStatus.TRANSFERRING:
                            Log.d(String.format("Asset Pack(%s) status TRANSFERRING\n%s",
                                    assetPackState.name(), " - transferProgressPercentage = " + assetPackState.transferProgressPercentage()));

                            if (padListener != null) {
                                resultParams.clear();
                                resultParams.put("status", "transferring");
                                resultParams.put("packName", assetPackState.name());
                                resultParams.put("transferProgressPercentage", assetPackState.transferProgressPercentage() + "");
                                padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                            }
                            break;
                        case AssetPackStatus.COMPLETED:
                            Log.d(String.format("Asset Pack(%s) status COMPLETED\n%s\n%s\n%s",
                                    assetPackState.name(), " - totalBytesToDownload = " + assetPackState.totalBytesToDownload(),
                                    " - bytesDownloaded = " + assetPackState.bytesDownloaded(), " - transferProgressPercentage = " + assetPackState.transferProgressPercentage()));
                            if (padListener != null) {
                                resultParams.clear();
                                resultParams.put("status", "completed");
                                resultParams.put("packName", assetPackState.name());
                                resultParams.put("totalBytesToDownload", assetPackState.totalBytesToDownload() + "");
                                resultParams.put("bytesDownloaded", assetPackState.bytesDownloaded() + "");
                                resultParams.put("transferProgressPercentage", assetPackState.transferProgressPercentage() + "");
                                padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                                // Completed, failed, canceled and not-installed states are also
                                // tracked. Pending, downloading, transferring, waiting-for-wifi
                                // and unknown states are only reported to the listener.
                                trackEvent(GooglePad.this, assetPackState.name(), "completed", assetPackState.status() + "");
                            }
                            break;
                        case AssetPackStatus.FAILED:
                            Log.d(String.format("Asset Pack(%s) status FAILED", assetPackState.name()));
                            if (padListener != null) {
                                resultParams.clear();
                                resultParams.put("status", "failed");
                                resultParams.put("packName", assetPackState.name());
                                padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                                trackEvent(GooglePad.this, assetPackState.name(), "failed", assetPackState.status() + "");
                            }
                            break;
                        case AssetPackStatus.CANCELED:
                            Log.e(String.format("Asset Pack(%s) status CANCELED", assetPackState.name()));
                            if (padListener != null) {
                                resultParams.clear();
                                resultParams.put("status", "cancel");
                                resultParams.put("packName", assetPackState.name());
                                padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                                trackEvent(GooglePad.this, assetPackState.name(), "cancel", assetPackState.status() + "");
                            }
                            break;
                        case AssetPackStatus.WAITING_FOR_WIFI:
                            Log.e(String.format("Asset Pack(%s) status WAITING_FOR_WIFI", assetPackState.name()));
                            if (padListener != null) {
                                resultParams.clear();
                                resultParams.put("status", "wait wifi");
                                resultParams.put("packName", assetPackState.name());
                                padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                            }
                            break;
                        case AssetPackStatus.NOT_INSTALLED:
                            Log.d(String.format("Asset Pack(%s) status NOT_INSTALLED", assetPackState.name()));
                            if (padListener != null) {
                                resultParams.clear();
                                resultParams.put("status", "not installed");
                                resultParams.put("packName", assetPackState.name());
                                padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                                trackEvent(GooglePad.this, assetPackState.name(), "not installed", assetPackState.status() + "");
                            }
                            break;
                        case AssetPackStatus.UNKNOWN:
                            Log.e(String.format("Asset Pack(%s) status UNKNOWN", assetPackState.name()));
                            if (padListener != null) {
                                resultParams.clear();
                                resultParams.put("status", "unknown");
                                resultParams.put("packName", assetPackState.name());
                                padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the whole argument as a one-element list. Unlike requestAssetDelivery, it does not
     * split on ';', so "a;b" is treated as a single pack name.
     */
    @Override
    public void cancelPack(String packNames) {
        Log.d("asset pack manager =================  cancel pack");
        if (assetPackManager != null) {
            assetPackManager.cancel(Arrays.asList(packNames));
        }
    }

    /**
     * Returns "" rather than null when the manager is missing or getPackLocation returns null, for
     * example when the pack is not on the device. Callers should treat an empty result as "not
     * available".
     */
    @Override
    public String getAssetPath(String packName) {
        Log.d("pad asset pack getPath ================= packName:" + packName);
        String assetPath = "";
        if (assetPackManager == null) {
            Log.w("asset pack manager is null");
        } else {
            AssetPackLocation assetPack = assetPackManager.getPackLocation(packName);
            if (assetPack != null) {
                assetPath = assetPack.assetsPath();
                Log.d("pad asset pack ================= path:" + assetPath);
            } else {
                Log.w("asset pack path is null");
            }
        }
        return assetPath;
    }

    /**
     * Like cancelPack, it uses the argument as one pack name without splitting it. It does nothing
     * before init.
     */
    @Override
    public void removePack(String packNames) {
        Log.d("asset pack manager =================  remove pack");
        if (assetPackManager != null) {
            assetPackManager.removePack(packNames);
        }
    }

    /**
     * Queries the current states of the listed packs and starts fetching them. A null or empty
     * argument, or a missing manager, returns without any callback to the listener.
     */
    @Override
    public void requestAssetDelivery(final String packNames) {
        Log.d("pad download ========================= asset pack name " + packNames);
        if (assetPackManager != null && !TextUtils.isEmpty(packNames)) {
            // Pack names are separated by ';'
            assetPackManager.getPackStates(Arrays.asList(packNames.split(";"))).addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
                @Override
                public void onComplete(Task<AssetPackStates> task) {
                    // Starts as the full input string so that the error reports below have a name.
                    // It is overwritten with each pack's name inside the loop, so an exception
                    // thrown mid-loop reports the last pack reached rather than the whole input.
                    String key = packNames;
                    try {
                        Log.i("pad get asset pack states on complete");
                        // getResult throws if the query task failed, and that lands in the catch
                        // below as code "-100".
                        Map<String, AssetPackState> stateMap = task.getResult().packStates();
                        if (stateMap != null && stateMap.size() > 0) {
                            for (Map.Entry<String, AssetPackState> entry : stateMap.entrySet()) {
                                AssetPackState assetPackState = entry.getValue();
                                key = assetPackState.name();
                                Log.e("pack data msg :" + String.format("asset pack(%s) status = %d\n%s\n%s\n%s", assetPackState.name(),
                                        assetPackState.status(), " - totalBytesToDownload = " + assetPackState.totalBytesToDownload(),
                                        " - bytesDownloaded = " + assetPackState.bytesDownloaded(),
                                        " - transferProgressPercentage = " + assetPackState.transferProgressPercentage()));

                                // Only completed and not-installed states are reported from this
                                // snapshot. Packs that are pending or in progress get their
                                // updates from the listener registered in init once fetch starts.
                                if (AssetPackStatus.COMPLETED == assetPackState.status()) {
                                    Log.i("asset pack downloaded and transfer");
                                    if (padListener != null) {
                                        resultParams.clear();
                                        resultParams.put("status", "completed");
                                        resultParams.put("packName", assetPackState.name());
                                        resultParams.put("totalBytesToDownload", assetPackState.totalBytesToDownload() + "");
                                        resultParams.put("bytesDownloaded", assetPackState.bytesDownloaded() + "");
                                        resultParams.put("transferProgressPercentage", assetPackState.transferProgressPercentage() + "");
                                        padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                                        trackEvent(GooglePad.this, assetPackState.name(), "completed", assetPackState.status() + "");
                                    }
                                } else if (AssetPackStatus.NOT_INSTALLED == assetPackState.status()) {
                                    Log.i("asset pack not installed");
                                    if (padListener != null) {
                                        resultParams.clear();
                                        resultParams.put("packName", assetPackState.name());
                                        resultParams.put("status", "not installed");
                                        padListener.onPadResult(assetPackState.status() + "", resultParams.toString());
                                        trackEvent(GooglePad.this, assetPackState.name(), "not installed", assetPackState.status() + "");
                                    }
                                }
                            }
                        } else {
                            // An empty or null state map is reported once, under code "-1", with
                            // the original ';'-joined input as packName.
                            if (padListener != null) {
                                resultParams.clear();
                                resultParams.put("packName", key);
                                resultParams.put("status", "size 0");
                                padListener.onPadResult("-1", resultParams.toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions, including a failed state query, are reported under code
                        // "-100" rather than as an AssetPackStatus value.
                        if (padListener != null) {
                            resultParams.clear();
                            resultParams.put("packName", key);
                            resultParams.put("status", "exception");
                            padListener.onPadResult("-100", resultParams.toString());
                        }
                    }
                }
            });
            // Called right after the completion listener is attached, without waiting for the
            // state query. Fetch progress therefore arrives through the init listener, possibly
            // interleaved with the snapshot reports above, and both write to the shared
            // resultParams.
            assetPackManager.fetch(Arrays.asList(packNames.split(";")));
        }
    }

    /**
     * Can be called before or after init, since both the state listener and the snapshot callback
     * read this field each time they report.
     */
    @Override
    public void setPadListener(IAssetDelivery padListener) {
        this.padListener = padListener;
    }
}
