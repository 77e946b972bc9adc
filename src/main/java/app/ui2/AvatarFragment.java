/*
 * Lets the user pick, frame and save a square avatar image. A source bitmap comes from the
 * activity's stored avatar, the gallery, a built-in placeholder or a profile picture load, and
 * setSourceBitmap stores it and derives baseScale. The arrow buttons pan the image and
 * updatePreviewTransform clamps that pan to the image edges, mirrors it on the preview view and
 * turns it into normalizedX/normalizedY in -1..1, which applyAvatar later uses to crop the same
 * square from the full-size bitmap. A status list requested in onViewCreated sets avatarStatus,
 * and a new user-chosen image or an arrow nudge resets it to UNUSED and sets sourceChanged.
 * onResume starts a worker thread and onPause flags and interrupts it.
 */
package app.ui2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import ads.GameSettings;
import ads.ImageLoadTask;
import ads.ListsCallback;
import ads.Scope2;
import ads.SkinStatus;
import analytics.ActionHandler;
import app.tasks.DelegatingRunnable;
import dialogs.DialogUtil;
import loaders.BackgroundTask;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;
import software.torrozo.orborous.views.GameView;

public class AvatarFragment extends ActivityFragment implements View.OnClickListener, ListsCallback, View.OnTouchListener
{
   //attributes
   public final static int REQUEST_PICK_IMAGE = 000;

   //cast
   public ImageView previewImage;
   public Button removeButton, backButton, pickImageButton, useDefaultButton, useCustomButton, helpButton;
   public TextView statusText, successText, hintText;
   public LinearLayout controlsLayout;
   public ImageButton moveRightButton, moveLeftButton, moveUpButton, moveDownButton, resetButton;
   public SeekBar zoomSeekBar;
   
   //store
   public SkinStatus avatarStatus = SkinStatus.UNUSED;
   /**
    * Full-size image being framed; null means the placeholder drawable is shown and
    * updatePreviewTransform clears the preview's scale and translation.
    */
   public Bitmap sourceBitmap = null;
   /**
    * sourceChanged becomes true after any user pick or arrow nudge and makes applyAvatar store
    * skin id 0 instead of the activity's avatarIndex.
    */
   public boolean defaultPending = false, customPending = false, sourceChanged = false;
   /**
    * offsetX/offsetY are pan distances in preview pixels before zoom, kept in range by
    * updatePreviewTransform; baseScale is the source's long side over its short side.
    */
   public float zoomScale = 1.0f, baseScale = 1.0f, offsetX = 0, offsetY = 0;
   /**
    * Worker started in onResume; loadingStopped is set to true before it is interrupted in onPause
    * and back to false before a new one starts.
    */
   public Thread loaderThread = null;
   public boolean loadingStopped = false;
   
   //calc
   public long holdUntilMillis = -1;
   /**
    * Each flag is set while its arrow button is pressed and cleared on release or cancel.
    */
   public boolean movingUp = false, movingDown = false, movingRight = false, movingLeft = false;

   //misc
   public float normalizedX = 0, normalizedY = 0;
   
   //fragment launchers
   public final androidx.activity.result.ActivityResultLauncher permissionLauncher;

   /**
    * Registers the permission launcher during construction, since AndroidX accepts
    * registerForActivityResult only before the fragment is created; the result goes to an
    * ActionHandler built with this fragment.
    */
   public AvatarFragment()
   {
      androidx.activity.result.contract.ActivityResultContracts.RequestPermission permissionContract = new androidx.activity.result.contract.ActivityResultContracts.RequestPermission();
      permissionLauncher = registerForActivityResult(
         permissionContract,
         new ActionHandler(this, 2)
      );
   }

