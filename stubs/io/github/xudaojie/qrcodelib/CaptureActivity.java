package io.github.xudaojie.qrcodelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the QR code library's CaptureActivity (no camera here): the code's text is typed
 * in, and confirming finishes with RESULT_OK and the text in the "result" extra. Back leaves with
 * the default RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Text is typed in here, unlike the library, which reads the code through the camera.
        EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint(text("scan_hint", "Code"));
        Button confirm = new Button(this);
        confirm.setText(text("scan_confirm", "OK"));
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("result", input.getText().toString()));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** The app's string of that name, or the fallback when the app has none. */
    private String text(String name, String fallback) {
        int id = getResources().getIdentifier(name, "string", getPackageName());
        return id == 0 ? fallback : getString(id);
    }
}
