package br.com.nortevo.radiovida.listeners;

import br.com.nortevo.radiovida.controller.Controller;

/**
 * Outcome of a controller request, delivered on the thread that started it.
 */
public interface ControllerListener<T> {

    void onRequestFinished(Controller<T> controller);

    void onRequestError(Throwable exception);
}
