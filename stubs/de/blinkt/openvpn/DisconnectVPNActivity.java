// Stand-in for the OpenVPN engine's DisconnectVPNActivity (de.blinkt.openvpn, not served): the
// disconnect confirmation; "Yes" stops the stand-in session.
package de.blinkt.openvpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNThread;

/**
 * Asks whether to disconnect; either answer (or cancelling) closes the activity.
 */
public class DisconnectVPNActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle("Disconnect?")
                .setMessage("Disconnect the VPN?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    OpenVPNThread.stop();
                    finish();
                })
                .setNegativeButton("No", (dialog, which) -> finish())
                // Covers back and outside taps; the buttons' own finish() makes this a no-op.
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
