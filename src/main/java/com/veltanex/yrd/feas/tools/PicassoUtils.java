/*
 * Loads a remote image into an ImageView with Picasso, showing a placeholder drawable while it
 * loads; the overloads differ only in which placeholder they use.
 */
package com.veltanex.yrd.feas.tools;

import android.text.TextUtils;
import android.widget.ImageView;

import com.veltanex.yrd.feas.R;
import com.squareup.picasso.Picasso;

public class PicassoUtils
{

    public static void loadImg(String url, ImageView view)
    {
        // A null or empty url skips Picasso and shows the placeholder directly.
        if (!TextUtils.isEmpty(url))
        {
            Picasso.get().load(url).placeholder(R.drawable.moren).into(view);
        }
        else
        {
            view.setImageResource(R.drawable.moren);
        }
    }

    public static void loadImg(String url, ImageView view, int tempRes)
    {
        if (!TextUtils.isEmpty(url))
        {
            Picasso.get().load(url).placeholder(tempRes).into(view);
        }
        else
        {
            view.setImageResource(tempRes);
        }
    }

}
