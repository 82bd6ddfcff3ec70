// Stand-in for RongCloud's push client (io.rong.push.RongPushClient), not the real library: only its
// ConversationType, which the app compares by name.
package io.rong.push;

public class RongPushClient {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
