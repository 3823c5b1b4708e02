package com.taldalia.turkmenafisha.fragment.slider;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldalia.turkmenafisha.view.RegionsActivity;
import com.taldalia.turkmenafisha.view.SliderActivity;

import ideal.hyzmat.afisa.R;

/**
 * One page of the intro slider: shows the slide at SliderActivity.position and moves the page and
 * the indicator on. After the last slide the first run goes on to the region choice.
 */
public class FirstFragment extends Fragment {
    private TextView slideText;
    private Button next;
    private String[] slides;

    public FirstFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        slideText = view.findViewById(R.id.slide_text);
        next = view.findViewById(R.id.next_slide);
        slides = getResources().getStringArray(R.array.main_slides);
        showSlide();

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SliderActivity.position < slides.length - 1) {
                    SliderActivity.position++;
                    showSlide();
                } else {
                    // The intro is seen once: the next run of the slider starts from the first page.
                    SliderActivity.position = 0;
                    startActivity(new Intent(getActivity(), RegionsActivity.class));
                    getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                    getActivity().finish();
                }
            }
        });
        return view;
    }

    private void showSlide() {
        slideText.setText(slides[SliderActivity.position]);
        SliderActivity.indicatorView.setSelection(SliderActivity.position);
    }
}
