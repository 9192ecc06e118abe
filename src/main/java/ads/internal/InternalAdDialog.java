/*
 * Builds the ad screen only when show is called: a picture stretched to fill the window, with the
 * ad's first image from its cache folder fitted on top. It then reports a finished showing through
 * the listener once the dialog goes away. Nothing is read from disk until the ad is displayed,
 * because the view tree is made in show rather than in the constructor.
 */
package ads.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * A full-screen dialog showing the chosen internal ad's image, from its unzipped folder
 * <external cache>/InternalAd/<id>/, over the given picture of the game. A tap, back or any other
 * dismissal closes it and tells the listener true.
 */
public class InternalAdDialog extends Dialog {
    private final JSONObject ad;
    private final Bitmap background;
    private final AdEventListener listener;

    public InternalAdDialog(JSONObject ad, Context context, Bitmap background, AdEventListener listener) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.ad = ad;
        this.background = background;
        this.listener = listener;
    }

    @Override
    public void show() {
        FrameLayout root = new FrameLayout(getContext());
        ImageView backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundView.setImageBitmap(background);
        root.addView(backgroundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        File image = findImage(new File(getContext().getExternalCacheDir(), "InternalAd/" + ad.optString("id")));
        ImageView adView = new ImageView(getContext());
        adView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // When no image is found, the ad view stays empty and only the background picture is seen.
        if (image != null) {
            adView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
        }
        root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A tap anywhere on the root dismisses the dialog, and that dismissal runs the listener
        // set below.
        root.setOnClickListener(v -> dismiss());
        setContentView(root);
        // Tap, back and a dismiss call from code all end here, so every way of closing reports
        // true.
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onResult(true);
            }
        });
        super.show();
    }

    /** The first image file in the folder or its subfolders, in name order. */
    private static File findImage(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or cannot be read, which counts as no
        // image.
        if (files == null) {
            return null;
        }
        // Sorting makes the choice repeatable, since listFiles has no set order. Files in this
        // folder are all checked before any subfolder is searched, so a top-level image wins over
        // a nested one that sorts earlier.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp"))) {
                return file;
            }
        }
        for (File file : files) {
            File image = file.isDirectory() ? findImage(file) : null;
            if (image != null) {
                return image;
            }
        }
        return null;
    }
}
