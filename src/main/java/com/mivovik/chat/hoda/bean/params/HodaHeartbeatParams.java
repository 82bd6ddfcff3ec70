/*
 * Has no fields; HodaHeartService sends a new, empty instance with every heartbeat.
 */
package com.mivovik.chat.hoda.bean.params;

public class HodaHeartbeatParams {
}
