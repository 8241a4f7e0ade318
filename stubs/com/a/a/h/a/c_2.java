// Stand-in (see g_2): the image loader's animation type.
package com.a.a.h.a;

public interface c_2<R>
{
}
