package app.remoteconfig;

import net.melroro.NetworkMonitor;

/** Mode A's name for the remote-config refresh: the same net.melroro.NetworkMonitor (both modes share one config). */
public class RemoteConfigManager extends NetworkMonitor {
}
