package net.melroro;

/** Another name of ConnectionStatus: its State is what CONNECTION_CHANGED carries. */
public class ConnectionMonitor extends ConnectionStatus {
    private ConnectionMonitor() {
    }
}
