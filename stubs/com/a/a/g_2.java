// Stand-in for the app's bundled image loader, whose obfuscated names no registry serves.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.a.a.h.b.g;

public class g_2
{
    private final Context context;
    private Object model;
    private int width;
    private int height;

    private g_2(Context context)
    {
        this.context = context;
    }

    public static g_2 b(Context context)
    {
        return new g_2(context);
    }

    public g_2 a(Object model)
    {
        this.model = model;
        return this;
    }

    public g_2 j()
    {
        return this;
    }

    public g_2 a()
    {
        return this;
    }

    public g_2 a(int width, int height)
    {
        this.width = width;
        this.height = height;
        return this;
    }

    public void a(g<Bitmap> target)
    {
        Bitmap bitmap;
        try
        {
            if(model instanceof Integer) bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) model);
            else try(var in = context.getContentResolver().openInputStream((Uri) model))
            {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if(width > 0) bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch(Exception e)
        {
            target.a(e, null);
            return;
        }
        target.a(bitmap, null);
    }
}
