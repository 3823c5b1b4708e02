// Stand-in for TedBottomPicker (not served in a usable form): the builder the app calls; show opens
// TedBottomSheetDialogFragment (tag TedBottomPicker.TAG) over the activity.
package gun0912.tedbottompicker;

import androidx.fragment.app.FragmentActivity;

/**
 * The sheet offers only the grid of device images; the library's builder also offers camera and
 * gallery tiles, which this builder has no setters for.
 */
public class TedBottomPicker {
    public static final String TAG = "ted_bottom_picker";

    public static Builder with(FragmentActivity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final FragmentActivity activity;
        int peekHeight = 1200;
        int selectMaxCount = Integer.MAX_VALUE;
        boolean showTitle = true;
        String completeButtonText = "Done";
        String emptySelectionText = "No Select";
        TedBottomSheetDialogFragment.OnMultiImageSelectedListener listener;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        public Builder setSelectMaxCount(int selectMaxCount) {
            this.selectMaxCount = selectMaxCount;
            return this;
        }

        public Builder showTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setCompleteButtonText(String completeButtonText) {
            this.completeButtonText = completeButtonText;
            return this;
        }

        public Builder setEmptySelectionText(String emptySelectionText) {
            this.emptySelectionText = emptySelectionText;
            return this;
        }

        public void showMultiImage(TedBottomSheetDialogFragment.OnMultiImageSelectedListener listener) {
            this.listener = listener;
            TedBottomSheetDialogFragment fragment = new TedBottomSheetDialogFragment();
            fragment.builder = this;
            fragment.show(activity.getSupportFragmentManager(), TAG);
        }
    }
}
