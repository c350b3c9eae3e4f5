/*
 * Callback for a share action on one agenda Event.
 */
package br.com.nortevo.radiovida.listeners;

import br.com.nortevo.radiovida.models.Event;

public interface AgendaListener {

    void onShareClicked(Event event);
}
