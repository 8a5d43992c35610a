// Stand-in for the PhotoView view of the MNImageBrowser library (not served here): a plain
// ImageView, without zooming.
package com.maning.imagebrowserlibrary.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
