/*
 * Manages 20 skin slots shown in the skins screen. Each slot has a preview, a status label, a
 * count label and buy, move and select buttons, and parallel arrays indexed 0 to 19 hold their
 * views and data. onStart disables the buttons and asks the session for purchase prices and for
 * the skin id list of the current scope, passing this fragment as the callback. onStatusListLoaded
 * fills skinIds, previews and statuses, and onListLoaded sets uploadedCount for the current mode.
 * Whether buy is enabled depends on currentBitmap, the slot status and uploadedCount, so it is
 * recomputed in both setStatus and setUploadedCount.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Level;

import ads.AppSession;
import ads.ListListener;
import ads.ListsCallback;
import ads.ServerResponseHandler;
import ads.SkinDataCallback;
import ads.SkinStatus;
import ads.StatusListener;
import ads.WebpDecoder;
import app.async.ImageLoadCallback;
import app.client.Avatar;
import app.client.VersionInfo;
import logging.AppLogger;
import overlay.ClickHandler;
import util.DensityUtil;
import software.torrozo.orborous.views.CustomAvatarView;

public class SkinsFragment extends AppFragment implements ListListener, StatusListener, ListsCallback
{
    public static final String TAG = SkinsFragment.class.getName();

    public CustomAvatarView avatarView;

    /**
     * -1 means the count has not been loaded. While it is negative the count labels show "---" and
     * every buy button stays disabled.
     */
    public int uploadedCount = -1;
    /**
     * Every per-slot array has length 20. bindSlot fills the view arrays, and onStatusListLoaded
     * fills bitmaps, skinIds and statuses.
     */
    public final ImageView previewImages[] = new ImageView[20];
    public final TextView nameLabels[] = new TextView[20];
    public final TextView countLabels[] = new TextView[20];
    public final Button buyButtons[] = new Button[20];
    public final Button editButtons[] = new Button[20];
    public final Button selectButtons[] = new Button[20];
    public final Bitmap bitmaps[] = new Bitmap[20];
    /**
     * A skin id of 0 marks an empty slot. Such a slot gets the default preview and a disabled
     * select button.
     */
    public final int[] skinIds = new int[20];
    public final SkinStatus[] statuses = new SkinStatus[20];

    /**
     * This field is static, so its value is shared by all instances and is also read by
     * ClickAction. onListLoaded takes the UPLOADED_ACCOUNT_SKIN count when it is 1 and the
     * UPLOADED_CLAN_SKIN count when it is 2.
     */
    public static int mode = 1;

    /**
     * Copied from mainActivity.avatarBitmap in onViewCreated. Buy stays disabled while it is null.
     */
    public Bitmap currentBitmap = null;

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Select and buy are disabled until fresh statuses and a fresh count arrive. Move buttons
        // are left as they are.
        for (Button b : selectButtons)
            b.setEnabled(false);

        for (Button b : buyButtons)
            b.setEnabled(false);

        refreshOnUiThread();
        mainActivity.onConnectionLost.getPurchasePrices(this);
        // The scope passed here comes from the static mode, the same conversion ClickAction uses
        // for MODE.
        mainActivity.onConnectionLost.getSkinIds(DensityUtil.toScope(mode), this);
    }

    /**
     * Every slot layout reuses the same child ids, so the views are looked up inside the slot's
     * own container rather than in the root view.
     */
    public void bindSlot(View container, int index)
    {
        previewImages[index] = container.findViewById(R.id.image_preview);
        nameLabels[index] = container.findViewById(R.id.text_status);
        countLabels[index] = container.findViewById(R.id.text_count);
        buyButtons[index] = container.findViewById(R.id.button_buy);
        editButtons[index] = container.findViewById(R.id.button_move);
        selectButtons[index] = container.findViewById(R.id.button_select);

        // The action codes 0, 1 and 2 select the buy, move and select branches in
        // ClickAction.onClick.
        buyButtons[index].setOnClickListener(new ClickAction(this, index, 0));
        editButtons[index].setOnClickListener(new ClickAction(this, index, 1));
        selectButtons[index].setOnClickListener(new ClickAction(this, index, 2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_skins, container, false);

        bindViews(rootView);

        // The layout ids slot1 to slot20 map to indices 0 to 19.
        bindSlot(rootView.findViewById(R.id.slot1), 0);
        bindSlot(rootView.findViewById(R.id.slot2), 1);
        bindSlot(rootView.findViewById(R.id.slot3), 2);
        bindSlot(rootView.findViewById(R.id.slot4), 3);
        bindSlot(rootView.findViewById(R.id.slot5), 4);
        bindSlot(rootView.findViewById(R.id.slot6), 5);
        bindSlot(rootView.findViewById(R.id.slot7), 6);
        bindSlot(rootView.findViewById(R.id.slot8), 7);
        bindSlot(rootView.findViewById(R.id.slot9), 8);
        bindSlot(rootView.findViewById(R.id.slot10), 9);
        bindSlot(rootView.findViewById(R.id.slot11), 10);
        bindSlot(rootView.findViewById(R.id.slot12), 11);
        bindSlot(rootView.findViewById(R.id.slot13), 12);
        bindSlot(rootView.findViewById(R.id.slot14), 13);
        bindSlot(rootView.findViewById(R.id.slot15), 14);
        bindSlot(rootView.findViewById(R.id.slot16), 15);
        bindSlot(rootView.findViewById(R.id.slot17), 16);
        bindSlot(rootView.findViewById(R.id.slot18), 17);
        bindSlot(rootView.findViewById(R.id.slot19), 18);
        bindSlot(rootView.findViewById(R.id.slot20), 19);

        avatarView = (CustomAvatarView) rootView.findViewById(R.id.avatar_view);
        // The avatar outline starts in the default text colour. setStatus recolours it when the
        // current avatar's slot changes status.
        avatarView.strokeColor = getResources().getColor(R.color.text_default);

        Button back = (Button) rootView.findViewById(R.id.button_return);
        back.setOnClickListener(new ClickHandler(this, 4));
        return rootView;
    }

    /**
     * Stores the bitmap for the slot, including the fallback sentinel, which is compared by
     * reference and shown as a gallery icon. Null shows the default avatar drawable, looked up by
     * name. Errors are logged, not thrown.
     */
    public void setPreview(int index, Bitmap bitmap)
    {

        try
        {
            bitmaps[index] = bitmap;

            ImageView target = previewImages[index];
            if (bitmap == ServerResponseHandler.fallbackBitmap)
                target.setImageResource(android.R.drawable.ic_menu_gallery);
            else if (bitmap != null)
                target.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            else
                target.setImageResource(getResources().getIdentifier(Avatar.DEFAULT.type.toString(), "drawable", mainActivity.getPackageName()));
        } catch (Exception e)
        {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    public void setStatus(int index, SkinStatus status)
    {

        // Status is recorded first so setUploadedCount can use it later. A null status still
        // updates the buttons and then fails at ordinal(), which the catch logs.
        int[] currentIds = skinIds;
        try
        {
            statuses[index] = status;
            TextView txtView = nameLabels[index];
            Button buyBtn = buyButtons[index];

            // For example, with a bitmap set, uploadedCount 3 and status APPROVED, buy is enabled.
            // The same slot IN_REVIEW, or any slot while the count is -1, stays disabled.
            buyBtn.setEnabled(currentBitmap != null && status != SkinStatus.IN_REVIEW && uploadedCount >= 0);
            selectButtons[index].setEnabled(currentIds[index] != 0);
            // Ordinals 0 to 4 pick the label and colour. In each case the avatar outline takes
            // that colour too, but only when this slot holds the nonzero avatarIndex currently in
            // use.
            switch (status.ordinal())
            {
                case 0:
                    txtView.setText(R.string.empty_slot);
                    txtView.setTextColor(getResources().getColor(R.color.text_default));
                    if (currentIds[index] == mainActivity.avatarIndex && mainActivity.avatarIndex != 0)
                    {
                        avatarView.strokeColor = getResources().getColor(R.color.text_default);
                        avatarView.invalidate();
                    }
                    break;
                case 1:
                    txtView.setText(R.string.in_review);
                    txtView.setTextColor(getResources().getColor(R.color.state_review));
                    if (currentIds[index] == mainActivity.avatarIndex && mainActivity.avatarIndex != 0)
                    {
                        avatarView.strokeColor = getResources().getColor(R.color.state_review);
                        avatarView.invalidate();
                    }
                    break;
                case 2:
                    txtView.setText(R.string.refunded);
                    txtView.setTextColor(getResources().getColor(R.color.state_refunded));
                    if (currentIds[index] == mainActivity.avatarIndex && mainActivity.avatarIndex != 0)
                    {
                        avatarView.strokeColor = getResources().getColor(R.color.state_refunded);
                        avatarView.invalidate();
                    }
                    break;
                case 3:
                    txtView.setText(R.string.rejected);
                    txtView.setTextColor(getResources().getColor(R.color.state_rejected));
                    if (currentIds[index] == mainActivity.avatarIndex && mainActivity.avatarIndex != 0)
                    {
                        avatarView.strokeColor = getResources().getColor(R.color.state_rejected);
                        avatarView.invalidate();
                    }
                    break;
                case 4:
                    txtView.setText(R.string.approved);
                    txtView.setTextColor(getResources().getColor(R.color.state_approved));
                    if (currentIds[index] == mainActivity.avatarIndex && mainActivity.avatarIndex != 0)
                    {
                        avatarView.strokeColor = getResources().getColor(R.color.state_approved);
                        avatarView.invalidate();
                    }
                    break;
            }
        } catch (Exception e)
        {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * The count is formatted for the default locale, so 1234 shows as "1,234" in a US locale, and
     * all 20 labels show the same value.
     */
    public void setUploadedCount(int count)
    {
        uploadedCount = count;


        if (count >= 0)
        {
            for (TextView v : countLabels)
                v.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(count));
        } else
        {
            for (TextView v : countLabels)
                v.setText("---");
        }

        // Buy is recomputed for every slot with the same rule as setStatus, because the count is
        // one of its inputs.
        for (int i = 0; i < buyButtons.length; i++)
            buyButtons[i].setEnabled(currentBitmap != null && statuses[i] != SkinStatus.IN_REVIEW && uploadedCount >= 0);
    }

    @Override
    public void onStatusChanged(boolean success, String response, int status, long priceVolts)
    {
        // Callbacks that arrive after the fragment loses its activity are ignored.
        if (mainActivity == null)
            return;

        if (success)
        {
            // After a successful status change the skin id list is requested again, so slots are
            // refreshed through onStatusListLoaded.
            mainActivity.onConnectionLost.getSkinIds(DensityUtil.toScope(mode), this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        updateStats();
        // With no current avatar bitmap the bundled default skin is shown. currentBitmap stays
        // null, so buy stays disabled.
        currentBitmap = mainActivity.avatarBitmap;
        if (currentBitmap == null)
            avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_skin));
        else
            avatarView.setImageBitmap(currentBitmap);
    }

    @Override
    public void onStatusListLoaded(ArrayList avatarIds, ArrayList statuses)
    {
        if (mainActivity == null)
            return;

        // Walks at most 20 entries and treats statuses as parallel to avatarIds, so both lists
        // must be the same length.
        int skinId = 0;
        int i = 0;
        for (; i < skinIds.length && i < avatarIds.size(); i++)
        {
            SkinStatus status = (SkinStatus) statuses.get(i);

            skinId = (Integer) avatarIds.get(i);
            skinIds[i] = skinId;
            // Slot ids are stored first, so setStatus below can compare them with avatarIndex.
            if (skinId == 0)
            {
                setPreview(i, null);
            } else
            {
                Bitmap db = null;

                // Approved skins go through getSkinBitmap with a slot callback. Other statuses
                // read and update the handler's cache entry directly.
                if (statuses.get(i) == SkinStatus.APPROVED)
                    db = mainActivity.responseHandler.getSkinBitmap(skinId, new BitmapCallback(this, i));
                else
                {
                    ServerResponseHandler handler = mainActivity.responseHandler;
                    BitmapCallback callback = new BitmapCallback(this, i);

                    // The handler's target list serves as the lock around reading and marking the
                    // cache entry, so only one path can claim a request for it.
                    LinkedList queue = (LinkedList) handler.target;
                    final WebpDecoder container;
                    boolean requestNeeded = false;
                    synchronized (queue)
                    {
                        container = handler.getCachedSkin(skinId);
                        // Scale 2 or 3 reuses the entry's bitmap, and scale 4 with flags of 3 or
                        // more uses the fallback. Any other state is set to 2 and requested, so a
                        // skin appearing in two slots is requested once and the second slot takes
                        // the cached bitmap.
                        if (container.scale == 2 || container.scale == 3)
                        {
                            db = container.bitmap;
                        } else if (container.scale == 4 && container.flags >= 3)
                        {
                            db = ServerResponseHandler.fallbackBitmap;
                        } else
                        {
                            container.scale = 2;
                            requestNeeded = true;
                        }
                    }

                    // the request is sent outside the cache lock
                    if (requestNeeded)
                    {
                        AppSession endpoint = (AppSession) handler.context;
                        // The loader ties the response to this cache entry and to the
                        // BitmapCallback for slot i.
                        ImageLoadCallback loader = new ImageLoadCallback(handler, container, callback);

                        // Without a login ticket the loader is told at once that nothing loaded,
                        // using a null bitmap and IN_REVIEW.
                        if (endpoint.activity.settings.loginTicket != null)
                        {
                            AppLogger.log(Level.INFO, "WS GetSkin " + skinId);
                            try
                            {
                                // The ticket is URL-encoded, while the numeric skin id is appended
                                // as it is.
                                String params = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(endpoint.activity.settings.loginTicket, "UTF-8")
                                        + "&SkinID=" + skinId;
                                // All request fields are set before sending, with received
                                // starting as false.
                                SkinDataCallback request = new SkinDataCallback();
                                request.session = endpoint;
                                request.skinId = skinId;
                                request.listener = loader;
                                request.received = false;
                                endpoint.sendRequest("/api/account/GetSkinData", params, 1, request);
                            } catch (Exception e)
                            {
                                // A failed send is reported and logged, and the loader then gets
                                // the same null, IN_REVIEW result as the no-ticket path.
                                util.Shared.notifyError(e, new StringBuilder("Failed to GetSkinData: "), endpoint.activity.onTeamUpdate);
                                AppLogger.log(Level.SEVERE, e.getMessage(), e);
                                loader.onSkinLoaded(skinId, null, SkinStatus.IN_REVIEW);
                            }
                        } else
                        {
                            loader.onSkinLoaded(skinId, null, SkinStatus.IN_REVIEW);
                        }
                    }
                }

                // A null db means the bitmap is still pending, so the slot keeps its current image
                // until the callback arrives.
                if (db != null)
                    setPreview(i, db);
            }
            // Status is set for every listed slot, including those with id 0.
            setStatus(i, status);
        }
        // Slots past the end of the list are cleared. A list of 5 resets slots 5 to 19 to id 0,
        // the default image and UNUSED.
        for (; i < skinIds.length; i++)
        {
            skinIds[i] = 0;
            setPreview(i, null);
            setStatus(i, SkinStatus.UNUSED);
        }
        refreshOnUiThread();
    }

    @Override
    public void onListLoaded(ArrayList codes)
    {
        if (mainActivity == null)
            return;

        // Only the title matching the current mode updates the count. If no entry matches,
        // uploadedCount keeps its previous value.
        for (VersionInfo info : (ArrayList<VersionInfo>) codes)
        {
            if (mode == 1 && info.title.equals("UPLOADED_ACCOUNT_SKIN"))
                setUploadedCount(info.minor);
            if (mode == 2 && info.title.equals("UPLOADED_CLAN_SKIN"))
                setUploadedCount(info.minor);
        }

        refreshOnUiThread();
    }
}
