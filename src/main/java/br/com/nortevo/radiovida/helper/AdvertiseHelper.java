/*
 * Process-wide holder that downloads the advertise list through an AdvertiseController and passes
 * its completion or error on to every registered AdvertiseListener. It registers itself as the
 * controller's listener, so a call to downloadAdvertise leads to onRequestFinished or
 * onRequestError, after which the lookups by type read the items of the latest controller.
 */
package br.com.nortevo.radiovida.helper;

import android.app.Activity;

import br.com.nortevo.radiovida.controller.AdvertiseController;
import br.com.nortevo.radiovida.controller.Controller;
import br.com.nortevo.radiovida.listeners.AdvertiseListener;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.Advertise;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseHelper implements ControllerListener<Advertise> {

    private static AdvertiseHelper instance;
    private List<AdvertiseListener> listeners = new ArrayList<>();
    private AdvertiseController controller;

    private AdvertiseHelper() {
    }

    public static AdvertiseHelper getInstance() {
        if (instance == null) {
            instance = new AdvertiseHelper();
        }
        return instance;
    }

    public void addListener(AdvertiseListener listener) {
        listeners.add(listener);
    }

    public void downloadAdvertise(Activity activity) {
        // Each call replaces the previous controller, so later lookups see only the newest
        // request's items.
        controller = new AdvertiseController(activity, this);
        controller.get();
    }

    @Override
    public void onRequestFinished(Controller<Advertise> controller) {
        for(AdvertiseListener listener: listeners) {
            listener.onAdvertisesDownloadFinished();
        }
    }

    @Override
    public void onRequestError(Throwable error) {
        for(AdvertiseListener listener: listeners) {
            listener.onErrorDownloadingAdvertises();
        }
    }

    public Advertise getFacebookAdvertise() {
        return getAdvertise("facebook");
    }

    public Advertise getSplashScreenAdvertise() {
        return getAdvertise("splash");
    }

    private Advertise getAdvertise(String type) {
        // Returns null before any download, while items are null, or when no type matches; the
        // first match wins, since compareTo is 0 only for equal strings.
        if (controller != null && controller.getItems() != null) {
            for (Advertise advertise: controller.getItems()) {
                if (advertise.getType().compareTo(type) == 0) {
                    return advertise;
                }
            }
        }
        return null;
    }
}
