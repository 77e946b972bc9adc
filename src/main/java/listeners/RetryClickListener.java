package listeners;

import android.view.View;
import android.widget.Toast;

import software.torrozo.orborous.application.MainActivity;

/**
 * The extra button of an error dialog that carries a detail text: a tap shows the hint with the
 * detail.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String detail;
    public final String hint;

    public RetryClickListener(MainActivity activity, String detail, String hint) {
        this.activity = activity;
        this.detail = detail;
        this.hint = hint;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(activity, hint + "\n" + detail, Toast.LENGTH_LONG).show();
    }
}
