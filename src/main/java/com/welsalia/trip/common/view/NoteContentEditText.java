/*
 * Overrides onSelectionChanged to fan every caret or selection change out to a list of listeners.
 * This covers changes from typing, taps and setText as well as setSelection, so listeners can
 * track formatting or position in the note text.
 */
package com.welsalia.trip.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that reports every cursor or selection move to its listeners.
 */
public class NoteContentEditText extends AppCompatEditText {

    /**
     * Created on the first add. The same listener added twice is called twice, and listeners
     * cannot be removed.
     */
    private List<SelectionListener> selectionListeners;

    public NoteContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnSelectionChangedListener(SelectionListener listener) {
        if (selectionListeners == null) {
            selectionListeners = new ArrayList<>();
        }
        selectionListeners.add(listener);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The superclass runs first, so the EditText's own state is updated before listeners see
        // the new range.
        super.onSelectionChanged(selStart, selEnd);
        // Also called while the super constructor runs, before any listener can exist.
        if (selectionListeners != null) {
            for (SelectionListener listener : selectionListeners) {
                // selStart equal to selEnd means a plain caret with nothing selected.
                listener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(int selStart, int selEnd);
    }
}
