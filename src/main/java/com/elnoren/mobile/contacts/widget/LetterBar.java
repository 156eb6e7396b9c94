/*
 * Shows a vertical column of letters, one tappable text view per entry, and reports the position
 * of the tapped entry; ContactsPersonList maps that position to a group through its adapter.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** 字母索引条：点一个字母跳到该字母的分组。 */
public class LetterBar extends LinearLayout {
    public interface OnLetterSelectedListener {
        void onLetterSelected(int index);
    }

    /**
     * Read at tap time, so a listener set after setLetters still receives taps.
     */
    private OnLetterSelectedListener listener;

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    public void setLetters(List<String> letters) {
        // Removes the old letters first, so repeated calls replace the column instead of adding to
        // it.
        removeAllViews();
        for (int i = 0; i < letters.size(); i++) {
            // Each view keeps its own position in the list, and the listener gets that position,
            // not the letter text.
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(letters.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLetterSelected(index);
                    }
                }
            });
            addView(tv);
        }
        // An empty list hides the bar.
        setVisibility(letters.isEmpty() ? GONE : VISIBLE);
    }
}
