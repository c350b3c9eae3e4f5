package br.com.nortevo.radiovida.listeners;

public interface YouTubeListener {

    /**
     * @param urlVideo the bare video id
     */
    void onYouTubeLinkClicked(String urlVideo);
}
