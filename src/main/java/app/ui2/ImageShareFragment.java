/*
 * Turns the activity's avatar bitmap into a square 128×128 WebP image, Base64-encoded, at the
 * highest quality whose size stays within WebpDecoder.bufferSize, and previews it. onCreateView
 * reads price, index and MODE from the arguments and shows savedBitmap dimmed behind the content.
 * onViewCreated then runs the encoding search and enables Share only when it produced an image.
 * onClick reuses encodedImage for a confirmation dialog that states the price in coins, or clan
 * coins for CLAN mode.
 */
package app.ui2;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.webp.libwebpJNI;

import logging.AppLogger;
import ads.Scope2;
import ads.WebpDecoder;
import software.torrozo.orborous.R;
import app.ui.ClickHandler;
import ads.DisplayUtils;
import dialogs.DialogUtil;
import webp.EncodeParams;

import java.nio.ByteBuffer;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.logging.Level;

public class ImageShareFragment extends ActivityFragment implements View.OnClickListener
{
   public ImageView previewImage;
   public ImageView backgroundImage;
   public LinearLayout imageContainer;
   public Button shareButton, closeButton;
   public TextView qualityText;

   /**
    * Stays null unless onViewCreated kept an acceptable encoding; onClick ignores Share while it
    * is null.
    */
   public String encodedImage = null;
   /**
    * Replaced in onCreateView by the constant at the MODE argument's ordinal; CLAN changes the
    * currency label in the share dialog.
    */
   public Scope2 mode = Scope2.ACCOUNT;
   public int index = -1;
   public long price = -1;

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      shareButton.setOnClickListener(this);
      closeButton.setOnClickListener(this);

      boolean anyEnabled = false;

