package app.base;

import androidx.core.view.KeyEventDispatcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.ReportFragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class BaseActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    // Gives the key dispatcher access to Activity's own key handling
    @Override // KeyEventDispatcher.Component
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        // Calls Activity's own implementation directly, bypassing the override below, so the
        // dispatcher can use it without recursion.
        return super.dispatchKeyEvent(event);
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        // If dispatchBeforeHierarchy consumes the event, it stops there. Otherwise dispatchKeyEvent
        // receives this activity both as the owner and as the window callback.
        return KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event) ? true : KeyEventDispatcher.dispatchKeyEvent(this, decorView, this, event);
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        // Unlike key events, shortcuts fall back straight to super.
        return KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event) ? true : super.dispatchKeyShortcutEvent(event);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportFragment.injectIfNeededIn(this);
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle outState) {
        // The registry call comes before super.onSaveInstanceState.
        this.lifecycleRegistry.markState(androidx.lifecycle.Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }
}