   //crops the visible square of the source image, scales it to 256x256 and stores it in slot 0, 1 or both
   public static void applyAvatar(AvatarFragment fragment, int slot)
   {
      // Requires a non-null sourceBitmap. Example with a 400x300 source at zoomScale 2: cropSize
      // is 150; with normalizedX 1, shiftX is (400-150)*0.5=125, so the x translation is
      // (-400+150)/2+125=0 and the crop starts at the left edge, while normalizedX -1 gives -250
      // (the right edge) and 0 gives -125 (centered).
      float cropSize = Math.min(fragment.sourceBitmap.getWidth(), fragment.sourceBitmap.getHeight()) / fragment.zoomScale;
      float halfX = fragment.normalizedX / 2.0f;
      float shiftX = (fragment.sourceBitmap.getWidth() - cropSize) * halfX;
      float halfY = fragment.normalizedY / 2.0f;
      float shiftY = (fragment.sourceBitmap.getHeight() - cropSize) * halfY;

      Matrix matrix = new Matrix();
      matrix.reset();
      matrix.postTranslate((-fragment.sourceBitmap.getWidth() + cropSize) / 2.0f + shiftX, (-fragment.sourceBitmap.getHeight() + cropSize) / 2.0f + shiftY);
      float scale = fragment.zoomScale;
      // Scaling after the translation enlarges the cropSize square back to minDim, so it exactly
      // fills the minDim x minDim canvas created below.
      matrix.postScale(scale, scale);

      int minDim = Math.min(fragment.sourceBitmap.getWidth(), fragment.sourceBitmap.getHeight());
      Bitmap cropped = Bitmap.createBitmap(minDim, minDim, Bitmap.Config.ARGB_8888);
      new Canvas(cropped).drawBitmap(fragment.sourceBitmap, matrix, null);
      // The saved image is always 256x256, filtered, whatever the source size.
      Bitmap scaled = Bitmap.createScaledBitmap(cropped, 256, 256, true);

      // Slot 0 feeds customSkin1Id and GameView.backgroundBitmap, slot 1 feeds customSkin2Id and
      // GameView.gridBitmap, and any other value writes both; a user-changed image gets id 0, an
      // untouched one keeps the activity's avatarIndex.
      if (slot == 0)
      {
         GameSettings.saveCustomSkin(scaled, fragment.mainActivity, 0);
         GameView.backgroundBitmap = scaled;
         if (fragment.sourceChanged)
            fragment.mainActivity.settings.customSkin1Id = 0;
         else
         {
            MainActivity activity = fragment.mainActivity;
            activity.settings.customSkin1Id = activity.avatarIndex;
         }
      }
      else if (slot == 1)
      {
         GameSettings.saveCustomSkin(scaled, fragment.mainActivity, 1);
         GameView.gridBitmap = scaled;
         if (fragment.sourceChanged)
            fragment.mainActivity.settings.customSkin2Id = 0;
         else
         {
            MainActivity activity = fragment.mainActivity;
            activity.settings.customSkin2Id = activity.avatarIndex;
         }
      }
      else
      {
         GameSettings.saveCustomSkin(scaled, fragment.mainActivity, 0);
         GameSettings.saveCustomSkin(scaled, fragment.mainActivity, 1);
         GameView.backgroundBitmap = scaled;
         GameView.gridBitmap = scaled;
         if (fragment.sourceChanged)
         {
            GameSettings settings = fragment.mainActivity.settings;
            settings.customSkin1Id = 0;
            settings.customSkin2Id = 0;
         }
         else
         {
            MainActivity current = fragment.mainActivity;
            GameSettings settings = current.settings;
            settings.customSkin2Id = settings.customSkin1Id = current.avatarIndex;
         }
      }
   }

   @Override
   public final void onPause()
   {
      super.onPause();
      // Relies on loaderThread having been started by onResume, which the fragment lifecycle runs
      // before any onPause.
      loadingStopped = true;
      loaderThread.interrupt();
   }
   
