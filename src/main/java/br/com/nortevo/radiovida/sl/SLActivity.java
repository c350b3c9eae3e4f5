package br.com.nortevo.radiovida.sl;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every activity of the app.
 */
public class SLActivity extends AppCompatActivity {
}
