package cd.freshpay.ppc.Utils;

import android.content.Context;
import android.widget.ImageView;

import cd.freshpay.ppc.R;

import com.squareup.picasso.Picasso;

/**
 * Loads a remote image into an ImageView, showing the placeholder while loading, for an empty url
 * and when the download fails.
 */
public class PicassoClient {

    public static void downloadImage(Context c, String url, ImageView img) {
        // Picasso is not called for a null or empty url. The placeholder is set directly instead.
        if (url != null && url.length() > 0) {
            Picasso.with(c).load(url).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(img);
        } else {
            img.setImageResource(R.drawable.placeholder);
        }
    }
}
