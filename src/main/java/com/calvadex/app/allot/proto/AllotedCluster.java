/*
 * Describes one cluster as an immutable Wire protobuf message, holding a name, two lists of
 * AllotedAddress and several string and integer attributes. Two public constructors exist: the
 * six-argument one fills the first six fields and passes null for domain, socks5port and
 * socks5Address, while the nine-argument one assigns everything. The nested Builder collects
 * fields by name with chained setters, build checks the three REQUIRED strings, and the private
 * constructor hands the builder's fields to the nine-argument constructor. hashCode folds all nine
 * fields into one value and caches it.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * A named cluster with its addresses. clusterName, chooseFlag and region are required; rttWeight,
 * carrier and the proxy fields (domain, socks5port, socks5Address) are optional.
 */
public final class AllotedCluster extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_CLUSTERNAME = "";
    /**
     * Both repeated AllotedAddress fields default to an empty list; the two lists share an element
     * type but are stored and compared separately.
     */
    public static final List<AllotedAddress> DEFAULT_ADDRESS = Collections.emptyList();
    public static final String DEFAULT_CHOOSEFLAG = "";
    public static final String DEFAULT_REGION = "";
    public static final Integer DEFAULT_RTTWEIGHT = 0;
    public static final String DEFAULT_CARRIER = "";
    public static final String DEFAULT_DOMAIN = "";
    public static final Integer DEFAULT_SOCKS5PORT = 0;
    public static final List<AllotedAddress> DEFAULT_SOCKS5ADDRESS = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String clusterName;

    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = AllotedAddress.class)
    public final List<AllotedAddress> address;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String chooseFlag;

    @ProtoField(tag = 4, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String region;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer rttWeight;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String carrier;

    /** The proxy's host name, also its TLS name. */
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String domain;

    /** The proxy port for addresses that name no TCP port of their own. */
    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer socks5port;

    /** The SOCKS5 proxy's own addresses; when empty the cluster's address list serves. */
    @ProtoField(tag = 9, label = Message.Label.REPEATED, messageType = AllotedAddress.class)
    public final List<AllotedAddress> socks5Address;

    public AllotedCluster(String clusterName, List<AllotedAddress> address, String chooseFlag,
            String region, Integer rttWeight, String carrier) {
        // Passes null for domain, socks5port and socks5Address, so under equals a cluster built
        // this way differs from one whose domain or socks5port is set, even when set to
        // DEFAULT_DOMAIN or DEFAULT_SOCKS5PORT.
        this(clusterName, address, chooseFlag, region, rttWeight, carrier, null, null, null);
    }

    public AllotedCluster(String clusterName, List<AllotedAddress> address, String chooseFlag,
            String region, Integer rttWeight, String carrier, String domain, Integer socks5port,
            List<AllotedAddress> socks5Address) {
        this.clusterName = clusterName;
        // address and socks5Address go through the same immutableCopyOf call, so both lists are
        // handled alike on construction.
        this.address = immutableCopyOf(address);
        this.chooseFlag = chooseFlag;
        this.region = region;
        // rttWeight is stored as given; nothing here bounds or scales it.
        this.rttWeight = rttWeight;
        this.carrier = carrier;
        this.domain = domain;
        this.socks5port = socks5port;
        this.socks5Address = immutableCopyOf(socks5Address);
    }

    private AllotedCluster(Builder builder) {
        this(builder.clusterName, builder.address, builder.chooseFlag, builder.region,
                builder.rttWeight, builder.carrier, builder.domain, builder.socks5port,
                builder.socks5Address);
        // setBuilder runs only after the delegated constructor has assigned all nine fields.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AllotedCluster)) return false;
        AllotedCluster o = (AllotedCluster) other;
        // Equality compares all nine fields, in order, and the address lists element by element.
        return equals(clusterName, o.clusterName)
                && equals(address, o.address)
                && equals(chooseFlag, o.chooseFlag)
                && equals(region, o.region)
                && equals(rttWeight, o.rttWeight)
                && equals(carrier, o.carrier)
                && equals(domain, o.domain)
                && equals(socks5port, o.socks5port)
                && equals(socks5Address, o.socks5Address);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = clusterName != null ? clusterName.hashCode() : 0;
            // The hash visits the fields in the same order as equals; a null list adds 1 and a
            // null scalar adds 0. Example: with every field null except two empty address lists,
            // the value after address is 1, and seven more multiplications by 37 plus the final +1
            // give 37^7 + 1. That exceeds the int range, so the stored value is the number wrapped
            // modulo 2^32 by int overflow.
            result = result * 37 + (address != null ? address.hashCode() : 1);
            result = result * 37 + (chooseFlag != null ? chooseFlag.hashCode() : 0);
            result = result * 37 + (region != null ? region.hashCode() : 0);
            result = result * 37 + (rttWeight != null ? rttWeight.hashCode() : 0);
            result = result * 37 + (carrier != null ? carrier.hashCode() : 0);
            result = result * 37 + (domain != null ? domain.hashCode() : 0);
            result = result * 37 + (socks5port != null ? socks5port.hashCode() : 0);
            result = result * 37 + (socks5Address != null ? socks5Address.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<AllotedCluster> {

        public String clusterName;
        public List<AllotedAddress> address;
        public String chooseFlag;
        public String region;
        public Integer rttWeight;
        public String carrier;
        public String domain;
        public Integer socks5port;
        public List<AllotedAddress> socks5Address;

        public Builder() {
        }

        public Builder(AllotedCluster message) {
            super(message);
            if (message == null) return;
            this.clusterName = message.clusterName;
            // Building from a message: the two lists pass through copyOf, while strings and boxed
            // integers are taken by reference, which is harmless because both types are immutable.
            this.address = copyOf(message.address);
            this.chooseFlag = message.chooseFlag;
            this.region = message.region;
            this.rttWeight = message.rttWeight;
            this.carrier = message.carrier;
            this.domain = message.domain;
            this.socks5port = message.socks5port;
            this.socks5Address = copyOf(message.socks5Address);
        }

        public Builder clusterName(String clusterName) {
            this.clusterName = clusterName;
            return this;
        }

        public Builder address(List<AllotedAddress> address) {
            // checkForNulls screens the list for null elements before it is stored; socks5Address
            // below does the same.
            this.address = com.squareup.wire.Message.Builder.checkForNulls(address);
            return this;
        }

        public Builder chooseFlag(String chooseFlag) {
            this.chooseFlag = chooseFlag;
            return this;
        }

        public Builder region(String region) {
            this.region = region;
            return this;
        }

        public Builder rttWeight(Integer rttWeight) {
            this.rttWeight = rttWeight;
            return this;
        }

        public Builder carrier(String carrier) {
            this.carrier = carrier;
            return this;
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder socks5port(Integer socks5port) {
            // socks5port is a plain field with no range check, so any int, including 0 or a
            // negative value, is accepted here.
            this.socks5port = socks5port;
            return this;
        }

        public Builder socks5Address(List<AllotedAddress> socks5Address) {
            this.socks5Address = com.squareup.wire.Message.Builder.checkForNulls(socks5Address);
            return this;
        }

        @Override
        public AllotedCluster build() {
            // Fails when clusterName, chooseFlag or region is unset; the six optional fields may
            // all be absent.
            checkRequiredFields();
            return new AllotedCluster(this);
        }
    }
}
