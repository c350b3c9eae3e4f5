/*
 * Drives a RadioStationPlayerService from an Activity and receives the player's PlayerCallback
 * events, turning them into progress dialogs and Callback notifications. startRadio and stopRadio
 * show a spinner and start a thread that waits up to five seconds; playerStarted or playerStopped
 * interrupts that thread, and if neither arrives in time the thread calls them itself, so
 * registered callbacks hear of a start or stop either way. Switching stations while playing is
 * done as a stop, then a start from playerStopped using nextRadioToPlay. Player events are posted
 * through a Handler tied to the thread that built the Player.
 */
package br.com.nortevo.radiovida.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import br.com.nortevo.radiovida.CustomApplication;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.dialogs.ErrorDialog;
import br.com.nortevo.radiovida.models.RadioStation;
import br.com.nortevo.radiovida.services.RadioStationPlayerService;

import com.activeandroid.query.Select;
import com.spoledge.aacplayer.PlayerCallback;

import java.util.HashSet;

public class Player implements PlayerCallback {
    private static final String LOG_TAG = "Player";


    private static final int TIMEOUT_PROGRESS_DIALOG = 5000;
    public RadioStationPlayerService service;
    private Handler handler;
    private ProgressDialog startProgressDialog;
    private ProgressDialog stopProgressDialog;

    private Activity activity;
    private RadioStation nextRadioToPlay;

    private RadioStation selectedRadioStation;

    public static interface Callback{
        public void onRadioPlayerReady(boolean isPlaying);
    }
    /**
     * A set, so adding the same callback twice notifies it once; iteration order is not defined.
     */
    private HashSet<Callback> callbacks = new HashSet<>();
    private Thread startProgressDialogTimeoutThread;
    private Thread stopProgressDialogTimeoutThread;

    public Player(RadioStationPlayerService service,Activity activity){
        this.service = service;
        this.activity = activity;

        // Handler() binds to the constructing thread's Looper, so every posted Runnable below runs
        // on that thread.
        handler = new Handler();
        // Restores the last persisted station, for which Preferences falls back to the first
        // stored station.
        this.selectedRadioStation = new Preferences(this.activity).getCurrentRadioStation();
    }

    public void addCallback(Callback callback){
        callbacks.add(callback);
    }

    public void setSelectedRadio(RadioStation radio){
        this.selectedRadioStation = radio;
    }

    public boolean startRadio() {
        return startRadio(getSelectedRadio());
    }

    /**
     * Returns true only when a start was actually requested; false when the service is missing,
     * when offline, and also while playing, where the station is queued and a stop issued instead.
     */
    public boolean startRadio(RadioStation radioStation) {
        if(this.service == null){
            Log.e(LOG_TAG, "Tried to start radio but the player wasn't created");
            return false;
        }
        boolean ret = false;

        if(this.service.isPlaying()){
            nextRadioToPlay = radioStation;
            this.stopRadio();

        }else{
            if(!CustomApplication.getInstance().isOnline()) {
                CustomApplication.getInstance().showNotConnectedMessage(this.activity);

            }else{
                showStartProgressDialog();
                this.service.start(radioStation);
                // The station is remembered and persisted only after the service was asked to
                // start, so a later startRadio() without arguments resumes it.
                selectedRadioStation = radioStation;
                new Preferences(activity).setCurrentRadioStation(selectedRadioStation);
                ret = true;
            }
        }
        return ret;
    }

    public void stopRadio() {
        if(this.service == null){
            Log.e(LOG_TAG, "Tried to stop radio but the player wasn't created");
            return;
        }

        this.service.stop();
        showStopProgressDialog();

    }

    public boolean isPlaying(){
        if(this.service == null){
            return false;
        }

        return this.service.isPlaying();
    }

    public void playerStarted(){
        // Interrupting the start timeout thread keeps it from firing playerStarted a second time.
        handler.post(new Runnable(){
            @Override
            public void run() {
                if(startProgressDialogTimeoutThread != null){
                    startProgressDialogTimeoutThread.interrupt();
                }
                onRadioStationPlayerReady(true);
            }
        });

    }

