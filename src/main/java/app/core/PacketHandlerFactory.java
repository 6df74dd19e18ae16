/*
 * Keeps a configuration provider, a timer service, two rule sets and five listener registries in
 * final fields set once by the constructor, and implements the interface's create method, which
 * takes a request, a context and options.
 */
package app.core;

public final class PacketHandlerFactory implements PacketHandlerFactoryIface {
    public final ConfigProvider configProvider;
    public final TimerService timerService;
    public final RuleSet ruleSet;
    public final ListenerRegistry tcpListener;
    public final RuleSet udpRuleSet;
    public final ListenerRegistry dnsListener;
    public final ListenerRegistry httpListener;
    public final ListenerRegistry fallbackListener;
    public final ListenerRegistry retryListener;

    /**
     * Arguments are stored by position, and the two RuleSet parameters share a type, as do the
     * five ListenerRegistry ones, so swapping neighbours at a call site still compiles.
     */
    public PacketHandlerFactory(ConfigProvider configProvider, TimerService timerService, RuleSet ruleSet, ListenerRegistry tcpListener, RuleSet udpRuleSet, ListenerRegistry dnsListener, ListenerRegistry httpListener, ListenerRegistry fallbackListener, ListenerRegistry retryListener) {
        this.configProvider = configProvider;
        this.timerService = timerService;
        this.ruleSet = ruleSet;
        this.tcpListener = tcpListener;
        this.udpRuleSet = udpRuleSet;
        this.dnsListener = dnsListener;
        this.httpListener = httpListener;
        this.fallbackListener = fallbackListener;
        this.retryListener = retryListener;
    }

    @Override
    public final ResultListener2 create(HttpRequest httpRequest, HttpContext httpContext, HttpOptions httpOptions) {
        return null;
    }
}
