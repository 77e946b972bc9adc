/*
 * Builds the chat fragment's view from the game chat layout. The layout is inflated without
 * attaching it to the container, since the fragment host adds the returned view itself. The view
 * is then handed to bindViews.
 */
package software.torrozo.orborous.application;

import software.torrozo.orborous.R;
import app.ui2.ChatFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GameChatFragment extends ChatFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View inflated = inflater.inflate(R.layout.fragment_game_chat, container, false);
        bindViews(inflated);
        return inflated;
    }
}
