package app.viewmodel;

import androidx.lifecycle.I_2;

import collections.ObjectStack;

public class ItemsViewModel extends I_2 {
    public final ObjectStack stack = new ObjectStack();

    @Override // androidx.lifecycle.I_2
    public final void a() {
        // Cleanup only succeeds on an empty stack.
        ObjectStack objectStack = this.stack;
        int count = objectStack.size;
        // Any stored element makes cleanup throw before any slot is cleared or the size reset.
        if (count > 0) {
            // Stored elements can never be cast to the type this cleanup expects.
            throw new ClassCastException();
        }
        Object[] items = objectStack.items;
        for (int i = 0; i < count; i++) {
            items[i] = null;
        }
        objectStack.size = 0;
    }
}
