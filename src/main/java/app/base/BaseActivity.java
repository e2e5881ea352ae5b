package app.base;

import app.compat.KeyEventOwner;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.C_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

public abstract class BaseActivity extends Activity implements r_2, KeyEventOwner {
    public final t_2 lifecycleRegistry = new t_2(this);

    // Gives the key dispatcher access to Activity's own key handling
    @Override // app.compat.KeyEventOwner
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        // Calls Activity's own implementation directly, bypassing the override below, so the
        // dispatcher can use it without recursion.
        return super.dispatchKeyEvent(event);
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        // If x() consumes the event, it stops there. Otherwise y() receives this activity both as
        // the owner and as the window callback.
        return android.support.v4.media.session.a_2.x(decorView, event) ? true : android.support.v4.media.session.a_2.y(this, decorView, this, event);
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        // Unlike key events, shortcuts fall back straight to super.
        return android.support.v4.media.session.a_2.x(decorView, event) ? true : super.dispatchKeyShortcutEvent(event);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        C_2.b(this);
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle outState) {
        // The registry call comes before super.onSaveInstanceState.
        this.lifecycleRegistry.g();
        super.onSaveInstanceState(outState);
    }
}
