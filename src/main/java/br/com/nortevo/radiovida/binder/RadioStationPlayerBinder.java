package br.com.nortevo.radiovida.binder;

import android.os.Binder;

import br.com.nortevo.radiovida.services.RadioStationPlayerService;

/**
 * Local binder that hands the service itself to the bound activity.
 */
public class RadioStationPlayerBinder extends Binder {

    private final RadioStationPlayerService service;

    public RadioStationPlayerBinder(RadioStationPlayerService service) {
        this.service = service;
    }

    public RadioStationPlayerService getService() {
        return service;
    }
}
