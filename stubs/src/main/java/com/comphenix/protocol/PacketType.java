// Stand-in for ProtocolLib's PacketType: the movement packets a client sends.
package com.comphenix.protocol;

public class PacketType {

    public static class Play {
        public static class Client {
            public static final PacketType POSITION = new PacketType(), POSITION_LOOK = new PacketType(),
                    LOOK = new PacketType(), FLYING = new PacketType();
        }
    }
}
