/*
 * Callback that receives the url of a tapped image.
 */
package br.com.nortevo.radiovida.listeners;

public interface InstagramListener {

    void onImageClicked(String imageUrl);
}
