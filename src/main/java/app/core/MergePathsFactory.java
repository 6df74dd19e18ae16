/*
 * Builds MergedPathsContent for a request only when that request has merge paths enabled;
 * otherwise it logs a warning and returns null.
 */
package app.core;

public final class MergePathsFactory implements PacketHandlerFactoryIface {

    public final int mode;
    public final boolean mergeEnabled;

    public MergePathsFactory(String backgroundURI, int mergems, boolean resolveProxy) {
        this.mode = mergems;
        this.mergeEnabled = resolveProxy;
    }

    @Override
    public ResultListener2 createContent(HttpRequest htpReq, HttpContext spsContext, HttpOptions extConfig) {
        if (!htpReq.mergePathsEnabled) {
            Logger2.warn("Animation contains merge paths but they are disabled.");
            return null;
        }
        // The content receives this factory, which carries mode and mergeEnabled.
        return new MergedPathsContent(this);
    }

    @Override
    public String toString() {
        // The mode is shown by name through StringUtils.mergeModeName, not as the raw int.
        return "MergePaths{" +
                "mode=" + StringUtils.mergeModeName(this.mode) +
                '}';
    }
}
