package com.taldalia.turkmenafisha.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.TestSupport;

import org.robolectric.Robolectric;

/** Following the app from one screen to the next, as the main screens' tests do. */
final class Screens {
    private Screens() {
    }

    /** The screen that `from` started, checked to be `screen`, opened with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row at `position` once the list holds it, laid out. */
    static View row(RecyclerView rv, int position) {
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position, 10_000);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
