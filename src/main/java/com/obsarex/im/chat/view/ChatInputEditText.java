package com.obsarex.im.chat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat input: reports each typed character (for "@") and keeps the mentions inserted into
 * the text, each as its text "@name " and the user id, until the input is emptied.
 */
public class ChatInputEditText extends AppCompatEditText {

    private final Map<String, String> mentions = new LinkedHashMap<>();
    private OnMentionInputListener mentionInputListener;

    public ChatInputEditText(Context context) {
        this(context, null);
    }

    public ChatInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one character inserted with nothing replaced, as when "@" is typed.
                // Pastes and replacements are not reported.
                if (count == 1 && before == 0 && mentionInputListener != null) {
                    mentionInputListener.onTextInput(s.subSequence(start, start + 1).toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // an emptied input (a sent message, a cleared draft) forgets its mentions
                if (s.length() == 0) {
                    mentions.clear();
                }
            }
        });
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        this.mentionInputListener = listener;
    }

    /** Adds mentions: their text in the input ("@name ") to the user id. */
    public void setMentionMap(Map<String, String> map) {
        // The same text added again replaces its earlier user id. Entries stay until the input is
        // emptied.
        mentions.putAll(map);
    }

    /**
     * The mentions still in the text, each {start, end, userId, name}; text a mention no longer
     * matches is plain text.
     */
    public ArrayList<HashMap<String, Object>> getMentionList() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        // getText may return null.
        String text = getText() == null ? "" : getText().toString();
        for (Map.Entry<String, String> e : mentions.entrySet()) {
            // Every occurrence counts, typed by hand or not. For "@Ann hi @Ann " and key "@Ann "
            // this gives {0, 5} and {8, 13}.
            int from = text.indexOf(e.getKey());
            while (from >= 0) {
                HashMap<String, Object> m = new HashMap<>();
                m.put("start", from);
                m.put("end", from + e.getKey().length());
                m.put("userId", e.getValue());
                // "@Ann " gives the name "Ann".
                m.put("name", e.getKey().substring(1).trim());
                list.add(m);
                // The search resumes after each match, so the matches of one key never overlap and
                // the loop ends.
                from = text.indexOf(e.getKey(), from + e.getKey().length());
            }
        }
        return list;
    }

    public interface OnMentionInputListener {
        /** One character was typed. */
        void onTextInput(String text);
    }
}
