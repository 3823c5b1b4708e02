// Stand-in for MaterialEditText (com.rengwuxian.materialedittext, not served in a usable form): the
// app only uses what EditText offers, so it is a plain AppCompatEditText.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
