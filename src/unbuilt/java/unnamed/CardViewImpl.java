/*
 * Implements the card delegate by keeping the background drawable locally and forwarding size,
 * padding and flag queries to the wrapped CardView. Only the background is held here; every other
 * value is read from or written to the card itself.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.cardview.widget.CardView;

public class CardViewImpl implements CardViewDelegate {
    /**
     * Kept so getCardBackground returns exactly what was last set, without asking the view.
     */
    public Drawable backgroundDrawable;
    public final CardView cardView;

    public CardViewImpl(CardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void setCardBackground(Drawable background) {
        this.backgroundDrawable = background;
        this.cardView.setBackgroundDrawable(background);
    }

    @Override
    public Drawable getCardBackground() {
        return this.backgroundDrawable;
    }

    @Override
    public boolean getPreventCornerOverlap() {
        return this.cardView.getPreventCornerOverlap();
    }

    @Override
    public View getCardView() {
        return this.cardView;
    }

    @Override
    public void setShadowPadding(int left, int top, int right, int bottom) {
        this.cardView.h.set(left, top, right, bottom);
        Rect rect = this.cardView.g;
        // Each side passed on is the sum of g's side and the new padding: g.left 8 with left 4
        // passes 12.
        CardView.a(this.cardView, rect.left + left, rect.top + top, rect.right + right,
                rect.bottom + bottom);
    }

    @Override
    public boolean getUseCompatPadding() {
        return this.cardView.getUseCompatPadding();
    }

    @Override
    public void setMinimumSize(int width, int height) {
        // Each dimension is passed on only when it exceeds the card's stored value, so a smaller
        // request is ignored: width 100 against e of 120 does nothing.
        if (width > this.cardView.e) {
            CardView.a(this.cardView, width);
        }
        if (height > this.cardView.f) {
            CardView.b(this.cardView, height);
        }
    }
}