      Bitmap bitmap = mainActivity.avatarBitmap;
      if (bitmap != null)
      {
         // Any other size is centre-cropped to a square of the shorter side and scaled to 128×128.
         // For example, 200×120 crops from x = 40 to 160, giving 120×120, then scales up.
         if (!(bitmap.getWidth() == 128 && bitmap.getHeight() == 128))
         {
            int dim = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, (int) ((bitmap.getWidth() - dim) / 2f), (int) ((bitmap.getHeight() - dim) / 2f), dim, dim), 128, 128, true);
         }

         final int[] lengthHolder = new int[1];
         String encoded = null;
         // The search runs over qualities 0 to 100, with current holding the quality tried on the
         // previous pass.
         int min = 0, max = 100, current = -1;
         // binary search for the highest quality whose encoding still fits the size limit
         while (true)
         {
            // Example: the first q is 50; if it fits under the limit, min becomes 51 and the next
            // q is 75; if 75 is too big, max becomes 74 and the next q is 62. The loop ends when a
            // midpoint equals the previous one.
            int q = (max + min) / 2;
            if (q < 0)
               q = 0;
            if (q > 100)
               q = 100;

            if (q == current)
               break;

            WebpDecoder.loadNative();
            String attempt;
            if (WebpDecoder.nativeLoaded)
            {
               // The buffer takes the bitmap's raw pixels, and the row stride passed is width × 4
               // bytes, which is 512 for a 128-pixel row.
               ByteBuffer buffer = ByteBuffer.allocate(bitmap.getAllocationByteCount());
               bitmap.copyPixelsToBuffer(buffer);
               byte[] webp = libwebpJNI.wrap_WebPEncodeRGBA(buffer.array(), 1, 1, EncodeParams.outputSize, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth() * 4, q);
               lengthHolder[0] = webp.length;
               attempt = Base64.encodeToString(webp, Base64.DEFAULT);
            }
            else
            {
               lengthHolder[0] = 0;
               attempt = "";
               // Without the native encoder there is no encoding to keep.
               break;
            }

            AppLogger.log(Level.INFO, "Encoded " + lengthHolder[0] + " bytes @ " + q + " quality");

            // An oversized result lowers the upper bound. A fitting one is kept and raises the
            // lower bound, except that a size exactly equal to bufferSize ends the search at once.
            if (lengthHolder[0] > WebpDecoder.bufferSize)
            {
               AppLogger.log(Level.INFO, "Encoding not acceptable");
               max = q - 1;
            }
            else
            {
               AppLogger.log(Level.INFO, "Encoding acceptable");
               // Updated on every fitting attempt, so it finishes showing the quality of the
               // encoding that was kept.
               qualityText.setText(getString(R.string.label_share_quality) + " " + q + "%");

               encoded = attempt;

               if (lengthHolder[0] < WebpDecoder.bufferSize)
                  min = q + 1;
               else
                  break;
            }
            current = q;
         }

         // encoded is still null when every quality tried was over the size limit, or when the
         // native encoder is missing.
         if (encoded == null)
            DialogUtil.show(mainActivity, getString(R.string.title_insufficient_memory), getString(R.string.message_encode_error), getString(R.string.ok), null);
         else
         {
            encodedImage = encoded;
            // The preview decodes the kept Base64 string, so it shows exactly what Share will
            // send.
            previewImage.setImageBitmap(WebpDecoder.decode(encodedImage));
            anyEnabled = true;
         }
      }
      else
         previewImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_white_grey));

      shareButton.setEnabled(anyEnabled);
   }

   @Override
   public void onClick(View v)
   {
      if (v == shareButton)
      {
         if (encodedImage == null)
            return;

         AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
         dialog.setIcon(android.R.drawable.ic_dialog_alert);
         dialog.setTitle(getString(R.string.share_title));
         String message = getString(R.string.message_request_failed) + "\n" + getString(R.string.message_price_request);
         // The price is formatted with the default locale's grouping, so 12500 appears as "12,500"
         // in US English.
         message += " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(price);
         message += " " + (mode == Scope2.CLAN ? getString(R.string.title_clan) + " " + getString(R.string.text_coins) : getString(R.string.text_coins));
         dialog.setMessage(message);
         // The 100 dp preview is optional; if decoding or scaling throws, the error is logged and
         // the dialog opens without the image.
         try
         {
            ImageView imageView = new ImageView(mainActivity);
            int dim = (int) DisplayUtils.dpToPx(100f, mainActivity);
            imageView.setImageDrawable(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(WebpDecoder.decode(encodedImage), dim, dim, true)));
            dialog.setView(imageView);
         }
         catch (Exception ex)
         {
            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
         }
         dialog.setPositiveButton(getString(R.string.yes), new ClickHandler(this, 18));
         dialog.setNegativeButton(getString(R.string.no), null);

         dialog.show();
      }
      else if (v == closeButton)
      {
         mainActivity.onBackPressed();
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.fragment_image_share, container, false);

      previewImage = view.findViewById(R.id.preview_image);
      backgroundImage = view.findViewById(R.id.background_image);
      imageContainer = view.findViewById(R.id.image_container);
      shareButton = view.findViewById(R.id.share_button);
      closeButton = view.findViewById(R.id.close_button);
      qualityText = view.findViewById(R.id.quality_text);

      // The arguments must supply price, index and MODE; MODE indexes Scope2.values(), so an
      // out-of-range value throws.
      price = getArguments().getLong("price");
      index = getArguments().getInt("index");
      mode = Scope2.values()[getArguments().getInt("MODE")];

      Bitmap savedBitmap = mainActivity.savedBitmap;
      if (savedBitmap != null)
      {
         backgroundImage.setImageDrawable(new BitmapDrawable(getResources(), savedBitmap));
         // A black filter with alpha 175 darkens the saved bitmap behind the content.
         backgroundImage.setColorFilter(Color.argb(175, 0, 0, 0));
      }
      else
      {
         // Without a saved bitmap, both the background and the image container are hidden.
         backgroundImage.setVisibility(View.GONE);
         imageContainer.setVisibility(View.GONE);
      }

      return view;
   }
}
