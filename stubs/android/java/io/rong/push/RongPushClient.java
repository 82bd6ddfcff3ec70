// Stand-in for RongCloud's push client (io.rong.push.RongPushClient), not the real library: only its
// ConversationType, which the app compares by name.
package io.rong.push;

public class RongPushClient {

    public enum ConversationType {
        PRIVATE(1, "private");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
