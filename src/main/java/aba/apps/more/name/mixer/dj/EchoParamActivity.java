package aba.apps.more.name.mixer.dj;

import android.os.Bundle;

/**
 * Edits one echo value, chosen by the int extra "pp": 1 in-gain, 2 out-gain, 3 delay, 4 decay.
 * The calling screen shows the new value and rebuilds its filter in onResume.
 */
public class EchoParamActivity extends ChoiceListActivity {

    /**
     * Index i serves "pp" value i + 1. Both arrays keep the order of the switch cases below.
     */
    private static final String[] HEADINGS = {"In gain", "Out gain", "Delay (ms)", "Decay"};
    private static final int[] ROW_IDS = {R.id.ingain_rel, R.id.outgain_rel, R.id.delay_rel, R.id.decay_rel};
    private int param;
    private String[] values;

    /**
     * The "pp" value that opens the value of an echo row, from the row's id.
     */
    static int paramFor(int rowId) {
        for (int i = 0; i < ROW_IDS.length; i++) {
            if (ROW_IDS[i] == rowId) {
                // Row i maps to "pp" i + 1, so the third row gives 3 (delay).
                return i + 1;
            }
        }
        // Any id outside ROW_IDS throws instead of opening a wrong value.
        throw new IllegalArgumentException("Not an echo row: " + rowId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra opens in-gain. A "pp" outside 1 to 4 fails at HEADINGS[param - 1].
        param = getIntent().getIntExtra("pp", 1);
        // Delay has its own value list. The other three share echo_gains.
        values = getResources().getStringArray(param == 3 ? R.array.echo_delays : R.array.echo_gains);
        showChoices(HEADINGS[param - 1], values);
    }

    @Override
    protected boolean isCurrent(int position) {
        switch (param) {
            case 1:
                // The tick matches by exact text, so a stored "0.60" ticks no row when the list
                // has "0.6".
                return values[position].equals(EchoSettings.ingain);
            case 2:
                return values[position].equals(EchoSettings.outgain);
            case 3:
                return values[position].equals(EchoSettings.delay);
            // Case 4, decay, and any other value land here.
            default:
                return values[position].equals(EchoSettings.decay);
        }
    }

    @Override
    protected void choose(int position) {
        switch (param) {
            case 1:
                EchoSettings.ingain = values[position];
                break;
            case 2:
                EchoSettings.outgain = values[position];
                break;
            case 3:
                EchoSettings.delay = values[position];
                break;
            default:
                EchoSettings.decay = values[position];
                break;
        }
    }
}
