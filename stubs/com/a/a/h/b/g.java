// Stand-in (see g_2): an image load's target.
package com.a.a.h.b;

import android.graphics.drawable.Drawable;

import com.a.a.h.a.c_2;

public abstract class g<Z>
{
    public abstract void a(Z resource, c_2<? super Z> animation);

    public void a(Exception e, Drawable errorDrawable)
    {
    }
}
