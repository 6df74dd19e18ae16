/*
 * Describes one network endpoint as an immutable Wire protobuf message: a REQUIRED ip and optional
 * TCP, UDP and HTTP/2 ports. Two public constructors exist, and the three-argument form leaves
 * h2Port null for callers that do not use that port. The nested Builder fills any subset of the
 * four fields, and build rejects it if ip is unset. equals and hashCode compare all four fields in
 * declaration order, and the hash is cached after its first non-zero computation.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AllotedAddress extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_IP = "";
    /**
     * The port defaults are 0, yet the fields themselves stay null when unset, so a reader has to
     * choose between the two.
     */
    public static final Integer DEFAULT_TCPPORT = 0;
    public static final Integer DEFAULT_UDPPORT = 0;
    public static final Integer DEFAULT_H2PORT = 0;

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String ip;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer tcpPort;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer udpPort;

    /** The HTTP/2 direct port, when the address serves one. */
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer h2Port;

    public AllotedAddress(String ip, Integer tcpPort, Integer udpPort) {
        // Delegates with h2Port null, which equals then treats as distinct from a port of 0.
        this(ip, tcpPort, udpPort, null);
    }

    public AllotedAddress(String ip, Integer tcpPort, Integer udpPort, Integer h2Port) {
        this.ip = ip;
        this.tcpPort = tcpPort;
        this.udpPort = udpPort;
        this.h2Port = h2Port;
    }

    private AllotedAddress(Builder builder) {
        this(builder.ip, builder.tcpPort, builder.udpPort, builder.h2Port);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AllotedAddress)) return false;
        AllotedAddress o = (AllotedAddress) other;
        return equals(ip, o.ip)
                && equals(tcpPort, o.tcpPort)
                && equals(udpPort, o.udpPort)
                && equals(h2Port, o.h2Port);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ip != null ? ip.hashCode() : 0;
            result = result * 37 + (tcpPort != null ? tcpPort.hashCode() : 0);
            result = result * 37 + (udpPort != null ? udpPort.hashCode() : 0);
            // A null port adds 0, the same as a port value of 0, so those two cases hash alike
            // while equals still tells them apart. Example: ip null and only tcpPort 80 gives
            // ((0*37+80)*37+0)*37+0 = 109520.
            result = result * 37 + (h2Port != null ? h2Port.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<AllotedAddress> {

        public String ip;
        public Integer tcpPort;
        public Integer udpPort;
        public Integer h2Port;

        public Builder() {
        }

        public Builder(AllotedAddress message) {
            super(message);
            if (message == null) return;
            this.ip = message.ip;
            this.tcpPort = message.tcpPort;
            this.udpPort = message.udpPort;
            this.h2Port = message.h2Port;
        }

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder tcpPort(Integer tcpPort) {
            this.tcpPort = tcpPort;
            return this;
        }

        public Builder udpPort(Integer udpPort) {
            this.udpPort = udpPort;
            return this;
        }

        public Builder h2Port(Integer h2Port) {
            this.h2Port = h2Port;
            return this;
        }

        @Override
        public AllotedAddress build() {
            // ip is the one REQUIRED field; the ports may all be absent.
            checkRequiredFields();
            return new AllotedAddress(this);
        }
    }
}
