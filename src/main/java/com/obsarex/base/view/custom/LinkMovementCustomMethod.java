/*
 * A shared LinkMovementMethod that reacts only to touch down and up. It maps the touch point to a
 * character offset and looks for a ClickableSpan there. On down it selects the span and on up it
 * clicks it, returning true in both cases. With no span it clears the selection and returns false,
 * so the touch is not consumed.
 */
package com.obsarex.base.view.custom;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes link spans clickable, but lets touches outside a link go on to the row (its click and
 * long click), which the plain LinkMovementMethod would swallow.
 */
public class LinkMovementCustomMethod extends LinkMovementMethod {

    private static LinkMovementCustomMethod instance;

    /**
     * Created on the first call and reused afterwards; there is no locking around the null check.
     */
    public static LinkMovementCustomMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementCustomMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves and cancels return false and are left to the view.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Turns view coordinates into layout coordinates by removing padding and adding scroll.
        // For example, a touch at x=50 with 16 px left padding and no scroll lands at layout x=34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            // Returning false leaves the event unconsumed, so the row's own click and long-click
            // handling can still see it.
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // Only the first span found at the offset is clicked.
            links[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }
}
