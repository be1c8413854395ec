/*
 * Runs the home screen that starts and stops an OpenVPN connection for the chosen server, shows
 * one of three looks (off, connecting, connected), and saves each connected session to connection
 * history. State reaches it through two receivers that are registered in onResume and removed in
 * onPause. A local "connectionState" broadcast carries the state and traffic stats into setStatus
 * and updateConnectionStatus. Platform disconnect and status broadcasts lead to the disconnected
 * reset. The vpnStart flag decides whether a tap connects or asks to disconnect, and a non-null
 * currentConnectionHistory marks a session already counted. A connect runs prepareVpn, then the
 * system VPN consent if it is needed, then startVpn.
 */
package com.syvinia.moonvpnpro.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.VpnService;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.syvinia.moonvpnpro.AppReviewManager;
import com.syvinia.moonvpnpro.CheckInternetConnection;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.SharedPreference;
import com.syvinia.moonvpnpro.ads.BannerAdManager;
import com.syvinia.moonvpnpro.ads.InterstitialAdManager;
import com.syvinia.moonvpnpro.ads.PremiumManager;
import com.syvinia.moonvpnpro.databinding.FragmentMainBinding;
import com.syvinia.moonvpnpro.interfaces.ChangeServer;
import com.syvinia.moonvpnpro.model.ConnectionHistory;
import com.syvinia.moonvpnpro.model.Server;
import com.syvinia.moonvpnpro.repository.ConnectionHistoryRepository;
import com.syvinia.moonvpnpro.service.VpnConnectionManager;