    public void playerStopped(final int perf){
        handler.post(new Runnable(){
            @Override
            public void run() {
                if(stopProgressDialogTimeoutThread != null){
                    stopProgressDialogTimeoutThread.interrupt();
                }
                // A queued station means this stop was a switch: start it instead of reporting
                // stopped, then clear the queue.
                if(nextRadioToPlay!=null){
                    startRadio(nextRadioToPlay);
                    nextRadioToPlay = null;
                }else{
                    onRadioStationPlayerReady(false);
                }
            }
        });

    }

    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs){}

    public void onRadioStationPlayerReady(boolean isPlaying) {
        for(Callback c: callbacks) {
            c.onRadioPlayerReady(isPlaying);
        }
    }

    public void playerException(final Throwable t){
        if(t != null)
            Log.e(LOG_TAG, "playerException, message="+t.getMessage());
        else
            Log.e(LOG_TAG, "playerException");
        handler.post(new Runnable(){
            @Override
            public void run() {
                // Stops the service, then closes both dialogs, including the stop spinner
                // stopRadio just opened, and opens ErrorDialog with the player exception message.
                Player.this.stopRadio();
                dismissStartProgressDialog();
                dismissStopProgressDialog();
                Intent dlg = new Intent(Player.this.activity, ErrorDialog.class);
                dlg.putExtra("ErrorMessage", Player.this.activity.getResources().getString(R.string.player_exception_dlg_message));
                Player.this.activity.startActivity(dlg);
            }
        });

    }

    private ProgressDialog createProgressDialog(String sMessage) {

        ProgressDialog progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(sMessage);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Neither back nor an outside touch can close it; only dismiss, called directly or from
        // the timeout thread, does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;

    }

    private void showStartProgressDialog(){
        this.startProgressDialog = createProgressDialog("Iniciando rádio");
        if (this.startProgressDialog != null) {

            this.startProgressDialog.show();
            this.startProgressDialogTimeoutThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean interruped = false;
                    try {
                        // Waits on the Runnable's own monitor, which nothing notifies, so this is
                        // a 5000 ms pause that ends early only by interrupt.
                        synchronized (this) {wait(TIMEOUT_PROGRESS_DIALOG);}
                    }catch (InterruptedException e){
                        Log.i("StartProgressTimeout","Finished with interruption");
                        interruped = true;
                    }
                    dismissStartProgressDialog();
                    // Timing out counts as success: with no interrupt from the player, callbacks
                    // still get onRadioPlayerReady(true).
                    if(!interruped)
                        playerStarted();
                }
            });
            startProgressDialogTimeoutThread.start();
        }
    }

    private void showStopProgressDialog(){
        this.stopProgressDialog = createProgressDialog("Parando rádio");
        if (this.stopProgressDialog != null) {

            stopProgressDialog.show();
            this.stopProgressDialogTimeoutThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean interruped = false;
                    try {
                        synchronized (this) {wait(TIMEOUT_PROGRESS_DIALOG);}
                    }catch (InterruptedException e){
                        Log.i("StopProgressTimeout","Finished with interruption");
                        interruped = true;
                    }
                    dismissStopProgressDialog();
                    // The same rule on the stop side; playerStopped also starts any queued
                    // station.
                    if(!interruped)
                        playerStopped(0);
                }
            });
            stopProgressDialogTimeoutThread.start();
        }
    }

    void dismissStartProgressDialog() {
        if (this.startProgressDialog != null) {
            this.startProgressDialog.dismiss();
            this.startProgressDialog = null;
        }
    }

    void dismissStopProgressDialog() {
        if (this.stopProgressDialog != null) {
            this.stopProgressDialog.dismiss();
            this.stopProgressDialog = null;
        }
    }

    public RadioStation getSelectedRadio() {
        if(selectedRadioStation == null) {
            // Falls back to the first RadioStation row; stays null if the table is empty.
            selectedRadioStation = new Select().from(RadioStation.class).executeSingle();
        }
        return selectedRadioStation;
    }
}
