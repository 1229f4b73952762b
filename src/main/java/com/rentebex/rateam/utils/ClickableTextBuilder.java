/*
 * A SpannableStringBuilder whose appends can be chained and which attaches a fresh span from a
 * provider to every occurrence of a query string.
 */
package com.rentebex.rateam.utils;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class ClickableTextBuilder extends SpannableStringBuilder {

    /**
     * Exclusive-exclusive spans do not grow to cover text inserted at their edges.
     */
    private int spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    /**
     * Called once per match so each occurrence gets its own span object. If one shared object were
     * returned, only the last range would keep it, because setSpan moves a span that is already
     * attached.
     */
    public interface SpanProvider {
        Object getSpan();
    }

    public ClickableTextBuilder() {
        super("");
    }

    public ClickableTextBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public ClickableTextBuilder append(CharSequence what) {
        super.append(what);
        return this;
    }

    private void applySpan(Object what, int start, int end) {
        setSpan(what, start, end, spanFlags);
    }

    public ClickableTextBuilder applySpanToMatches(@NonNull CharSequence query,
                                                   @NonNull SpanProvider spanProvider) {
        // an empty query would match at the same index forever
        if (query.length() == 0) {
            return this;
        }

        int nextMatchIndex = 0;

        while (nextMatchIndex != -1) {
            // Matching is case-sensitive and never overlaps: searching "aa" in "aaaa" marks 0–2
            // and 2–4. The search resumes after each match's end.
            nextMatchIndex = toString().indexOf(query.toString(), nextMatchIndex);
            if (nextMatchIndex != -1) {
                applySpan(spanProvider.getSpan(), nextMatchIndex, nextMatchIndex + query.length());
                nextMatchIndex += query.length();
            }
        }
        return this;
    }
}
