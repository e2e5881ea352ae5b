/*
 * Wraps an input connection so that rich content committed by the keyboard is offered to a
 * listener first. commitContent hands the listener a compat wrapper of the content and passes the
 * call on to the wrapped connection only when the listener returns false.
 */
package R;

import androidx.core.view.inputmethod.InputContentInfoCompat;

import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class CommitContentConnection extends InputConnectionWrapper {
    public final OnCommitContentListener inputContentCallback;

    public CommitContentConnection(InputConnection inputConnection, OnCommitContentListener inputContentCallback) {
        super(inputConnection, false);
        this.inputContentCallback = inputContentCallback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo,
                                       int flags, Bundle opts) {
        InputContentInfoCompat contentRequest = null;
        // Below API 25, or when no content is given, the listener receives null instead of a
        // wrapper.
        if (inputContentInfo != null)
            if (Build.VERSION.SDK_INT >= 25)
                contentRequest = InputContentInfoCompat.wrap(inputContentInfo);
        return inputContentCallback.onCommitContent(contentRequest, flags, opts) ||
               super.commitContent(inputContentInfo, flags, opts);
    }
}
