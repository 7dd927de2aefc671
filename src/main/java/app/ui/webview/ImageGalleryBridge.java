/*
 * Exposes open to page JavaScript; WebViewFragment registers it as "gallery". open turns two JSON
 * array strings, one of image sources and one of caption HTML, into GalleryImage objects and
 * starts the image gallery at the given index. Captions are paired by position and are used only
 * when both arrays have the same length.
 */
package app.ui.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.gallery.model.GalleryImage;
import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Android <-> JavaScript bridge class used to integrate Android and Javascript code
 */

public class ImageGalleryBridge {

    public static final String TAG = "a";

    public Context context;

    /**
     * Image Gallery bridge constructor
     * @param context Android context
     */
    public ImageGalleryBridge(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void open(String dataSrcArray, String dataSubHtmlArray, int index) {
        Log.d(TAG, "imageGallery, dataSrcArray: " + dataSrcArray);
        Log.d(TAG, "imageGallery, dataSubHtmlArray: " + dataSubHtmlArray);
        Log.d(TAG, "imageGallery, index: " + index);

        ArrayList<GalleryImage> images = new ArrayList<>();
        try {
            JSONArray srcArray = new JSONArray(dataSrcArray);
            JSONArray subHtmlArray = new JSONArray(dataSubHtmlArray);
            // When the lengths differ, every image keeps an empty caption.
            boolean sameSize = (srcArray.length() == subHtmlArray.length());
            if (!sameSize) {
                Log.w(TAG, "srcArray.len != subHtmlArray.len");
            }
            for (int i = 0; i < srcArray.length(); i++) {
                GalleryImage image = new GalleryImage(AppUtils.getAssetPath(srcArray.getString(i)));
                String caption = "";
                // A non-blank caption is trimmed, cleaned of paragraph HTML when isParagraph
                // holds, passed through capitalizeFirst and loses one trailing period, e.g. "Brown
                // spot." ends as "Brown spot".
                if (sameSize && AppUtils.isNotBlank(subHtmlArray.getString(i))) {
                    caption = subHtmlArray.getString(i).trim();
                    Log.v(TAG, "caption: " + caption);
                    if (AppUtils.isParagraph(caption)) {
                        caption = AppUtils.cleanHtml(caption);
                        Log.v(TAG, "caption: " + caption);
                    }
                    caption = AppUtils.capitalizeFirst(caption);
                    // Remove trailing period
                    if (caption.endsWith(".")) {
                        caption = caption.substring(0, caption.length() - 1);
                    }
                }
                image.caption = caption;
                images.add(image);
            }
        } catch (JSONException e) {
            // Failed to parse one or both of the JSONArray objects, proceed with empty images list
        }
        // Runs even after a JSON failure, so the gallery opens with whatever images were built,
        // possibly none; index is passed through unchecked.
        AppUtils.startImageGallery(context, images, -1, index);
    }

}
