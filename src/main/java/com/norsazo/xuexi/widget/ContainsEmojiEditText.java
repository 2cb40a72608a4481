/*
 * EditText whose constructors all append an InputFilter that strips code points in a set of emoji
 * and emoji-joining ranges from each inserted piece of text. When something is removed, a short
 * toast is shown. Input without such code points passes through untouched.
 */
package com.norsazo.xuexi.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * An EditText that drops emoji from what is typed or pasted.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // added to the filters from the layout (maxLength ...)
        InputFilter[] old = getFilters();
        // The new filter goes at the end of the array, after every filter already present.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                // Steps by code point rather than by char, so an emoji above U+FFFF is tested and
                // dropped as a whole surrogate pair. Typing a, then such an emoji, then b keeps
                // "ab".
                for (int i = start; i < end; ) {
                    int cp = Character.codePointAt(source, i);
                    if (isEmoji(cp)) {
                        dropped = true;
                    } else {
                        kept.appendCodePoint(cp);
                    }
                    i += Character.charCount(cp);
                }
                if (!dropped) {
                    // Returning null tells the framework to accept the source as it is, so
                    // ordinary input keeps its spans. The builder returned below carries no spans.
                    return null;
                }
                Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_SHORT).show();
                return kept;
            }
        };
        setFilters(filters);
    }

    /**
     * Covers U+1F000 to U+1FAFF, the symbol and dingbat range U+2600 to U+27BF and U+2B00 to
     * U+2BFF, plus the zero-width joiner, variation selector 16 and the combining keycap that make
     * up composite emoji.
     */
    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3;
    }
}