   @Override
   public final void onResume()
   {
      super.onResume();

      // Re-enables the choice buttons that the default and custom actions disable; in this class
      // only onResume turns them back on.
      pickImageButton.setEnabled(true);      
      useDefaultButton.setEnabled(true);
      useCustomButton.setEnabled(true);
      helpButton.setEnabled(true);

      // Reapplies the preview transform, then starts a fresh worker with the stop flag cleared.
      updatePreviewTransform();
      loadingStopped = false;
      loaderThread = new Thread(new DelegatingRunnable(this, 14));
      loaderThread.start();
   }
   
   @Override
   public final void onStatusListLoaded(ArrayList is, ArrayList statuses)
   {      
      // Does nothing once the fragment is detached from its activity.
      if (mainActivity == null)
         return;
      
      // Looks up the first custom skin id in the id list, then the second; the status is taken
      // from the same index in the parallel statuses list, and with no match the current status is
      // kept.
      int pos = is.indexOf(mainActivity.settings.customSkin1Id);
      if (pos == -1)
         pos = is.indexOf(mainActivity.settings.customSkin2Id);

      if (pos >= 0 && pos < statuses.size())
         avatarStatus = (SkinStatus) statuses.get(pos);
      
      updateStatusText();
   }
   
   @Override
   public final void onViewCreated(View v, Bundle savedInstanceState)
   {
      removeButton.setOnClickListener(this);
      backButton.setOnClickListener(this);
      pickImageButton.setOnClickListener(this);
      useDefaultButton.setOnClickListener(this);
      useCustomButton.setOnClickListener(this);
      helpButton.setOnClickListener(this);
      
      moveUpButton.setOnTouchListener(this);
      moveDownButton.setOnTouchListener(this);
      moveRightButton.setOnTouchListener(this);
      moveLeftButton.setOnTouchListener(this);
      
      resetButton.setOnClickListener(this);
      
      zoomSeekBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 5));
      
      // Shows the stored avatar without counting it as a user choice, so sourceChanged and the
      // status are left alone.
      setSourceBitmap(mainActivity.avatarBitmap, false);
      
      statusText.setText(getString(R.string.queue_loading));
      statusText.setTextColor(getResources().getColor(R.color.blue));
      successText.setVisibility(View.INVISIBLE);
      hintText.setVisibility(View.INVISIBLE);

      // Requests the account's skin ids with this fragment as the ListsCallback whose
      // onStatusListLoaded takes the reply.
      mainActivity.onConnectionLost.getSkinIds(Scope2.ACCOUNT, this);
   }
   
   /**
    * Scales and shifts the preview to the current framing and clamps offsetX/offsetY in place, so
    * it must run after any pan or zoom change before the offsets are trusted.
    */
   public final void updatePreviewTransform()
   {
      if (sourceBitmap == null)
      {
         previewImage.setTranslationX(0);
         previewImage.setTranslationY(0);
         previewImage.setScaleX(1);
         previewImage.setScaleY(1);
      }
      else
      {
         //set proper scale for displaying matrix
         previewImage.setScaleX(zoomScale*baseScale);
         previewImage.setScaleY(zoomScale*baseScale);
         
         int minDim = Math.min(previewImage.getWidth(), previewImage.getHeight());
         int finalWidth = previewImage.getWidth(), finalHeight = previewImage.getHeight();
         
         if (sourceBitmap.getWidth() > sourceBitmap.getHeight())
            finalWidth *= baseScale;
         else
            finalHeight *= baseScale;
         
         // Example with a 200x200 view and a 400x200 source (baseScale 2): finalWidth becomes 400,
         // so at zoomScale 2 maxOffsetX is (800-200)/4=150 and maxOffsetY is (400-200)/4=50; at
         // zoomScale 1 they are 100 and 0. The compound assignments above truncate to int.
         float maxOffsetX = Math.max(0, (finalWidth*zoomScale - minDim) / (2 * zoomScale));
         float maxOffsetY = Math.max(0, (finalHeight*zoomScale - minDim) / (2 * zoomScale));
      
         if (offsetX > maxOffsetX)
            offsetX = maxOffsetX;

         if (offsetX < -maxOffsetX)
            offsetX = -maxOffsetX;

         if (offsetY > maxOffsetY)
            offsetY = maxOffsetY;

         if (offsetY < -maxOffsetY)
            offsetY = -maxOffsetY;
         
         // Dividing by a zero range would not give a usable fraction, so an axis that cannot pan
         // is pinned to 0.
         if (maxOffsetX == 0)
            normalizedX = 0;
         else
            normalizedX = offsetX / maxOffsetX;

         if (maxOffsetY == 0)
            normalizedY = 0;
         else
            normalizedY = offsetY / maxOffsetY;
         
         // Offsets are in unzoomed units, so they are multiplied by zoomScale to move with the
         // scaled view.
         previewImage.setTranslationX(offsetX * zoomScale);
         previewImage.setTranslationY(offsetY * zoomScale);
      }
   }

   public final void pickImageFromGallery()
   {
      // Opens the system picker for any image type; the result comes back to onActivityResult
      // under REQUEST_PICK_IMAGE.
      Intent intent = new Intent(Intent.ACTION_PICK);
      intent.setType("image/*");

      try
      {
         startActivityForResult(intent, REQUEST_PICK_IMAGE);
         // The activity flag is set only once the picker has actually launched.
         mainActivity.bluetoothPermissionRequested = true;
      }
      catch (ActivityNotFoundException e)
      {
         // Reached when no app can handle the pick intent; an error dialog is shown instead.
         DialogUtil.show(mainActivity, getString(R.string.error), getString(R.string.form_cannot_pick_image), getString(R.string.confirm_ok), null);
      }
   }
   
   @Override
   public final void onClick(View v)
   {
      if (v == removeButton)
      {
         // Asks only when an image is loaded; the three dialog buttons share one listener class,
         // told apart by its mode argument.
         if (sourceBitmap != null)
         {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(mainActivity.getString(R.string.form_remove_selection)).setMessage(null);

            dialog.setNegativeButton(mainActivity.getString(R.string.confirm_cancel), new ConfirmClickListener(this, 2));
            dialog.setNeutralButton(mainActivity.getString(R.string.confirm_all), new ConfirmClickListener(this, 1));
            dialog.setPositiveButton(mainActivity.getString(R.string.confirm_none), new ConfirmClickListener(this, 0));
            dialog.show();
         }
      }
      else if (v == resetButton)
      {
         // Puts the seek bar back to 0 and recenters the pan before redrawing the preview.
         zoomSeekBar.setProgress(0);
         offsetX = 0;
         offsetY = 0;
         updatePreviewTransform();
      }
      else if (v == backButton)
      {
         mainActivity.onBackPressed();
      }
      else if (v == pickImageButton)
      {
         // From TIRAMISU on, image access uses READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE,
         // so the requested permission depends on the running version.
         String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
               ? Manifest.permission.READ_MEDIA_IMAGES
               : Manifest.permission.READ_EXTERNAL_STORAGE;
         // Opens the picker directly when granted; otherwise asks through the launcher registered
         // in the constructor.
         if (androidx.core.content.ContextCompat.checkSelfPermission(mainActivity, permission) == PackageManager.PERMISSION_GRANTED)
         {
            pickImageFromGallery();
         }
         else
         {
            mainActivity.bluetoothPermissionRequested = true;
            permissionLauncher.launch(permission);
         }
      }
      else if (v == useDefaultButton)
      {
         // Locks the three choice buttons, shows the gallery placeholder as a user choice, then
         // starts the background task.
         defaultPending = true;
         useDefaultButton.setEnabled(false);
         useCustomButton.setEnabled(false);
         pickImageButton.setEnabled(false);
         
         setSourceBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_gallery), true);
         
         (new BackgroundTask(this, 2)).execute();
      }
      else if (v == useCustomButton)
      {
         // Same lockout as above, but loads the profile picture URL from settings with this
         // fragment as the ImageLoadTask's callback.
         customPending = true;
         useDefaultButton.setEnabled(false);
         useCustomButton.setEnabled(false);
         pickImageButton.setEnabled(false);
         
         setSourceBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_gallery), true);
         
         String picUrl = mainActivity.onConnectionLost.activity.settings.googleProfilePicUrl;
         (new ImageLoadTask(picUrl, this)).execute();            
      }
      else if (v == helpButton)
      {
         SkinsFragment.mode = 1;
         mainActivity.setMode(49);
      }
   }
   
   @Override
   public final void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);

      // The controls run horizontally in landscape and vertically otherwise; the preview is then
      // refit because its size can change with the layout.
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
         controlsLayout.setOrientation(LinearLayout.HORIZONTAL);
      else
         controlsLayout.setOrientation(LinearLayout.VERTICAL);

      updatePreviewTransform();
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event)
   {
      switch (event.getAction())
      {      
         case MotionEvent.ACTION_DOWN:
         {
            // Each press nudges the offset by one unit and sets a hold deadline 175 ms ahead; the
            // nudge is only clamped when updatePreviewTransform runs on release.
            holdUntilMillis = System.currentTimeMillis() + 175;
            if (v == moveUpButton)
            {
               offsetY += 1;
               movingUp = true;
            }
            if (v == moveDownButton)
            {
               offsetY -= 1;
               movingDown = true;
            }
            if (v == moveRightButton)
            {
               offsetX += 1;
               movingRight = true;
            }
            if (v == moveLeftButton)
            {
               offsetX -= 1;
               movingLeft = true;
            }
            // The first nudge counts as a user change and resets the status, as a new image would.
            if (!sourceChanged)
            {
               sourceChanged = true;
               avatarStatus = SkinStatus.UNUSED;
               updateStatusText();
            }
            return true;
         }

         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
         {
            // Release or cancel clears the deadline and that button's flag, then clamps and
            // redraws.
            holdUntilMillis = -1;
            if (v == moveUpButton)
               movingUp = false;
            if (v == moveDownButton)
               movingDown = false;
            if (v == moveRightButton)
               movingRight = false;
            if (v == moveLeftButton)
               movingLeft = false;

            updatePreviewTransform();
            return true;
         }
      }
      
      // Other actions, such as moves, are not consumed.
      return false;
   }
   
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK)
      {
         try
         {
            final Uri imageUri = data.getData();
            final InputStream imageStream = mainActivity.getContentResolver().openInputStream(imageUri);
            
            BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            // No downsampling and no density scaling, so the image is decoded at its full stored
            // size.
            options.inSampleSize = 1;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = false;
            
            final Bitmap selectedImage;
            try
            {
               selectedImage = BitmapFactory.decodeStream(imageStream, null, options);
            }
            finally
            {
               // Closes the stream even if decoding throws.
               if (imageStream != null)
                  imageStream.close();
            }
            // decodeStream returns null for data it cannot decode, which setSourceBitmap treats as
            // clearing the image.
            setSourceBitmap(selectedImage, true);
         }
         catch (Exception e)
         {
            // Any failure, such as a missing result intent or a URI that cannot be opened, is
            // shown in a dialog with the exception's message.
            DialogUtil.show(mainActivity, getString(R.string.error), e.getMessage(), getString(R.string.confirm_ok), null);
         }
      }
   }
   
   public final void setSourceBitmap(Bitmap sourceBitmap, boolean userChoice)
   {
      // Null resets zoom, pan and baseScale and shows the placeholder drawable.
      if (sourceBitmap == null)
      {
         this.sourceBitmap = null;
         baseScale = 1.0f;
         previewImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.content_picture));
         zoomSeekBar.setProgress(0);
         offsetX = 0;
         offsetY = 0;
         updatePreviewTransform();
      }
      else
      {
         this.sourceBitmap = Bitmap.createBitmap(sourceBitmap);

         int minDimSource = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
         int maxDimSource = Math.max(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
         
         // A 1200x800 image gives 1.5, and a square one gives 1.
         this.baseScale = (float) maxDimSource / minDimSource;
         
         previewImage.setImageBitmap(this.sourceBitmap);
         updatePreviewTransform();
      }

      // Only user-driven changes set sourceChanged and reset the status; the initial load in
      // onViewCreated passes false.
      if (userChoice)
      {
         sourceChanged = true;
         avatarStatus = SkinStatus.UNUSED;
         updateStatusText();
      }
   }
   
   public final void updateStatusText()
   {
      // Ordinals 0 to 3 show the hint and hide the success text, each with its own message and
      // color; ordinal 4 does the reverse; any other ordinal leaves the views unchanged.
      switch (avatarStatus.ordinal())
      {
         case 0:
            statusText.setText(R.string.form_avatar5);
            statusText.setTextColor(getResources().getColor(R.color.blue));
            previewImage.invalidate();
            hintText.setVisibility(View.VISIBLE);
            successText.setVisibility(View.INVISIBLE);
            break;

         case 1:
            statusText.setText(R.string.skin_good);
            statusText.setTextColor(getResources().getColor(R.color.green));
            previewImage.invalidate();
            hintText.setVisibility(View.VISIBLE);
            successText.setVisibility(View.INVISIBLE);
            break;

         case 2:
            statusText.setText(R.string.form_avatar2);
            statusText.setTextColor(getResources().getColor(R.color.orange));
            previewImage.invalidate();
            hintText.setVisibility(View.VISIBLE);
            successText.setVisibility(View.INVISIBLE);
            break;

         case 3:
            statusText.setText(R.string.form_avatar3);
            statusText.setTextColor(getResources().getColor(R.color.teal));
            previewImage.invalidate();
            hintText.setVisibility(View.VISIBLE);
            successText.setVisibility(View.INVISIBLE);
            break;

         case 4:
            statusText.setText(R.string.skin_blocked);
            statusText.setTextColor(getResources().getColor(R.color.gray));
            previewImage.invalidate();
            hintText.setVisibility(View.INVISIBLE);
            successText.setVisibility(View.VISIBLE);
            break;
      }
   }

   @Override
   public final View onCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState)
   {
      View v = li.inflate(R.layout.fragment_avatar, container, false);

      previewImage = (ImageView) v.findViewById(R.id.previewImage);
      removeButton = (Button) v.findViewById(R.id.removeButton);
      backButton = (Button) v.findViewById(R.id.backButton);
      pickImageButton = (Button) v.findViewById(R.id.pickImageButton);
      useDefaultButton = (Button) v.findViewById(R.id.useDefaultButton);
      useCustomButton = (Button) v.findViewById(R.id.useCustomButton);
      helpButton = (Button) v.findViewById(R.id.helpButton);

      statusText = (TextView) v.findViewById(R.id.statusText);
      successText = (TextView) v.findViewById(R.id.successText);
      hintText = (TextView) v.findViewById(R.id.hintText);
      
      controlsLayout = (LinearLayout) v.findViewById(R.id.controlsLayout);

      moveRightButton = (ImageButton) v.findViewById(R.id.moveRightButton);
      moveLeftButton = (ImageButton) v.findViewById(R.id.moveLeftButton);
      moveUpButton = (ImageButton) v.findViewById(R.id.moveUpButton);
      moveDownButton = (ImageButton) v.findViewById(R.id.moveDownButton);
      resetButton = (ImageButton) v.findViewById(R.id.resetButton);
      
      zoomSeekBar = (SeekBar) v.findViewById(R.id.zoomSeekBar);
      
      // Applies the current orientation once, which also runs updatePreviewTransform on the newly
      // bound views.
      onConfigurationChanged(getResources().getConfiguration());

      return v;
   }
}
