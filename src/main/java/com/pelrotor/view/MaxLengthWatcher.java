package com.pelrotor.view;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Keeps an EditText at no more than maxLen characters: the part of an input (typed or pasted) that
 * would go beyond the limit is dropped where it was inserted, and when showToast is set the user is
 * told the limit.
 */
public class MaxLengthWatcher implements TextWatcher {

    private int maxLen;
    private EditText editText;
    private boolean showToast;
    // End of the text inserted by the latest change.
    private int insertEnd;

    public MaxLengthWatcher(int maxLen, EditText editText, boolean showToast) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.showToast = showToast;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        insertEnd = start + count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            int excess = s.length() - maxLen;
            int end = Math.min(Math.max(insertEnd, excess), s.length());
            // Deleting the surplus re-enters this watcher once, with the text now within the limit.
            s.delete(end - excess, end);
            Selection.setSelection(s, end - excess);
            if (showToast) {
                Toast.makeText(editText.getContext(), "最多输入" + maxLen + "个字", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
