/*
 * Owns an ObjectStack for the view model's lifetime and clears it in the lifecycle callback a(),
 * nulling each filled slot and then setting size to 0.
 */
package app.viewmodel;

import androidx.lifecycle.I_2;

import collections.ObjectStack;

public class ItemsViewModel extends I_2 {
    public final ObjectStack stack = new ObjectStack();

    @Override // androidx.lifecycle.I_2
    public final void a() {
        // Cleanup releases every stored element and empties the stack.
        ObjectStack objectStack = this.stack;
        int count = objectStack.size;
        Object[] items = objectStack.items;
        // Only slots below size are cleared, and the array keeps its length.
        for (int i = 0; i < count; i++) {
            items[i] = null;
        }
        objectStack.size = 0;
    }
}
