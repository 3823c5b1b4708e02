package com.taldalia.turkmenafisha.posts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.TestSupport;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import ideal.hyzmat.afisa.R;

/** Following the posts screens from one to the next, as the posts tests do. */
final class PostScreens {
    private PostScreens() {
    }

    /** The screen that `from` started, checked to be `screen`, opened with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list once it holds `count` rows, laid out whole. */
    static RecyclerView laidOut(View list, int count) {
        RecyclerView rv = (RecyclerView) list;
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count, 10_000);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles of a posts list holding `count` rows. */
    static List<String> titles(View list, int count) {
        RecyclerView rv = laidOut(list, count);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) out.add(text(row(rv, i), R.id.title));
        return out;
    }
}
