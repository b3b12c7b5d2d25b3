package com.lanmera.sdk.sdk.ad;

/**
 * The ad calls the game makes through XASdkAD.
 */
public abstract class AdCtrl {

    /** Shows the banner: position 0 is the top, any other the bottom. */
    public abstract void showBanner(int pos);

    public abstract void hideBanner();

    public abstract void showInters();
}
