// Stand-in for MPAndroidChart's chart gesture listener (obfuscated c.b.a.a.g.c_2).
package c.b.a.a.g;

import android.view.MotionEvent;

public interface c_2 {
    void a(MotionEvent me, b_2.a_2 lastPerformedGesture);

    void r(MotionEvent me, b_2.a_2 lastPerformedGesture);

    void k(MotionEvent me);

    void p(MotionEvent me);

    void j(MotionEvent me);

    void f(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void d(MotionEvent me, float scaleX, float scaleY);

    void q(MotionEvent me, float dX, float dY);
}
