/*
 * Renders the current date and the Lebap weather kept in Global.Lebap, using the shared ag_weather
 * layout. The data must already be in Global.Lebap, including a non-empty weather list, main
 * values and wind, because this fragment loads nothing. Values are set once, when the view is
 * built.
 */
package com.taldalia.turkmenafisha.fragment.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldalia.turkmenafisha.Global.Global;

import ideal.hyzmat.afisa.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LebapWeather extends Fragment {
    private TextView date;
    private TextView weather_text;
    private TextView temp;
    private TextView temp_min_max;
    private TextView wind_speed;

    private Calendar calendar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ag_weather, container, false);

        date = view.findViewById(R.id.date);
        weather_text = view.findViewById(R.id.weather_text);
        temp = view.findViewById(R.id.temp);
        temp_min_max = view.findViewById(R.id.temp_min_max);
        wind_speed = view.findViewById(R.id.wind_speed);

        calendar = Calendar.getInstance();
        // Format of short weekday, comma, month.day.year, using the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE,MM.dd.yyyy");
        String currentDate = simpleDateFormat.format(calendar.getTime());
        date.setText(currentDate);
        // Description of the first weather entry; the list needs one entry or more.
        weather_text.setText(Global.Lebap.getWeather().get(0).getDescription());
        // 273 is taken off, then the value is rounded: 308.5 gives 35.5, which rounds up to "+36".
        temp.setText("+" + String.valueOf(Math.round(Global.Lebap.getMain().getTemp() - 273)));
        // Joined as "+min/+max": 297.4 and 309.9 give "+24/+37".
        temp_min_max.setText("+" + String.valueOf(Math.round(Global.Lebap.getMain().getTemp_min() - 273) + "/+" + Math.round(Global.Lebap.getMain().getTemp_max() - 273)));
        // Speed as stored, plus " m/s": 5.7 gives "5.7 m/s".
        wind_speed.setText(String.valueOf(Global.Lebap.getWind().getSpeed() + " m/s"));

        return view;
    }
}
