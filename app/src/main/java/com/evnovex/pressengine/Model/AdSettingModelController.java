package com.evnovex.pressengine.Model;

import com.evnovex.pressengine.Model.FeedItems.AdSettingItem;
import com.evnovex.pressengine.Networking.NetworkController;

import java.util.ArrayList;
import java.util.List;

public class AdSettingModelController {
    private static AdSettingModelController instance;
    /**
     * The feed's ad slots as last received; empty until the first answer.
     */
    private List<AdSettingItem> adSettingItems = new ArrayList<>();

    private AdSettingModelController(){

    }

    public static synchronized AdSettingModelController getInstance(){
        if(instance == null)
            instance = new AdSettingModelController();
        return instance;


    }

    /**
     * Replaces the shared instance outright, including with null, in which case the next
     * getInstance call builds a fresh one.
     */
    public static void setInstance(AdSettingModelController controller){
        instance=controller;
    }

    /**
     * Delegates to the network layer's singleton; the answer comes back through
     * setAdSettingItems.
     */
    public void requestAdSettingItems() {
        NetworkController.getInstance().requestAdSettingItems();
    }

    public List<AdSettingItem> getAdSettingItems() {
        return adSettingItems;
    }

    public void setAdSettingItems(List<AdSettingItem> adSettingItems) {
        this.adSettingItems = adSettingItems;
    }
}
