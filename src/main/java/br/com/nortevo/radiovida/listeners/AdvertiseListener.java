/*
 * Callbacks reporting whether the advertises download finished or failed.
 */
package br.com.nortevo.radiovida.listeners;

public interface AdvertiseListener {

    void onAdvertisesDownloadFinished();

    void onErrorDownloadingAdvertises();
}
