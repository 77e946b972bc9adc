/*
 * Editor screen that shows the player's alias in its stored colors, lets characters be
 * highlighted, and offers a 256-entry grid of packed byte colors. onResume shows the loading text
 * and asks the account server for one-off purchases, routing the reply through
 * ServerResponseHandler code 3. The buttons, the grid and the text view pass their events to
 * DialogClickListener, ItemClickListener and AdTouchListener with numeric codes. refreshOnUiThread
 * redraws the text, highlights, count and button states from selectedFlags, selectedCount and
 * busy.
 */
package app.ui2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.logging.Level;

import app.clan.ui.DeviceLogAdapter;
import util.Shared;
import ads.AppSession;
import ads.DisplayUtils;
import ads.ServerResponseHandler;
import logging.AppLogger;
import app.touch.AdTouchListener;
import software.torrozo.orborous.R;

public class PatternEditorFragment extends AppFragment {

    /**
     * Static, so every instance shares it; onCreateView reads it to size selectedFlags, and
     * refreshOnUiThread reads it to choose which text to show.
     */
    public static int mode = 1;

    /**
     * Semi-transparent background (alpha 100 of 255) painted behind each selected character.
     */
    public static final int HIGHLIGHT_COLOR = Color.argb(100, 100, 149, 237);

    public static int returnMode = 2;

    public TextView titleText2;

    public TextView patternText;

    public TextView countText2;

    public Button confirmButton;

    public Button cancelButton;

    public Button prevButton;

    public Button nextButton;

    public Spinner primarySpinner;

    public Spinner secondarySpinner;

    public GridView gridView;

    public RelativeLayout optionsLayout;

    public Button actionButton;

    public TextView loadingText;

    public DeviceLogAdapter gridAdapter;

    public View placeholderView;

    public String sourceText;

    public byte[] sourceBytes;

    /**
     * One flag per character position; refreshOnUiThread reads it for each displayed character, so
     * the displayed text must be no longer than this array.
     */
    public boolean[] selectedFlags;

    /**
     * When true, refreshOnUiThread hides the placeholder and options and enables the previous and
     * next buttons; when false it does the reverse.
     */
    public boolean busy = false;

    /**
     * -1 means no count is known: the count shows "---" and the action button is disabled.
     */
    public int selectedCount = -1;

