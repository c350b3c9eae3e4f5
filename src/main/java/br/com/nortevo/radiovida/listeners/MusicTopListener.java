/*
 * Callback for sharing one Music entry from the most requested list.
 */
package br.com.nortevo.radiovida.listeners;

import br.com.nortevo.radiovida.models.Music;

public interface MusicTopListener {

    void onShareClicked(Music music);
}
