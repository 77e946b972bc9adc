/*
 * Runs the about screen. onCreateView inflates the layout and caches its two text views and two
 * buttons. onViewCreated then fills in the version text, replaces the contact address for Korean
 * or Brazilian-Portuguese locales, and attaches a NavigationClickListener to each button.
 * onCreateView must run first, because onViewCreated writes through the fields it sets.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

public class AboutFragment extends ActivityFragment {

    public static final int defaultMode = 0;
    public TextView versionText;
    public TextView emailText;
    public Button supportButton;
    public Button feedbackButton;

    public AboutFragment() {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        versionText.setText("2.0.0.7");

        // Both checks use contains on the locale codes. The Brazil branch runs second, so its
        // address is the one that stays if both ever matched.
        if (Locale.getDefault().getLanguage().contains("ko")) {
            emailText.setText("korea@support.example");
        }

        if (Locale.getDefault().getLanguage().contains("pt") && Locale.getDefault().getCountry().contains("BR")) {
            emailText.setText("brazil@support.example");
        }

        // Both buttons use the same listener class and differ only by the int passed in: 0 for
        // supportButton and 1 for feedbackButton.
        supportButton.setOnClickListener(new NavigationClickListener(this, 0));
        feedbackButton.setOnClickListener(new NavigationClickListener(this, 1));

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);
        versionText = (TextView) view.findViewById(R.id.text_version);
        emailText = (TextView) view.findViewById(R.id.text_email);
        supportButton = (Button) view.findViewById(R.id.button_return);
        feedbackButton = (Button) view.findViewById(R.id.button_privacy);

        return view;
    }

}
