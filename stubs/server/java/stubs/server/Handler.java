// Replacement HTTP server of this build (stub server): one endpoint.
package stubs.server;

public interface Handler {
    Reply handle(Request request) throws Exception;
}
