// Stand-in for the Nativo SDK's LoggerFactory: a Logger per class name.
package net.nativo.sdk.ntvlog;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
