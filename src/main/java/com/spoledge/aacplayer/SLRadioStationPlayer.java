/*
 * Plays one radio stream at a time through an AACPlayer and tracks the current station name and a
 * playing flag. start stops any previous player, then builds a fresh ArrayAACPlayer with the
 * stored callback and begins asynchronous playback of the URL.
 */
package com.spoledge.aacplayer;

import android.util.Log;

public class SLRadioStationPlayer {
	private static final String TAG = "SLRadioStationPlayer";
	
    /* AACPlayer */
    private AACPlayer m_player;
    
    /* Player callback for statuses */
    private PlayerCallback m_callback;
    
    private String m_nameRadioPlaying;
    private boolean m_isPlaying=false;
    
    private static int BUFFER_AUDIO = 1500;
    private static int BUFFER_DECODE = 700;

    /**
     * Stored for later players and also applied to the current one if it exists.
     */
    public void setCallback(PlayerCallback callback){
    	m_callback = callback;
    	if(null != m_player){
    		m_player.setPlayerCallback(m_callback);
    	}
    }
  
    public void start(String name, String radioUrl) {

    	Log.i(TAG, "Start player, url="+radioUrl);
    	// Releases the previous player before it is replaced. Without this step the old stream
    	// would keep running with no reference left to stop it.
    	stop();
    	
    	m_player = new ArrayAACPlayer(ArrayDecoder.create(2), 
    			m_callback, BUFFER_AUDIO, BUFFER_DECODE);
		
    	m_player.playAsync(radioUrl);
    	
    	m_nameRadioPlaying=name;
    	// Set as soon as playAsync returns. It reflects the last start or stop request, not
    	// whether audio is actually playing.
    	m_isPlaying=true;
    	
    }
    
    
    public void stop(){
    	if(null!=m_player){
    		Log.i(TAG, "Stop player");
    		m_player.stop();
    		m_player=null;
    		m_nameRadioPlaying=null;
    	}
    	// Cleared even when there was no player, so stop can be called at any time.
    	m_isPlaying=false;
    }
    

    public boolean isPlaying() {
    	return m_isPlaying;
    }
    
    public String getNameRadioPlaying(){
    	return m_nameRadioPlaying;
    }
}
