package com.dratetia.libraries.clinfo.model;

import com.dratetia.support.clad.model.AdModel;

/**
 * Ad slot in the info list. isReq is set once the ad was requested; ad holds the loaded ad.
 */
public class InformationFlowItem {

    public boolean isReq;

    public AdModel ad;
}
