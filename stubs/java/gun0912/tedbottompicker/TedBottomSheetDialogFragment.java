// Stand-in for TedBottomPicker's bottom sheet (not served in a usable form): lists the device's images
// from MediaStore, newest first; a tap selects or unselects one (up to the max count) and the
// complete button hands the selected images back as file Uris.
package gun0912.tedbottompicker;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sheet in code as an optional title, a three-column grid of device images and a
 * complete button, with no camera or gallery tile as in the library. A selected image shows only
 * as a blue frame made by padding.
 */
public class TedBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public interface OnMultiImageSelectedListener {
        void onImagesSelected(List<Uri> uriList);
    }

    TedBottomPicker.Builder builder;
    private final List<Uri> selected = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (builder == null) {
            dismissAllowingStateLoss();
            return null;
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (builder.showTitle) {
            TextView title = new TextView(getContext());
            // The title is always this fixed text, since this builder has no counterpart to the
            // library's setTitle.
            title.setText("Select Image");
            root.addView(title);
        }
        GridView grid = new GridView(getContext());
        grid.setNumColumns(3);
        List<Uri> images = loadImages();
        grid.setAdapter(new ArrayAdapter<Uri>(requireContext(), 0, images) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                Uri uri = getItem(position);
                Glide.with(TedBottomSheetDialogFragment.this).load(uri).centerCrop().into(view);
                view.setBackgroundColor(Color.parseColor("#1E88E5"));
                view.setPadding(0, 0, 0, 0);
                if (selected.contains(uri)) view.setPadding(8, 8, 8, 8);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Uri uri = images.get(position);
            if (selected.contains(uri)) {
                selected.remove(uri);
            } else if (selected.size() < builder.selectMaxCount) {
                selected.add(uri);
            } else {
                Toast.makeText(getContext(), "You can select up to " + builder.selectMaxCount + " images", Toast.LENGTH_SHORT).show();
            }
            ((ArrayAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(getContext());
        done.setText(builder.completeButtonText);
        done.setOnClickListener(v -> {
            if (selected.isEmpty()) {
                Toast.makeText(getContext(), builder.emptySelectionText, Toast.LENGTH_SHORT).show();
                return;
            }
            builder.listener.onImagesSelected(new ArrayList<>(selected));
            dismissAllowingStateLoss();
        });
        root.addView(done);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() instanceof BottomSheetDialog) {
            ((BottomSheetDialog) getDialog()).getBehavior().setPeekHeight(builder.peekHeight);
        }
    }

    // The images on the device, newest first, as file Uris (the callers open them as files), read
    // through the application's resolver.
    private List<Uri> loadImages() {
        List<Uri> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = requireContext().getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) images.add(Uri.fromFile(new File(path)));
            }
        }
        return images;
    }
}
