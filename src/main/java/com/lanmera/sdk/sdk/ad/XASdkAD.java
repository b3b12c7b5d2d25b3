package com.lanmera.sdk.sdk.ad;

import com.lanmera.sdk.sdk.plugs.IAdPlug;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's entry to the ads: it passes each call to the controller of every ad plug.
 */
public class XASdkAD {

    private static final XASdkAD inst = new XASdkAD();

    public static XASdkAD Inst() {
        return inst;
    }

    // One plug of each kind: a plug that registers again replaces its earlier instance.
    private final Map<String, IAdPlug> plugs = new LinkedHashMap<>();

    public void addPlug(IAdPlug plug) {
        // Keyed by class name. LinkedHashMap keeps a replaced plug at its first place in the
        // order.
        plugs.put(plug.getClass().getName(), plug);
    }

    public void showBanner(int pos) {
        // With no plug registered, every call here does nothing.
        for (IAdPlug plug : plugs.values()) {
            plug.getCtrl().showBanner(pos);
        }
    }

    public void hideBanner() {
        for (IAdPlug plug : plugs.values()) {
            plug.getCtrl().hideBanner();
        }
    }

    public void showInters() {
        for (IAdPlug plug : plugs.values()) {
            plug.getCtrl().showInters();
        }
    }
}
