/*
 * Shows the credits screen. onCreate puts CreditsFragment into the fragment_credits container and
 * records the CREDITS state. The close button finishes the activity only while that state is
 * current.
 */
package br.com.nortevo.radiovida.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.enumerators.CreditsEnum;
import br.com.nortevo.radiovida.fragments.CreditsFragment;

public class CreditsActivity extends BaseChildActivity {

	/** Variaveis de classe. */
	private static final String TAG = "CreditsActivity";

	/** Fragment inicial mostrado ao abrir a tela. */
	private Fragment creditsFragment = new CreditsFragment();
	/** Fragment atualmente mostrado. */
	private Fragment fragment;
	/** Indica p credito atualmente selecionado. */
	private CreditsEnum credits;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_credits;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "OnCreate");
		super.onCreate(savedInstanceState);
		ImageButton close = (ImageButton) findViewById(R.id.credits_bt_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored in any state other than CREDITS, including INFO.
				if (CreditsEnum.CREDITS.equals(credits)) {
					CreditsActivity.this.finish();
				}
			}
		});

		changeFragment();
	}

	/**
	 * Toggles the state. From CREDITS it moves to INFO and keeps whatever fragment `fragment`
	 * already holds. From any other state, including the initial null from onCreate, it moves to
	 * CREDITS and selects creditsFragment. Either way the selected fragment is then shown.
	 */
	private void changeFragment() {
		if (CreditsEnum.CREDITS.equals(this.credits)) {
			this.credits = CreditsEnum.INFO;
		} else {
			this.credits = CreditsEnum.CREDITS;
			this.fragment = this.creditsFragment;
		}
		changeFragment(this.fragment);
	}

	/**
	 * Troca o fragmento atual mostrado.
	 * 
	 * @param newFragment
	 *            Novo fragmento a ser colocado
	 */
	private void changeFragment(Fragment newFragment) {

		// replace removes any fragment already in fragment_credits before adding the new one, so
		// only one is shown. commit schedules the change rather than running it at once.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		transaction.replace(R.id.fragment_credits, newFragment);
		transaction.commit();
	}
}
