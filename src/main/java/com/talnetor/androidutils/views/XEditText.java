/*
 * Rewrites typed text into space-separated groups. The TextWatcher strips spaces, format regroups
 * the text by pattern, and the result is written back with the caret at the end. The formatting
 * flag marks that rewrite, so the watcher's re-entry is ignored and the outer listener sees
 * neither its before nor its on events; the listener gets afterTextChanged once per user edit.
 * With no pattern set, text passes through untouched.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * EditText that groups what is typed by a pattern, e.g. {4, 4, 4, 4, 3} shows
 * "1234 5678 1234 5678 123"; getNonSeparatorText gives the text without the spaces.
 */
public class XEditText extends AppCompatEditText {

    private static final String SEPARATOR = " ";
    private int[] pattern;
    private boolean formatting;
    private OnTextChangeListener listener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!formatting && listener != null) listener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!formatting && listener != null) listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                if (pattern != null) {
                    // Spaces are removed first, so regrouping always starts from the bare
                    // characters whatever spaces an edit left behind.
                    String formatted = format(s.toString().replace(SEPARATOR, ""));
                    if (!formatted.equals(s.toString())) {
                        formatting = true;
                        setText(formatted);
                        // The caret goes to the end because setText would otherwise place it at
                        // the start.
                        setSelection(formatted.length());
                        formatting = false;
                    }
                }
                if (listener != null) listener.afterTextChanged(getText());
            }
        });
    }

    /**
     * Walks the groups, taking up to pattern[i] characters each and stopping when the text runs
     * out. A separator is added only before a group that gets characters, so there is never a
     * trailing space. For example, {4,4,4,4,3} with "123456789" gives "1234 5678 9". Characters
     * beyond the pattern's total are dropped.
     */
    private String format(String text) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (int i = 0; i < pattern.length && index < text.length(); i++) {
            if (i > 0) sb.append(SEPARATOR);
            int end = Math.min(index + pattern[i], text.length());
            sb.append(text, index, end);
            index = end;
        }
        return sb.toString();
    }

    /**
     * Sets the group sizes; the length is capped at the groups plus their separators.
     */
    public void setPattern(int[] pattern) {
        this.pattern = pattern;
        // The cap is the sum of the sizes plus one separator between each pair: {4,4,4,4,3} gives
        // 19 + 4 = 23, the length of a full formatted string. setFilters replaces any filters set
        // earlier.
        int max = pattern.length - 1;
        for (int size : pattern) max += size;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public String getNonSeparatorText() {
        return getText().toString().replace(SEPARATOR, "");
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