import de.blinkt.openvpn.DisconnectVPNActivity;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainFragment extends Fragment implements View.OnClickListener, ChangeServer {

    /**
     * Set in onCreateView; the styling, animation, icon and name helpers return early while it is
     * null.
     */
    private FragmentMainBinding binding;
    private CheckInternetConnection connection;
    private SharedPreference preference;
    private Server server;
    /**
     * Holds a server passed to newServer while the fragment was not added; onCreateView applies it
     * after initializeAll and clears it, so only the latest such choice survives.
     */
    private Server pendingServer;
    private OpenVPNThread vpnThread = new OpenVPNThread();
    private OpenVPNService vpnService = new OpenVPNService();
    /**
     * True from a successful startVpn or a detected active session until a disconnect path clears
     * it; onClick uses it to choose between confirmDisconnect and prepareVpn.
     */
    boolean vpnStart = false;
    private String originalIPAddress = "Fetching...";
    /**
     * Limits auto-connect to one try per fragment instance, even though onViewCreated runs again
     * each time the view is rebuilt.
     */
    private boolean autoConnectAttempted = false;

    // Last stats received from the connection broadcast.
    private String lastByteIn = "0";
    private String lastByteOut = "0";
    /**
     * These defaults match the values updateConnectionStatus substitutes for missing extras, so
     * the getters return the same text before and after a broadcast with no stats.
     */
    private String lastDuration = "00:00:00";

    /**
     * Loaded in initializePulseAnimations and set back to null in onDestroyView;
     * startPulsingAnimation does nothing while either is null.
     */
    private Animation outerRingPulseAnimation;
    private Animation innerRingPulseAnimation;

    /**
     * Epoch milliseconds at which the current session was first seen as CONNECTED; it is written
     * to the saved state so a recreated screen can rebuild the record.
     */
    private long connectionStartTime;
    /**
     * Non-null from the first counted CONNECTED until saveConnectionHistoryOnDisconnect writes it
     * out; setStatus uses it to tell a new session from a re-sync.
     */
    private ConnectionHistory currentConnectionHistory;
    private ConnectionHistoryRepository historyRepository;
    private InterstitialAdManager adManager;

    private AppReviewManager reviewManager;

    private BannerAdManager bannerAdManager;

    /**
     * Each half has its own try block, so a failure while painting the state still lets the stats
     * through, and the reverse holds too.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String state = intent.getStringExtra("state");
                setStatus(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String duration = intent.getStringExtra("duration");
                String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");

                updateConnectionStatus(duration, lastPacketReceive, byteIn, byteOut);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Listens on the activity, not the local manager, for the OpenVPN library's disconnect and
     * status actions; both lead only to the disconnected reset.
     */
    private BroadcastReceiver vpnStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MainFragment", "vpnStateReceiver: " + intent.getAction());

            // Without this check, the equals calls below would throw on an intent that has no
            // action.
            if (intent.getAction() == null) return;

            if (intent.getAction().equals("de.blinkt.openvpn.DISCONNECT_VPN")) {
                // Service was stopped — ensure UI reflects disconnected state.
                // Fragment might be detached, so guard against a missing activity.
                if (getActivity() != null) {
                    // The reset goes through runOnUiThread because it changes views.
                    getActivity().runOnUiThread(() -> resetToDisconnectedUi());
                } else {
                    // With no activity, no views can be touched, so only the flag is cleared; the
                    // view is repainted later by isServiceRunning in onResume.
                    vpnStart = false;
                }
            } else if (intent.getAction().equals("de.blinkt.openvpn.VPN_STATUS")) {
                String status = intent.getStringExtra("status");
                // Every other status value is ignored here; connected and in-progress states come
                // through the local broadcast instead.
                if ("LEVEL_NOTCONNECTED".equals(status)) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> resetToDisconnectedUi());
                    } else {
                        vpnStart = false;
                    }
                }
            }
        }
    };

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root itself; the
        // binding has to exist before initializeAll paints the server views.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main, container, false);
        View root = binding.getRoot();

        // initializeAll loads the server saved in preferences, so the pending server applied just
        // after this takes precedence over it.
        initializeAll();

        // If a server selection arrived while we were detached, apply it now.
        if (pendingServer != null) {
            server = pendingServer;
            updateCurrentServerIcon(server.getFlagUrl());
            updateServerName(server.getCountry());
            // Saving it keeps preferences in step, so the country comparison in onResume does not
            // count it as a change.
            preference.saveServer(server);
            pendingServer = null;
        }

        // A recreated screen (after a rotation, say) takes over the running session's record, so
        // the re-sync does not count it as a new connection. A home recreated while another tab
        // was shown gets that state as its arguments, taken once.
        Bundle saved = savedInstanceState != null ? savedInstanceState : getArguments();
        if (saved != null && saved.containsKey("connectionStartTime")) {
            connectionStartTime = saved.getLong("connectionStartTime");
            saved.remove("connectionStartTime");
            // The rebuilt record uses the server as loaded just above, with an end time one
            // millisecond after the start until a disconnect fills it in. Because the record is
            // now non-null, a later CONNECTED skips the ad, the connect count and a new start
            // time.
            currentConnectionHistory = new ConnectionHistory(server.getCountry(), "Connected",
                    connectionStartTime, connectionStartTime + 1, server.getFlagUrl());
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The start time is stored only while a session record exists, so a screen recreated with
        // no session does not take over a stale one.
        if (currentConnectionHistory != null) {
            outState.putLong("connectionStartTime", connectionStartTime);
        }
    }

    private void initializeAll() {
        connection = new CheckInternetConnection();
        preference = new SharedPreference(getContext());
        server = preference.getServer();
        Log.d("MainFragment", "initializeAll - server: " + (server != null ? server.getCountry() : "null"));
        if (server == null) {
            server = new Server("Select a server", "drawable://" + R.drawable.ic_globe, "", "", "");
        }

        updateCurrentServerIcon(server.getFlagUrl());
        updateServerName(server.getCountry());

        historyRepository = new ConnectionHistoryRepository(getContext());
        // A shared singleton, so this screen and the rest of the app use the same ad readiness
        // state.
        adManager = InterstitialAdManager.getInstance();

        reviewManager = new AppReviewManager(getContext());

        // Click on location selector card navigates to LocationSelectionFragment.
        binding.locationSelector.setOnClickListener(v -> openLocationSelection());
        binding.changeServerBtn.setOnClickListener(v -> openLocationSelection());

        if (binding.proBtn != null) {
            binding.proBtn.setOnClickListener(v -> {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openSubscription();
                }
            });
        }

        // Paint the current premium state.
        applyPremiumUi();
    }

    private void openLocationSelection() {
        // When the host is not MainActivity this does nothing, and no navigation happens.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(new LocationSelectionFragment());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the orb and the pill send the tap to onClick, which handles the two ids the same
        // way.
        binding.vpnBtn.setOnClickListener(this);
        binding.vpnActionBtn.setOnClickListener(this);

        // Initial UI state
        applyDisconnectedStyle();
        // The caption depends only on whether a real server is chosen; the connection state is
        // painted separately.
        if ("Select a server".equals(server.getCountry())) {
            binding.serverStatusText.setText("Please select a server to connect");
        } else {
            binding.serverStatusText.setText("Tap to change location");
        }

        initializePulseAnimations();

        // May set vpnStart=true if the VPN is active
        isServiceRunning();
        // Initialize OpenVPN's log cache directory.
        VpnStatus.initLogCache(getActivity().getCacheDir());

        // Load the banner ad.
        bannerAdManager = new BannerAdManager();
        // The banner is loaded only when the container exists and an activity is attached;
        // otherwise bannerAdManager stays created but unused.
        if (binding.bannerAdContainer != null && getActivity() != null) {
            bannerAdManager.loadBannerAd(getActivity(), binding.bannerAdContainer);
        }


        // isServiceRunning has already run above, so a VPN that is already up sets vpnStart and is
        // not connected a second time. The remaining checks require the user's auto-connect
        // preference and a real server with a non-empty config.
        if (!autoConnectAttempted
                && preference.getAutoConnect()
                && !vpnStart
                && !"Select a server".equals(server.getCountry())
                && !server.getOvpn().isEmpty()) {
            // The flag is set before the attempt, so a rebuilt view does not retry even if this
            // attempt fails or the consent is refused.
            autoConnectAttempted = true;
            prepareVpn();
        }
    }

    @Override
    public void onClick(View v) {
        // Before a connect or disconnect, the server is checked for the placeholder country or an
        // empty config.
        if (v.getId() == R.id.vpnBtn || v.getId() == R.id.vpnActionBtn) {
            // Block connect/disconnect when no real server is selected.
            if ("Select a server".equals(server.getCountry()) || server.getOvpn().isEmpty()) {
                showToast("Please select a server first");
                openLocationSelection();
                return;
            }

            // While connecting, vpnStart is already true after startVpn, so the "Cancel" pill also
            // goes to the disconnect confirmation.
            if (vpnStart) {
                confirmDisconnect();
            } else {
                prepareVpn();
            }
        }
    }

    /**
     * This only opens the library's disconnect activity and changes no state here; the screen
     * turns off when a disconnect or not-connected signal reaches one of the receivers, or when a
     * DISCONNECTED state arrives.
     */
    public void confirmDisconnect() {
        Intent intent = new Intent(getActivity(), DisconnectVPNActivity.class);
        getActivity().startActivity(intent);

    }

    /**
     * When vpnStart is false it checks connectivity, asks the platform for VPN consent, and shows
     * the connecting look before launching. When vpnStart is true it stops the tunnel and reports
     * the result.
     */
    private void prepareVpn() {
        if (!vpnStart) {
            if (getInternetStatus()) {

                // Checking permission for network monitor
                Intent intent = VpnService.prepare(getContext());

                // Update connection status; startVpn returns the screen to "connect" if it fails.
                status("connecting");

                // VpnService.prepare returns null when consent is already held; otherwise the
                // system dialog's answer comes back through onActivityResult.
                if (intent != null) {
                    startActivityForResult(intent, 1);
                } else startVpn();//have already permission

            } else {

                showToast("You have no internet connection!");
            }

        } else if (stopVpn()) {

            // VPN is stopped, show a Toast message.
            showToast("Disconnect Successfully");
        }

    }

    /**
     * Returns false only if stopping the thread throws; in that case the look and vpnStart stay as
     * they were.
     */
    public boolean stopVpn() {
        try {
            OpenVPNThread.stop();
            // This paints the off look at once, without waiting for a broadcast to confirm the
            // stop.
            status("connect");
            vpnStart = false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result this fragment receives is treated as the
        // VPN consent answer.
        if (resultCode == Activity.RESULT_OK) {
            startVpn();
        } else {
            // This undoes the connecting look that prepareVpn showed before the dialog opened.
            status("connect");
            showToast("Permission Deny!!");
        }
    }


    public boolean getInternetStatus() {
        return connection.netCheck(getContext());
    }

    /**
     * Reconciles vpnStart and the view with the library's last log message and its active flag,
     * checking in this order. If the screen believed it was connected but the service is inactive,
     * it resets to disconnected regardless of the log. Next, a connected log or an active service
     * counts as connected. Next, a disconnected or auth-failed log counts as disconnected.
     * Anything else is passed to setStatus as is. For example, vpnStart false, inactive, log
     * "DISCONNECTED": the third branch applies.
     */
    public void isServiceRunning() {
        String state = VpnStatus.getLastCleanLogMessage(getContext());
        boolean serviceActive = VpnStatus.isVPNActive();
        Log.d("MainFragment", "isServiceRunning - state: " + state + " active: " + serviceActive);

        // If we thought VPN was connected but it is not active, update UI
        if (vpnStart && !serviceActive) {
            updateUIForDisconnectedState();
            return;
        }

        // "DISCONNECTED" contains the substring "CONNECTED", so the second test is needed to keep
        // a disconnected log from matching as connected.
        if ((state != null && state.contains("CONNECTED") && !state.contains("DISCONNECTED"))
                || serviceActive) {
            vpnStart = true;
            setStatus("CONNECTED");
        } else if (state != null && (state.contains("DISCONNECTED")
                || state.contains("AUTH_FAILED"))) {
            vpnStart = false;
            updateUIForDisconnectedState();
        } else {
            // setStatus ignores null and any value it does not list, so most in-progress log text
            // leaves the view unchanged here.
            setStatus(state);
        }
    }

    // -- Launch the connection ----------------------------------------

    private void startVpn() {
        // The server is checked again because this is also reached from onActivityResult after the
        // consent dialog, not only from onClick.
        try {
            // Block launching when no real server is selected
            if ("Select a server".equals(server.getCountry()) || server.getOvpn().isEmpty()) {
                showToast("Please select a server first");
                openLocationSelection();
                return;
            }

            // Hand the connection off to VpnConnectionManager.
            boolean started = new VpnConnectionManager(getContext()).connectVpn(server);
            if (started) {
                binding.connectionStatusText.setText("Connecting...");
                // vpnStart turns true before the tunnel is actually up, so a tap during connecting
                // asks to disconnect instead of starting again.
                vpnStart = true;
            } else {
                status("connect");
                showToast("Failed to start VPN connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Error starting VPN: " + e.getMessage());
        }
    }


    // =====================================================================
    // State-specific styling — three states × four elements (glow, orb
    // background, status dot, action pill).
    // =====================================================================

    /** Paints both glow rings with the given tints. */
    private void tintRings(int outerColor, int innerColor) {
        // Called from the three style methods, each of which also checks the binding.
        if (binding == null) return;
        binding.glowRingOuter.setBackgroundTintList(ColorStateList.valueOf(outerColor));
        binding.glowRingInner.setBackgroundTintList(ColorStateList.valueOf(innerColor));
    }

    /**
     * Each of the three style methods sets the same ten properties (two rings, orb background,
     * icon tint, dot, status text and colour, caption, and the pill's background, text and
     * colour), so moving between any two looks leaves nothing behind from the previous one.
     */
    private void applyDisconnectedStyle() {
        if (binding == null) return;
        tintRings(
                ContextCompat.getColor(requireContext(), R.color.m3_surface_container_low),
                ContextCompat.getColor(requireContext(), R.color.m3_surface_container)
        );
        binding.vpnIconContainer.setBackgroundResource(R.drawable.bg_orb_inner);
        binding.vpnBtn.setImageTintList(ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.m3_primary)));
        binding.statusPulseDot.setBackgroundResource(R.drawable.ic_status_dot_disconnected);
        binding.connectionStatusText.setText("VPN is Off");
        binding.connectionStatusText.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.m3_on_surface));
        binding.statusCaption.setText("Tap to connect");
        binding.vpnActionBtn.setBackgroundResource(R.drawable.bg_pill_primary);
        binding.vpnActionBtn.setText("Connect");
        binding.vpnActionBtn.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.m3_on_primary));
    }

    /**
     * The pill reads "Cancel" here; its tap still goes through onClick, so the result depends on
     * vpnStart at that moment.
     */
    private void applyConnectingStyle() {
        if (binding == null) return;
        tintRings(
                ContextCompat.getColor(requireContext(), R.color.m3_surface_container),
                ContextCompat.getColor(requireContext(), R.color.m3_surface_container_high)
        );
        binding.vpnIconContainer.setBackgroundResource(R.drawable.bg_orb_inner);
        binding.vpnBtn.setImageTintList(ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.m3_primary)));
        binding.statusPulseDot.setBackgroundResource(R.drawable.ic_status_dot_disconnected);
        binding.connectionStatusText.setText("Connecting...");
        binding.connectionStatusText.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.m3_on_surface));
        binding.statusCaption.setText("Please wait");
        binding.vpnActionBtn.setBackgroundResource(R.drawable.bg_pill_disconnect);
        binding.vpnActionBtn.setText("Cancel");
        binding.vpnActionBtn.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.m3_on_surface));
    }

    private void applyConnectedStyle() {
        if (binding == null) return;
        // Translucent rings when connected.
        // Uses primary_container color with 20% / 30% alpha.
        int bloomBase = ContextCompat.getColor(requireContext(),
                R.color.m3_primary_container);
        // The mask keeps the colour's RGB and replaces its alpha: 0x33 is 51/255, about 20%, and
        // 0x4D is 77/255, about 30%. For example, 0xFFAABBCC becomes 0x33AABBCC for the outer
        // ring.
        tintRings(
                (bloomBase & 0x00FFFFFF) | 0x33000000, // 20% alpha
                (bloomBase & 0x00FFFFFF) | 0x4D000000  // 30% alpha
        );
        binding.vpnIconContainer.setBackgroundResource(R.drawable.bg_orb_inner_connected);
        binding.vpnBtn.setImageTintList(ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.m3_on_primary)));
        binding.statusPulseDot.setBackgroundResource(R.drawable.ic_status_dot_connected);
        binding.connectionStatusText.setText("VPN is Connected");
        binding.connectionStatusText.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.m3_on_surface));
        binding.statusCaption.setText("Your connection is protected");
        binding.vpnActionBtn.setBackgroundResource(R.drawable.bg_pill_disconnect);
        binding.vpnActionBtn.setText("Disconnect");
        binding.vpnActionBtn.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.m3_on_surface));
    }


    /**
     * A null state is ignored, and so is any state not listed, because there is no default case.
     * DISCONNECTED, and CONNECTED for a new session, ask the ad manager to show an interstitial if
     * one is ready.
     */
    public void setStatus(String connectionState) {
        if (connectionState == null) return;

        switch (connectionState) {
            case "DISCONNECTED":
                // The flag is cleared first, then the ad, style and caption follow; the history is
                // written last.
                vpnStart = false;
                // Show ad when VPN disconnects
                if (getActivity() != null && adManager != null) {
                    adManager.showAdIfReady(getActivity(), null);
                }
                stopPulsingAnimation();
                applyDisconnectedStyle();
                binding.serverStatusText.setText("Tap to change location");
                // This writes the record and then clears it, so a repeated DISCONNECTED finds no
                // record and writes nothing.
                saveConnectionHistoryOnDisconnect();
                break;

            case "CONNECTED":
                // A session already recorded (the re-sync when home is shown again) only gets the
                // connected look; its record, the connect count and the ad stay as they were.
                boolean newSession = currentConnectionHistory == null;
                vpnStart = true;
                // Show ad when VPN connects
                if (newSession && getActivity() != null && adManager != null) {
                    adManager.showAdIfReady(getActivity(), null);
                }
                if (newSession && reviewManager != null) {
                    // Only new sessions count toward the review prompt, so a rotation or a return
                    // to this screen does not inflate the count.
                    reviewManager.incrementVpnConnectCount();
                    if (reviewManager.shouldShowReviewAfterVpnConnect() && getActivity() != null) {
                        reviewManager.tryShowPlayReview(getActivity());
                    }
                }
                stopPulsingAnimation();
                applyConnectedStyle();
                binding.serverStatusText.setText("Currently connected");
                // A re-sync exits here and keeps the existing start time and record, so the
                // session's duration runs from its first connect.
                if (!newSession) break;
                connectionStartTime = System.currentTimeMillis();
                currentConnectionHistory = new ConnectionHistory(
                        server.getCountry(),
                        "Connected",
                        connectionStartTime,
                        connectionStartTime + 1, // placeholder endTime
                        server.getFlagUrl()
                );
                break;

            // These in-progress states change only the text and the pulse; the orb, pill and
            // vpnStart keep whatever they had before.
            case "RECONNECTING":
                binding.connectionStatusText.setText("Reconnecting...");
                binding.statusCaption.setText("Please wait");
                startPulsingAnimation();
                break;

            case "AUTH":
                binding.connectionStatusText.setText("Authenticating...");
                binding.statusCaption.setText("Please wait");
                startPulsingAnimation();
                break;

            case "WAIT":
                binding.connectionStatusText.setText("Waiting for server...");
                binding.statusCaption.setText("Please wait");
                startPulsingAnimation();
                break;

            // The look turns off, but vpnStart and the session record are left alone, so a later
            // CONNECTED for the same session is not counted again.
            case "NONETWORK":
                stopPulsingAnimation();
                applyDisconnectedStyle();
                binding.connectionStatusText.setText("No network connection");
                binding.statusCaption.setText("Check your internet connection");
                break;
        }
    }

    /**
     * Paints the local UI states set by this fragment's own connect flow; unlike setStatus, it
     * never touches vpnStart, the ad or the history. A null argument throws, as any switch on a
     * null String does.
     */
    public void status(String status) {
        switch (status) {
            case "connect":
                stopPulsingAnimation();
                applyDisconnectedStyle();
                break;

            case "connecting":
            case "loading":
            case "authenticationCheck":
                applyConnectingStyle();
                startPulsingAnimation();
                break;

            case "connected":
                stopPulsingAnimation();
                applyConnectedStyle();
                break;

            case "tryDifferentServer":
            case "invalidDevice":
                stopPulsingAnimation();
                applyDisconnectedStyle();
                // These two failure values first apply the off look and then replace its status
                // text and caption.
                binding.connectionStatusText.setText("Connection failed");
                binding.statusCaption.setText("Try a different server");
                break;
        }
    }


    // -- Pulse animations ---------------------------------------------

    private void initializePulseAnimations() {
        // With no context both fields stay null, and the pulse calls then do nothing.
        if (getContext() != null) {
            outerRingPulseAnimation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.pulse_scale_outer);
            innerRingPulseAnimation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.pulse_scale_inner);
        }
    }

    /**
     * Each call restarts both animations from the beginning, even if they are already running.
     */
    private void startPulsingAnimation() {
        if (binding == null || outerRingPulseAnimation == null || innerRingPulseAnimation == null) {
            return;
        }
        binding.glowRingOuter.startAnimation(outerRingPulseAnimation);
        binding.glowRingInner.startAnimation(innerRingPulseAnimation);
    }

    private void stopPulsingAnimation() {
        if (binding == null) return;
        binding.glowRingOuter.clearAnimation();
        binding.glowRingInner.clearAnimation();
    }


    // -- Connection stats ---------------------------------------------

    public void updateConnectionStatus(String duration, String lastPacketReceive, String byteIn, String byteOut) {
        // Missing extras fall back to the field defaults; lastPacketReceive is neither stored nor
        // passed on.
        if (duration == null) duration = "00:00:00";
        if (byteIn == null) byteIn = "0";
        if (byteOut == null) byteOut = "0";
        lastDuration = duration;
        lastByteIn = byteIn;
        lastByteOut = byteOut;
        // Relay the stats to MainActivity, which formats and shows them.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).notifySpeedUpdate(duration, byteIn, byteOut);
        }
    }

    /**
     * These return the last values stored by updateConnectionStatus, or the field defaults if no
     * broadcast has arrived.
     */
    public String getLastByteIn() { return lastByteIn; }
    public String getLastByteOut() { return lastByteOut; }
    public String getLastDuration() { return lastDuration; }

    public void updateCurrentServerIcon(String countryCodeFlag) {
        if (binding == null) return;

        if (countryCodeFlag != null && countryCodeFlag.startsWith("drawable://")) {
            try {
                // The replace strips the prefix; if what remains is not an integer, the catch
                // below shows the globe icon instead.
                int resId = Integer.parseInt(countryCodeFlag.replace("drawable://", ""));
                binding.selectedServerIcon.setImageResource(resId);
                // Vector icon fallbacks get the primary tint.
                binding.selectedServerIcon.setImageTintList(ColorStateList.valueOf(
                        ContextCompat.getColor(requireContext(), R.color.m3_primary)));
            } catch (NumberFormatException e) {
                binding.selectedServerIcon.setImageResource(R.drawable.ic_globe);
                binding.selectedServerIcon.setImageTintList(ColorStateList.valueOf(
                        ContextCompat.getColor(requireContext(), R.color.m3_primary)));
            }
        } else {
            // The full disk cache and crossfade make repeat loads of the same flag quick and
            // smooth when the server changes.
            Glide.with(getContext())
                    .load(countryCodeFlag)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.selectedServerIcon);
            // Real flag photos must not inherit the primary tint.
            binding.selectedServerIcon.setImageTintList(null);
        }
    }

    public void updateServerName(String serverName) {
        if (binding == null) return;
        binding.selectedServerName.setText(serverName);
    }

    /**
     * Switching servers stops any running tunnel, since it belongs to the old server, and does not
     * start a new one; the user must connect again.
     */
    @Override
    public void newServer(Server s) {
        Log.d("MainFragment", "newServer: " + s.getCountry());
        // A server may be selected before we are attached. Stash it and
        // apply in onCreateView.
        if (!isAdded()) {
            // The pending server is overwritten on each call, so only the latest choice is applied
            // on attach.
            pendingServer = s;
            return;
        }
        if (vpnStart) {
            stopVpn();
        }
        server = s;
        // The choice is saved at once, so onResume and onStop read the same server back.
        preference.saveServer(s);
        updateCurrentServerIcon(s.getFlagUrl());
        updateServerName(s.getCountry());

        if (adManager != null) {
            adManager.recordAction();
        }
    }

    /**
     * Completes the open record with its end time, status, total milliseconds, a formatted range
     * and a formatted duration, then inserts it and clears the field. For example, a start at
     * 10:00:00 and an end at 11:30:05 give 5405000 ms and "Duration: 01:30:05".
     */
    private void saveConnectionHistoryOnDisconnect() {
        if (currentConnectionHistory != null) {
            long endTime = System.currentTimeMillis();
            currentConnectionHistory.setEndTime(endTime);
            currentConnectionHistory.setStatus("Disconnected");

            long duration = endTime - currentConnectionHistory.getStartTime();
            currentConnectionHistory.setTotalDuration(duration);

            currentConnectionHistory.setTimeRange(
                    formatTimeRange(currentConnectionHistory.getStartTime(), endTime)
            );
            currentConnectionHistory.setDuration(formatDuration(currentConnectionHistory.getTotalDuration()));

            // The insert comes before the field is cleared, so a failed insert would leave the
            // record to be written on the next DISCONNECTED.
            historyRepository.insert(currentConnectionHistory);

            currentConnectionHistory = null;
        }
    }


    /**
     * Goes through the full DISCONNECTED path, including the ad and the history save, not only the
     * repaint.
     */
    private void updateUIForDisconnectedState() {
        vpnStart = false;
        setStatus("DISCONNECTED");
    }

    // -- Premium gating ----------------------------------------------

    /**
     * Refreshes the subscription status and updates the location selector
     * badge + Pro button + banner ad. Called from initializeAll, onResume.
     */
    public void applyPremiumUi() {
        // The callback may run off the main thread, so it checks for an activity and a binding and
        // then moves to the UI thread. A premium result hides the Pro button, shows the badge, and
        // hides and destroys the banner; a non-premium result changes only the button and the
        // badge.
        PremiumManager.getInstance().refreshStatus(isPremium -> {
            if (getActivity() == null || binding == null) return;
            getActivity().runOnUiThread(() -> {
                if (binding.proBtn != null) {
                    binding.proBtn.setVisibility(isPremium ? View.GONE : View.VISIBLE);
                }
                if (binding.proBadge != null) {
                    binding.proBadge.setVisibility(isPremium ? View.VISIBLE : View.GONE);
                }

                if (isPremium) {
                    if (binding.bannerAdContainer != null) {
                        binding.bannerAdContainer.setVisibility(View.GONE);
                        if (bannerAdManager != null) {
                            bannerAdManager.destroy();
                            bannerAdManager = null;
                        }
                    }
                }
            });
        });
    }

    @Override
    public void onResume() {
        // Both receivers are registered on every resume and removed in onPause, so they are live
        // only while the screen is in the foreground.
        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));

        // Register VPN state receiver to handle disconnect properly
        IntentFilter vpnFilter = new IntentFilter();
        vpnFilter.addAction("de.blinkt.openvpn.DISCONNECT_VPN");
        vpnFilter.addAction("de.blinkt.openvpn.VPN_STATUS");

        getActivity().registerReceiver(vpnStateReceiver, vpnFilter, Context.RECEIVER_EXPORTED);

        // Runs after registration, so a state broadcast arriving during the re-sync is not missed;
        // a CONNECTED it triggers is not recounted when a record already exists.
        isServiceRunning();

        // Refresh server selection on resume (if user changed location elsewhere)
        if (preference != null) {
            Server currentServer = preference.getServer();
            // Servers are compared by country name only, so a different server with the same
            // country is not taken as a change.
            if (currentServer != null && !currentServer.getCountry().equals(server.getCountry())) {
                server = currentServer;
                updateCurrentServerIcon(server.getFlagUrl());
                updateServerName(server.getCountry());
                if ("Select a server".equals(server.getCountry())) {
                    binding.serverStatusText.setText("Please select a server to connect");
                } else if (isVpnConnected()) {
                    binding.serverStatusText.setText("Currently connected");
                } else {
                    binding.serverStatusText.setText("Tap to change location");
                }
            } else if (isVpnConnected()) {
                binding.serverStatusText.setText("Currently connected");
            }
        }

        // Sync premium gating.
        applyPremiumUi();
        // super.onResume runs last, after the receivers and the view are brought in sync.
        super.onResume();
    }

    /**
     * Returns the UI to the disconnected state; used by the VPN state receiver.
     */
    private void resetToDisconnectedUi() {
        updateUIForDisconnectedState();
    }

    @Override
    public void onPause() {
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);

        // The platform's unregisterReceiver throws IllegalArgumentException for a receiver that is
        // not registered, so the failure is caught and ignored.
        try {
            if (vpnStateReceiver != null) {
                getActivity().unregisterReceiver(vpnStateReceiver);
            }
        } catch (Exception e) {
            // Receiver might already be unregistered
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        if (server != null) {
            // Persisting the server here keeps the last choice even if the process ends while the
            // screen is stopped.
            preference.saveServer(server);
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The animations are stopped and released, the banner is destroyed, and the repository is
        // shut down; initializeAll creates a new repository when the view is inflated again.
        stopPulsingAnimation();
        if (outerRingPulseAnimation != null) {
            outerRingPulseAnimation.cancel();
            outerRingPulseAnimation = null;
        }
        if (innerRingPulseAnimation != null) {
            innerRingPulseAnimation.cancel();
            innerRingPulseAnimation = null;
        }
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
            bannerAdManager = null;
        }
        super.onDestroyView();
        if (historyRepository != null) {
            historyRepository.shutdown();
        }
    }

    public void showToast(String message) {
        // Uses getContext, so the call is meant for while the fragment is attached.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike isServiceRunning, this only reads state; it also requires vpnStart, so a tunnel
     * started outside this screen reads as not connected until the flag is set.
     */
    public boolean isVpnConnected() {
        String log = VpnStatus.getLastCleanLogMessage(getContext());
        boolean stateConnected = (log != null && log.contains("CONNECTED")
                && !log.contains("DISCONNECTED"));
        boolean serviceActive = VpnStatus.isVPNActive();
        return vpnStart && (stateConnected || serviceActive);
    }

    private String formatTimeRange(long startTime, long endTime) {
        // Both ends are formatted as abbreviated month, day and 24-hour time in the default locale
        // and joined with " - "; a new formatter is made on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault());
        return sdf.format(new Date(startTime)) + " - " + sdf.format(new Date(endTime));
    }

    private String formatDuration(long durationMillis) {
        // Integer division drops partial seconds, so 5405999 ms gives 5405 s, which is "01:30:05".
        // Hours have no cap: 90000 s gives "25:00:00".
        long seconds = durationMillis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long remainingSeconds = seconds % 60;
        return String.format("Duration: %02d:%02d:%02d", hours, minutes, remainingSeconds);
    }

}
