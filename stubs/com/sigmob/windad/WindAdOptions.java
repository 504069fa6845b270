// Stand-in for the Sigmob SDK's com.sigmob.windad.WindAdOptions.
package com.sigmob.windad;

public class WindAdOptions {
    public WindCustomController customController;

    /**
     * App id and key are ignored.
     */
    public WindAdOptions(String appId, String appKey) {
    }

    public void setCustomController(WindCustomController controller) {
        customController = controller;
    }
}
