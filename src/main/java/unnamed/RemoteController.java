package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one running instance of the program per machine: the running instance registers its session in an RMI
 * registry on this machine only (loopback address, port from the system property {@value #PORT_PROPERTY}, default
 * {@value #DEFAULT_PORT}); a second start finds it there and hands its options over instead of opening a second
 * window.
 */
public class RemoteController {

    /** System property with the port of the registry. */
    public static final String PORT_PROPERTY = "unnamed.rmi.port";
    /** Port of the registry when the property is not set. */
    public static final int DEFAULT_PORT = 10991;
    /** Name the session is bound under. */
    static final String BINDING = "unnamed.MainLauncher.session";

    /**
     * The running session as another instance reaches it.
     */
    public interface Session extends Remote {

        /**
         * Takes over the options of a second start.
         *
         * @param options the parsed start options
         * @return true when the running instance took them
         * @throws RemoteException when the call fails
         */
        boolean handOver(Map<String, String> options) throws RemoteException;
    }

    /**
     * One factory serves creating the registry, exporting the session and looking it up, so every
     * socket involved stays on the loopback address.
     */
    private static final LoopbackSockets SOCKETS = new LoopbackSockets();
    private Registry registry;
    private Session exported;

    /**
     * @return the port of the registry
     */
    public static int getPort() {
        // Integer.getInteger falls back to the default when the property is missing or isn't a
        // number.
        return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    }

    /**
     * @return true when an instance of the program has registered its session on this machine
     * @throws RemoteException when the registry answers but can't be read
     */
    public boolean isRunning() throws RemoteException {
        try {
            lookup();
            return true;
        } catch (NotBoundException | NoSuchObjectException | java.rmi.ConnectException | java.rmi.ConnectIOException e) {
            return false;
        }
    }

    /**
     * Hands {@code options} to the running instance.
     *
     * @return true when it took them
     * @throws RemoteException when no instance can be reached
     */
    public boolean call(Map<String, String> options) throws RemoteException {
        try {
            // Copied into a HashMap so that a serializable map crosses the call, whatever kind of
            // map the caller passed.
            return lookup().handOver(new HashMap<>(options));
        } catch (NotBoundException e) {
            // A missing binding is reported as a RemoteException, so callers handle a single kind
            // of failure.
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Registers {@code session} as the running instance, making the registry when there is none yet.
     *
     * @param session the running session; nothing is done when null
     */
    public synchronized void register(Session session) {
        if (session == null) {
            return;
        }
        // Puts the loopback address into the stubs unless the user set a host. It is set before
        // anything is exported below, because RMI reads it when the stub is made.
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
        }
        try {
            if (registry == null) {
                try {
                    // When the port is already in use, for example by a registry another instance
                    // made, that registry is located and used instead.
                    registry = LocateRegistry.createRegistry(getPort(), SOCKETS, SOCKETS);
                } catch (RemoteException e) {
                    registry = LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), getPort());
                }
            }
            // Port 0 lets the system choose a free port for the session; only the registry port is
            // fixed.
            Remote stub = UnicastRemoteObject.exportObject(session, 0, SOCKETS, SOCKETS);
            // rebind replaces any earlier binding under the same name, so the instance that
            // registers last is the one found.
            registry.rebind(BINDING, stub);
            // Set only after export and bind have both succeeded; reset works from it.
            exported = session;
        } catch (RemoteException e) {
            // Logged, not thrown: the program keeps running, and later starts just can't reach it.
            Log.logger.warn("The session could not be registered: " + e.getMessage());
        }
    }

    /**
     * Removes the registration of this instance and closes its registry.
     */
    public synchronized void reset() {
        try {
            if (exported != null) {
                if (registry != null) {
                    try {
                        // The binding goes first, while the registry still answers. A missing
                        // binding or a failed call is only logged, so the unexport below still
                        // runs.
                        registry.unbind(BINDING);
                    } catch (NotBoundException | RemoteException e) {
                        Log.logger.debug(e.getMessage());
                    }
                }
                // true unexports even when calls are in progress.
                UnicastRemoteObject.unexportObject(exported, true);
            }
            if (registry != null) {
                // A registry that was only located, not created, isn't exported here;
                // unexportObject then throws NoSuchObjectException, which is caught below.
                UnicastRemoteObject.unexportObject(registry, true);
            }
        } catch (NoSuchObjectException e) {
            Log.logger.debug(e.getMessage());
        } finally {
            // Cleared whatever failed above, so a later register starts over.
            exported = null;
            registry = null;
        }
    }

    private static Session lookup() throws RemoteException, NotBoundException {
        // The lookup connects through the loopback factory as well, so it never leaves this
        // machine.
        Registry found = LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), getPort(), SOCKETS);
        return (Session) found.lookup(BINDING);
    }

    /**
     * Sockets of the registry and the session: bound to and connecting to the loopback address only.
     */
    private static final class LoopbackSockets implements RMIServerSocketFactory, RMIClientSocketFactory, java.io.Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public ServerSocket createServerSocket(int port) throws IOException {
            // Backlog 0 means the platform's default backlog.
            return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            // The host named in the stub is ignored; every connection goes to the loopback address
            // on the stub's port.
            return new Socket(InetAddress.getLoopbackAddress(), port);
        }

        @Override
        public boolean equals(Object other) {
            // Every instance is equal, so the serialized copies that travel inside stubs count as
            // the same factory; hashCode agrees with this.
            return other instanceof LoopbackSockets;
        }

        @Override
        public int hashCode() {
            return LoopbackSockets.class.hashCode();
        }
    }
}
