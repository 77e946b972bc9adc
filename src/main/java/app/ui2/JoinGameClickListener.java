/*
 * Handles the yes button of the lobby's warning dialogs by starting the connection the lobby would
 * otherwise make directly. Actions 0 and 1, from the classic-rules and join-game dialogs, connect
 * with PLAY. Any other action connects with FIND_GROUP; the lobby creates that only as 2, from the
 * find-group dialog. Each connect reads the current settings and calls the lobby's nextTicketId,
 * so the port counter advances exactly as it does on a direct connect.
 */
package app.ui2;

import android.content.DialogInterface;

import app.client.GameEngine;
import client.RequestType;

public final class JoinGameClickListener implements DialogInterface.OnClickListener
{
    public final int action;
    public final GameLobbyFragment lobby;
    
    public JoinGameClickListener(GameLobbyFragment lobby, int action)
    {
        this.action = action;
        this.lobby = lobby;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        GameLobbyFragment lobby = this.lobby;
        // The action code picks only the request type; the other connect arguments are identical
        // across cases.
        switch (action)
        {
            case 0:
                // If the fragment has lost its activity by the time yes is pressed, no connection
                // is made.
                if (lobby.mainActivity != null)
                {
                    // Settings are read when yes is pressed rather than when the dialog opened. -1
                    // fills the slot where reconnect passes a team count.
                    lobby.mainActivity.gameClient.connect(
                            GameLobbyFragment.regionAddresses.get(lobby.mainActivity.settings.region),
                            lobby.nextTicketId(),
                            lobby.mainActivity.settings.gameMode,
                            RequestType.PLAY,
                            GameEngine.cellCapacity(GameEngine.sizeClassOf(lobby.mainActivity.settings.gameMode)),
                            -1,
                            lobby.mainActivity.settings.loginTicket,
                            lobby.mainActivity.settings.desiredStatus,
                            lobby.buildStatusText(),
                            lobby.mainActivity.settings.playerAlias,
                            lobby.mainActivity.settings.getPlayerAliasColors(),
                            lobby.mainActivity.settings.multiPlayerAvatar,
                            lobby.mainActivity.settings.multiPlayerAvatar2,
                            lobby.mainActivity.getScreenWidth(),
                            lobby.mainActivity.getScreenHeight()
                    );
                }
                
                break;
            
            // Same PLAY connection as action 0; only the dialog that created the listener differs.
            case 1:
                if (lobby.mainActivity != null)
                {
                    lobby.mainActivity.gameClient.connect(
                            GameLobbyFragment.regionAddresses.get(lobby.mainActivity.settings.region),
                            lobby.nextTicketId(),
                            lobby.mainActivity.settings.gameMode,
                            RequestType.PLAY,
                            GameEngine.cellCapacity(GameEngine.sizeClassOf(lobby.mainActivity.settings.gameMode)),
                            -1,
                            lobby.mainActivity.settings.loginTicket,
                            lobby.mainActivity.settings.desiredStatus,
                            lobby.buildStatusText(),
                            lobby.mainActivity.settings.playerAlias,
                            lobby.mainActivity.settings.getPlayerAliasColors(),
                            lobby.mainActivity.settings.multiPlayerAvatar,
                            lobby.mainActivity.settings.multiPlayerAvatar2,
                            lobby.mainActivity.getScreenWidth(),
                            lobby.mainActivity.getScreenHeight()
                    );
                }
                
                break;
                
            // FIND_GROUP request from the find-group dialog. It is otherwise identical to the PLAY
            // calls, including advancing the port counter.
            default:
                if (lobby.mainActivity != null)
                {
                    lobby.mainActivity.gameClient.connect(
                            GameLobbyFragment.regionAddresses.get(lobby.mainActivity.settings.region),
                            lobby.nextTicketId(),
                            lobby.mainActivity.settings.gameMode,
                            RequestType.FIND_GROUP,
                            GameEngine.cellCapacity(GameEngine.sizeClassOf(lobby.mainActivity.settings.gameMode)),
                            -1,
                            lobby.mainActivity.settings.loginTicket,
                            lobby.mainActivity.settings.desiredStatus,
                            lobby.buildStatusText(),
                            lobby.mainActivity.settings.playerAlias,
                            lobby.mainActivity.settings.getPlayerAliasColors(),
                            lobby.mainActivity.settings.multiPlayerAvatar,
                            lobby.mainActivity.settings.multiPlayerAvatar2,
                            lobby.mainActivity.getScreenWidth(),
                            lobby.mainActivity.getScreenHeight()
                    );
                }
                
                break;
        }
    }
}
