/*
 * Shared base for chat screens: it receives chat events from the game client, lets the user act on
 * a tapped message row, and sends typed text as public, clan or numbered private messages. The
 * three chat callbacks never touch views directly; they post appender or progress tasks through
 * mainActivity.runOnUiThread and are dropped once the fragment is detached. Subclasses must call
 * bindViews with their layout before onViewCreated runs, since that method wires listeners onto
 * the bound widgets. Each message row is described by the adapter plus four parallel lists that
 * must stay index-aligned. onResume and onPause add and remove this fragment from the client's
 * rankingListeners.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.C2_2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.logging.Level;

import app.client.ChatListener;
import app.client.ChatMode;
import app.client.ClanRole;
import app.client.GameClient;
import app.client.TextUtils2;
import app.protocol.Packet;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;
import app.protocol.PacketType;
import app.ui.ClickHandler;
import callbacks.SpinnerCallback;
import sensor.ReconnectTask;
import software.torrozo.orborous.R;
import software.torrozo.orborous.widgets.CloseableSpinner;

public abstract class ChatFragment extends ActivityFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ChatListener, AdapterView.OnItemSelectedListener
{
    public static final int HIGHLIGHT_COLOR = Color.rgb(255, 25, 100);

    public ListView listView;
    public Button modeButton;
    public EditText inputField;
    public ArrayAdapter adapter;
    public ImageButton sendButton;
    public CloseableSpinner actionSpinner;
    public ImageButton backButton;

    /**
     * Parallel to the adapter rows: entry i of each list describes row i, so onItemClick can read
     * all four by the tapped position.
     */
    public ArrayList nameList;
    public ArrayList idList;
    public ArrayList numberList;
    public ArrayList tagList;

    /**
     * Guards timer so a cancel and a restart cannot interleave and leave an old timer running.
     */
    public final Object lock = new Object();
    public Timer timer;

    public CharSequence selectedName = null;
    public int selectedId = 0;
    /**
     * -1 means the row has no player number; copy id, view profile and private message refuse to
     * act on it.
     */
    public int selectedNumber = -1;
    public String selectedTag = null;
    /**
     * Counts selection events on actionSpinner since the last reset; at 0 the next event is
     * treated as the one produced by setSelection(0) and ignored.
     */
    public int spinnerState = 0;

    @Override
    public final void onGameChat(final int senderId, final String displayName, final byte[] nameColors, final String in, final int talkRange)
    {
        final ChatFragment _this = this;
        // Detached fragments drop the message instead of queuing UI work for a missing activity.
        if (mainActivity == null)
            return;
        mainActivity.runOnUiThread(new ChatAppender(_this, senderId, displayName, nameColors, talkRange, in));
    }

    @Override
    public final void onChatMessage(final int chatType, final int senderId, final String displayName, final byte[] nameColors, final String in, final ChatMode chatMode, final ClanRole role)
    {
        final ChatFragment _this = this;
        if (mainActivity == null)
            return;
        mainActivity.runOnUiThread(new ClanChatAppender(_this, chatType, displayName, nameColors, senderId, in, chatMode, role));
    }

    @Override
    public final void onPrivateChat(final int requestCode, final int size, final String loginTicket, final String s)
    {
        final ChatFragment _this = this;
        if (mainActivity == null)
            return;
        mainActivity.runOnUiThread(new ProgressTask(_this, requestCode, loginTicket, size, s));
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        try
        {
            // The casts assume the lists hold CharSequence, Integer, Integer and String; a bad
            // index or cast lands in the catch, which resets the selection.
            selectedName = (CharSequence) nameList.get(position);
            selectedId = (Integer) idList.get(position);
            selectedNumber = (Integer) numberList.get(position);
            selectedTag = (String) tagList.get(position);
            boolean blocked = mainActivity.blockedIds.contains(selectedId);

            // The option order fixes the positions onItemSelected switches on: 0 cancel, 1 block
            // or unblock, 2 copy text, 3 copy id, 4 view profile, 5 private message.
            ArrayList<String> options = new ArrayList<>();
            options.add(getString(R.string.cancel));
            options.add(blocked ? getString(R.string.unblock) : getString(R.string.block_player));
            options.add(getString(R.string.text));
            options.add(getString(R.string.copy_id));
            options.add(getString(R.string.view_profile));
            options.add(getString(R.string.private_message));

            actionSpinner.setSpinnerEventsListener(new SpinnerCallback(this, 7));
            actionSpinner.setAdapter(new ArrayAdapter(mainActivity, R.layout.chat_action_item, options));
            // Resetting spinnerState together with setSelection(0) makes the next selection event,
            // the programmatic one, get skipped.
            spinnerState = 0;
            actionSpinner.setSelection(0);
            actionSpinner.setPrompt(selectedName);
            // Show the action menu at the tapped row
            actionSpinner.setX(view.getX());
            actionSpinner.setY(view.getY());
            actionSpinner.setVisibility(View.VISIBLE);
            actionSpinner.performClick();
        }
        catch (Exception e)
        {
            // Clears the selection so later spinner actions do not act on a stale player.
            selectedName = "";
            selectedId = 0;
            selectedNumber = -1;
            selectedTag = "";
        }
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        if (parent == actionSpinner)
        {
            // The first event after a reset only advances spinnerState; real choices arrive from
            // the second event on.
            if (spinnerState == 0)
            {
                spinnerState++;
                return;
            }

            // Position 0 (cancel) matches no case and just hides the spinner below.
            switch (position)
            {
                case 1:
                    // Unblocking happens at once; blocking only opens a confirmation dialog whose
                    // OK button is handled by ClickHandler with code 12.
                    if (mainActivity.blockedIds.contains(selectedId))
                        mainActivity.blockedIds.remove(Integer.valueOf(selectedId)); //OK to remove() via object
                    else
                        new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(mainActivity.getResources().getString(R.string.warning)).setMessage(mainActivity.getResources().getString(R.string.block_player) + ": " + selectedName).setPositiveButton(mainActivity.getResources().getString(R.string.ok), new ClickHandler(this, 12)).setNegativeButton(mainActivity.getResources().getString(R.string.cancel), null).show();
                    break;
                case 2:
                    ((ClipboardManager) mainActivity.getSystemService(Activity.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(getString(R.string.text), "" + selectedTag));
                    Toast.makeText(mainActivity, getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    if (selectedNumber == -1)
                        Toast.makeText(mainActivity, getString(R.string.last_message_features_unavailable), Toast.LENGTH_SHORT).show();
                    else
                    {
                        ((ClipboardManager) mainActivity.getSystemService(Activity.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(getString(R.string.id), "" + selectedNumber));
                        Toast.makeText(mainActivity, getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    if (selectedNumber == -1)
                        Toast.makeText(mainActivity, getString(R.string.last_message_features_unavailable), Toast.LENGTH_SHORT).show();
                    else
                    {
                        // Stores the player number and name on the activity before switching to
                        // mode 22, so they are already set when the new mode starts.
                        mainActivity.friendId = selectedNumber;
                        mainActivity.pendingText = selectedName;
                        mainActivity.setMode(22);
                    }
                    break;
                case 5:
                    // Private messages need a logged-in user (a non-null loginTicket) and a known
                    // player number.
                    if (mainActivity.settings.loginTicket == null)
                        Toast.makeText(mainActivity, getString(R.string.only_logged), Toast.LENGTH_SHORT).show();
                    else if (selectedNumber == -1)
                        Toast.makeText(mainActivity, getString(R.string.last_message_features_unavailable), Toast.LENGTH_SHORT).show();
                    else
                    {
                        inputField.requestFocus();
                        // Prefills the form the send parser recognizes, e.g. number 42 gives "/42
                        // " with the cursor after the space.
                        inputField.setText("/" + selectedNumber + " ");
                        inputField.setSelection(inputField.getText().length());
                        ((InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(inputField.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    }
                    break;
            }

            // Every handled event, including cancel, hides the spinner and bumps spinnerState so
            // later events are no longer skipped.
            actionSpinner.setVisibility(View.GONE);
            spinnerState++;
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent)
    {
        actionSpinner.setVisibility(View.GONE);
    }

    public final void clearLists()
    {
        // Clears the adapter and the four parallel lists together so row positions keep matching
        // list indices.
        adapter.clear();
        adapter.notifyDataSetChanged();
        nameList.clear();
        idList.clear();
        numberList.clear();
        tagList.clear();
    }

    public final void startTimer()
    {
        synchronized (lock)
        {
            // Cancelling first keeps at most one pending ReconnectTask, even if send is pressed
            // repeatedly.
            cancelTimer();
            timer = new Timer();
            // Runs ReconnectTask(this, 1) once, one second from now.
            timer.schedule(new ReconnectTask(this, 1), 1000);
        }
    }

    public final void cancelTimer()
    {
        synchronized (lock)
        {
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregisters from rankingListeners and stops the timer so no task fires against a paused
        // fragment; onResume adds the listener back.
        mainActivity.gameClient.rankingListeners.remove(this);
        cancelTimer();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Hides any menu left open and, if the spinner is not on position 0, resets it with
        // spinnerState 0 so the resulting event is ignored.
        actionSpinner.setVisibility(View.GONE);
        if (actionSpinner.getSelectedItemPosition() != 0)
        {
            spinnerState = 0;
            actionSpinner.setSelection(0);
        }
        updateModeButton();
        mainActivity.gameClient.rankingListeners.add(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // Relies on bindViews having filled the widget fields; backButton alone may be absent from
        // a layout and is checked for null.
        sendButton.setOnClickListener(this);
        adapter = new ArrayAdapter(mainActivity, R.layout.rowlayout);
        nameList = new ArrayList();
        idList = new ArrayList();
        numberList = new ArrayList();
        tagList = new ArrayList();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (backButton != null)
            backButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        actionSpinner.setOnItemSelectedListener(this);
        spinnerState = 0;
    }

    public final void updateModeButton()
    {
        // Re-enables send, which onClick disables after every send.
        sendButton.setEnabled(true);

        // Without a clan, or while connectionPhase is 1, chat is forced back to PUBLIC and the
        // mode toggle is hidden.
        if (mainActivity.settings.clanName == null || mainActivity.gameClient.connectionPhase == 1)
        {
            mainActivity.settings.chatMode = ChatMode.PUBLIC;
            modeButton.setVisibility(View.GONE);
        }
        else
        {
            modeButton.setVisibility(View.VISIBLE);

            if (mainActivity.settings.chatMode == ChatMode.PUBLIC)
                modeButton.setText(getString(R.string.global));
            else
                modeButton.setText(getString(R.string.clan));
        }
    }

    public final void bindViews(final View view)
    {
        listView = view.findViewById(R.id.messageslist);
        sendButton = view.findViewById(R.id.sendbutton);
        inputField = view.findViewById(R.id.messagefield);
        modeButton = view.findViewById(R.id.modeButton);
        actionSpinner = view.findViewById(R.id.actionSpinner);
        backButton = view.findViewById(R.id.backButton);
    }

    @Override
    public void onClick(final View view)
    {
        if (view == sendButton)
        {
            // Empty input sends nothing, but the field is still cleared, send disabled and the
            // timer restarted below.
            if (inputField.getText().length() > 0)
            {
                String in = inputField.getText().toString();

                //Parse private message
                int parsedTargetId = -1;
                try
                {
                    // A private message is a slash, digits, then a space: "/123 hello" stops the
                    // digit scan at index 4, finds a space there and parses 123.
                    if (in.length() != 0 && in.charAt(0) == '/')
                    {
                        int index = 1;
                        while (index < in.length() && Character.isDigit(in.charAt(index)))
                            ++index;

                        // Without the space (e.g. "/123") no id is parsed; "/ hi" parses an empty
                        // string, and that or an id too large for int throws, is ignored, and the
                        // text goes out as an ordinary message.
                        if (in.length() != index && in.charAt(index) == ' ')
                            parsedTargetId = Integer.parseInt(in.substring(1, index));
                    }
                }
                catch (Exception ignored) {}

                if (parsedTargetId != -1)
                {
                    // Skips past the first space: for "/123 hello" index ends at 5 and the message
                    // is "hello", while "/123 " leaves nothing, so nothing is sent.
                    int index = 0;
                    while (index < in.length() && in.charAt(index) != ' ')
                        ++index;
                    ++index;

                    if (index < in.length())
                    {
                        GameClient client = mainActivity.gameClient;
                        String message = in.substring(index);
                        // Holding the client's monitor keeps the idle check, the channel count
                        // read and the write together relative to other code that locks the
                        // client.
                        synchronized (client)
                        {
                            client.checkIdleTimeout();
                            // Message text is capped at 200 characters before encoding.
                            if (message.length() > 200)
                                message = message.substring(0, 200);

                            PacketOutput output = new PacketOutput();
                            PacketChannel channel = client.channel;
                            int connectionId = channel.getCount();
                            byte[] data;
                            try
                            {
                                // Field order after the header: -1, target id, an empty UTF
                                // string, the message, then a zero long.
                                Packet.writeHeaderWithInt(output, PacketType.PRIVATE_CHAT_MESSAGE, connectionId);
                                output.writeInt(-1);
                                output.writeInt(parsedTargetId);
                                output.writeUTF("");
                                output.writeUTF(message);
                                output.writeLong(0L);
                                data = output.buffer.toByteArray();
                            }
                            catch (Exception e)
                            {
                                C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
                                data = null;
                            }
                            channel.write(data);
                        }
                    }
                }
                else
                {
                    switch (mainActivity.settings.chatMode)
                    {
                        case PUBLIC:
                            String nick = TextUtils2.trim(mainActivity.settings.playerAlias);
                            // Aborts the whole send when the trimmed alias fails isTranslatable,
                            // keeping the text in the field and leaving the timer untouched.
                            if (!TextUtils2.isTranslatable(nick))
                            {
                                Toast.makeText(mainActivity, getString(R.string.invalid_nickname) + " (" + nick + ")", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // In client states 6, 7 and 8, public text goes through sendAttachment
                            // with the alias colors and nickname; otherwise it goes through
                            // sendPublicChat.
                            if (mainActivity.gameClient.state == 6 || mainActivity.gameClient.state == 7 || mainActivity.gameClient.state == 8)
                                mainActivity.gameClient.sendAttachment(mainActivity.settings.getPlayerAliasColors(), in, nick);
                            else
                                mainActivity.gameClient.sendPublicChat(in);
                            break;
                        case CLAN:
                            // With no clan the text is not sent; a local server notice is shown
                            // through onChatMessage instead.
                            if (mainActivity.settings.clanName == null)
                                onChatMessage(0, -1, getString(R.string.server), new byte[0], getString(R.string.clan_disabled), ChatMode.CLAN, ClanRole.INVALID);
                            else
                                mainActivity.gameClient.sendNickname(in);
                            break;
                    }
                }
            }

            inputField.setText("");
            sendButton.setEnabled(false);
            startTimer();
        }
        else if (view == modeButton)
        {
            int mode = mainActivity.settings.chatMode.ordinal();

            // Steps to the next ChatMode ordinal, wrapping to 0 past the last, and skips ordinal 1
            // back to 0 when there is no clanName.
            ++mode;

            if (mode >= ChatMode.values().length)
                mode = 0;

            if (mode == 1 && mainActivity.settings.clanName == null)
                mode = 0;

            mainActivity.settings.chatMode = ChatMode.values()[mode];

            updateModeButton();
        }
        else if (view == backButton)
            mainActivity.onBackPressed();
    }
}
