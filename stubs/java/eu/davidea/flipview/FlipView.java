// Stand-in for davidea FlipView (the served 1.2.0 is Java 21 bytecode): a ViewFlipper whose first
// child is the front and second the rear; flip animates the change, flipSilently does not.
package eu.davidea.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class FlipView extends ViewFlipper {

    public FlipView(Context context) {
        super(context);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void flip(boolean showRear) {
        show(showRear, true);
    }

    public void flipSilently(boolean showRear) {
        show(showRear, false);
    }

    private void show(boolean showRear, boolean animate) {
        int child = showRear ? 1 : 0;
        if (getDisplayedChild() == child) {
            return;
        }
        setInAnimation(animate ? AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in) : null);
        setOutAnimation(animate ? AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out) : null);
        setDisplayedChild(child);
    }
}
