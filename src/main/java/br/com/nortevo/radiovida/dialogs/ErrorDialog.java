/*
 * Shows an error message passed in the launching Intent under ERROR_MESSAGE on a dialog-styled
 * screen. When the extra is missing it logs and falls back to a fixed text. The OK button only
 * finishes the activity, so control returns to the screen that started it.
 */
package br.com.nortevo.radiovida.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.sl.SLTrackableActivity;

/**
 * 
 * Activity auxiliar que funciona como dialog de erro.
 * 
 */
public class ErrorDialog extends SLTrackableActivity {
    
    /**
     * Key that callers must use when putting the message into the Intent.
     */
    public static final String ERROR_MESSAGE = "ErrorMessage";
    private String message;
    private static final String TAG = "ErrorDialog";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_dialog);
        
        Intent intent = getIntent();
        if (intent != null) {
            message = intent.getStringExtra(ERROR_MESSAGE);
        }
        // Covers both a null Intent and an Intent that lacks the extra.
        if (message == null) {
            Log.e(TAG, "ErrorDialog called without message");
            message = "Erro desconhecido.";
        }

        TextView errorTextView = (TextView) findViewById(R.id.error_dialog_message);
        // The text is set only if the layout actually contains the message view.
        if (errorTextView != null) {
            errorTextView.setText(message);
        }

        Button okButton = (Button) findViewById(R.id.error_dialog_ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public String getActivityNameForAnalytics() {
        return "Tela de erro";
    }

}
