package com.evnovex.pressengine.Model;

import com.evnovex.pressengine.Networking.NetworkController;

public class AdSettingModelController {
    private static AdSettingModelController instance;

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
     * Delegates to the network layer's singleton; this class keeps no state of its own.
     */
    public void requestAdSettingItems() {
        NetworkController.getInstance().requestAdSettingItems();
    }
}
