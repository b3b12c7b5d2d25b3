package com.lanmera.sdk.sdk.plugs;

import com.lanmera.sdk.sdk.ad.AdCtrl;

/**
 * An ad plug, registered with XASdkAD, which passes the game's ad calls to its controller.
 */
public interface IAdPlug {

    /**
     * XASdkAD asks for this again on every ad call and does not keep it.
     */
    AdCtrl getCtrl();
}
