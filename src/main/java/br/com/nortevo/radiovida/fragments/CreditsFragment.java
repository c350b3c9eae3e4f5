/*
 * Credits screen that fills two texts and wires three buttons. Two of them open WebViewActivity
 * with a page address under "WebViewUrl", and the third opens ContactActivity with a contact
 * address and a subject.
 */
package br.com.nortevo.radiovida.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.ContactActivity;
import br.com.nortevo.radiovida.activities.WebViewActivity;

public class CreditsFragment extends BaseFragment {

    public static final String TAG = "CreditsFragment";

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates directly instead of calling super.onCreateView, so BaseFragment's setTitle step
        // does not run for this screen.
        View view = inflater.inflate(getLayoutID(), container, false);

        TextView creditsTextApp = (TextView) view.findViewById(R.id.credits_text_app);
        // Both texts are set in code, replacing whatever the layout defines.
        creditsTextApp.setText("O aplicativo Onda Azul foi desenvolvido pela Exemplo Apps.");

        TextView creditsText = (TextView) view.findViewById(R.id.credits_text);
        creditsText.setText("Gostou do aplicativo?\nAproveite para curtir nossa página no Facebook e ficar por dentro das novidades.");

        ImageButton creditsBtnLike = (ImageButton) view.findViewById(R.id.credits_btn_like);
        creditsBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity must read the address under the key "WebViewUrl"; the site
                // button below uses the same key.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("WebViewUrl", "http://m.facebook.com/exemploapps");
                startActivity(intent);
            }
        });

        ImageButton creditsBtnSite = (ImageButton) view.findViewById(R.id.credits_btn_site);
        creditsBtnSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("WebViewUrl", "http://www.exemploapps.example");
                startActivity(intent);
            }
        });

        ImageButton creditsBtnEmail = (ImageButton) view.findViewById(R.id.credits_btn_email);
        creditsBtnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ContactActivity receives the form address under "Contact" and the subject text
                // under "Subject".
                Intent intent = new Intent(getActivity(), ContactActivity.class);
                intent.putExtra("Contact", "https://www.contatos.example/apps/exemploapps/contato.php");
                intent.putExtra("Subject", "Contato através do aplicativo ondaazul versão: 1.0");
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    protected String getFragmentNameForAnalytics() {
        // Name under which this screen is reported to analytics.
        return "Contato do evento";
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_credits;
    }

}