    // Header entry followed by the ten saved aliases, each drawn in its colors.
    public static ArrayAdapter createAdapter(PatternEditorFragment fragment) {
        // Adapter position p above 0 holds preset p - 1, so both preset arrays need at least ten
        // entries.
        ArrayAdapter adapter = new ArrayAdapter<>(fragment.mainActivity, R.layout.spinner_line);
        adapter.add(fragment.getString(R.string.cancel));
        for (int i = 0; i < 10; i++) {
            adapter.add(DisplayUtils.colorizeText(fragment.mainActivity.settings.namePresets[i],
                    fragment.mainActivity.settings.nameColorPresets[i]));
        }
        return adapter;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        loadingText.setVisibility(View.VISIBLE);

        AppSession accountApi = mainActivity.onConnectionLost;
        PatternEditorFragment callback = this;
        // No request is made without a login ticket, and in that case the loading text stays
        // visible.
        if (accountApi.activity.settings.loginTicket != null) {
            try {
                accountApi.sendRequest("/api/account/GetOneoffPurchases",
                        "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(accountApi.activity.settings.loginTicket, "UTF-8"), 1,
                        new ServerResponseHandler(accountApi, callback, 3));
            } catch (Exception e) {
                Shared.notifyError(e, new StringBuilder("Failed to request active effects: "),
                        accountApi.activity.onTeamUpdate);
                AppLogger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pattern_editor, container, false);
        bindViews(view);

        sourceText = mainActivity.settings.playerAlias;
        sourceBytes = mainActivity.settings.playerAliasColors;

        // Sized once per view, with 16 slots in mode 1 and 11 otherwise; changing mode later does
        // not resize it.
        selectedFlags = new boolean[mode == 1 ? 16 : 11];

        titleText2 = view.findViewById(R.id.pattern_editor_title);
        patternText = view.findViewById(R.id.pattern_editor_text);
        gridView = view.findViewById(R.id.pattern_editor_panel);
        countText2 = view.findViewById(R.id.pattern_editor_count);
        confirmButton = view.findViewById(R.id.pattern_editor_confirm);
        cancelButton = view.findViewById(R.id.pattern_editor_cancel);
        prevButton = view.findViewById(R.id.pattern_editor_previous);
        nextButton = view.findViewById(R.id.pattern_editor_next);
        primarySpinner = view.findViewById(R.id.pattern_editor_primary);
        secondarySpinner = view.findViewById(R.id.pattern_editor_secondary);
        optionsLayout = view.findViewById(R.id.pattern_editor_options);
        actionButton = view.findViewById(R.id.pattern_editor_action);
        loadingText = view.findViewById(R.id.pattern_editor_loading);
        placeholderView = view.findViewById(R.id.pattern_editor_placeholder);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        updateStats();

        // Codes 0 to 4 tell the shared DialogClickListener which of the five buttons was pressed.
        prevButton.setOnClickListener(new DialogClickListener(this, 0));
        nextButton.setOnClickListener(new DialogClickListener(this, 1));
        confirmButton.setOnClickListener(new DialogClickListener(this, 2));
        cancelButton.setOnClickListener(new DialogClickListener(this, 3));
        actionButton.setOnClickListener(new DialogClickListener(this, 4));
        patternText.setOnTouchListener(new AdTouchListener(this, 1));

        // All 256 packed colors: 3 bits red, 3 bits green, 2 bits blue.
        ArrayList<Byte> byteValues = new ArrayList<>();
        for (int blue = 3; blue >= 0; blue--) {
            for (int green = 7; green >= 0; green--) {
                for (int red = 7; red >= 0; red--) {
                    // Red and green each fit in 0 to 7, and blue in 0 to 3. The byte cast makes
                    // values of 128 and up negative; e.g. red 7, green 7, blue 3 gives 255, stored
                    // as -1.
                    byte color = (byte) (red << 5 | green << 2 | blue);
                    byteValues.add(color);
                }
            }
        }
        // Reversing the countdown leaves the list ascending by blue, then green, then red. Grid
        // index i therefore holds blue i / 64, green (i / 8) % 8 and red i % 8; index 9 is green
        // 1, red 1, which is byte 36.
        Collections.reverse(byteValues);

        gridAdapter = new DeviceLogAdapter(mainActivity, R.layout.color_cell, 2);
        for (Byte b : byteValues) {
            gridAdapter.add(b);
        }
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new ItemClickListener(this, 1));

        refreshOnUiThread();
    }

    @Override
    public final void refreshOnUiThread() {
        super.refreshOnUiThread();

        SpannableString displayText;
        // Outside mode 1 the text is empty and the title keeps whatever it already shows.
        if (mode == 1) {
            titleText2.setText(getString(R.string.name));
            displayText = new SpannableString(DisplayUtils.colorizeText(sourceText, sourceBytes));
        } else {
            displayText = new SpannableString("");
        }

        for (int i = 0; i < displayText.length(); i++) {
            if (selectedFlags[i]) {
                displayText.setSpan(new BackgroundColorSpan(HIGHLIGHT_COLOR), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        patternText.setText(displayText);

        String countDisplay;
        // Counts use the default locale's digit grouping, e.g. 12345 shows as "12,345" in an
        // English locale.
        countDisplay = selectedCount >= 0 ?
                NumberFormat.getNumberInstance(Locale.getDefault()).format(selectedCount) :
                "---";
        countText2.setText(countDisplay);

        actionButton.setEnabled(selectedCount >= 0);
        placeholderView.setVisibility(busy ? View.GONE : View.VISIBLE);
        optionsLayout.setVisibility(busy ? View.GONE : View.VISIBLE);
        prevButton.setEnabled(busy);
        nextButton.setEnabled(busy);
    }
}
