package d2;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.facebook.react.bridge.ReactContext;

/** Plain stand-in for React Native's dev-support manager interface. */
public interface e_2 {
    /** Listener of the paused-in-debugger overlay. */
    interface a_2 {
    }

    i_2 y();

    f_2 u();

    j_2[] B();

    q2.a_2 x();

    Pair<String, String> s(Pair<String, String> sourcePathInfo);

    boolean o();

    void handleException(Exception e);

    void n();

    void z();

    void m(g_2 callback);

    void D(ReactContext reactContext);

    ReactContext E();

    Activity j();

    void C();

    void h();

    View a(String url);

    void b(boolean enabled);

    void p();

    void d(View view);

    String l();

    String k();

    String v();

    void q(ReactContext reactContext);

    void r();

    void f(boolean enabled);

    boolean A();

    X1.i_2 c(String title);

    void i(String message, a_2 listener);

    void w(String title, d_2 listener);

    void t(boolean enabled);

    void g();

    void e(boolean enabled);

    void F();
}
