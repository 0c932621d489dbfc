package j;

import androidx.appcompat.app.AppCompatActivity;

/** appcompat's AppCompatActivity, as the parent-activity lookup takes it. */
public class h_2 extends AppCompatActivity {
}
