/*
 * Declares no fields, so parsing a reply into it keeps no data.
 */
package com.mivovik.chat.hoda.bean.call;

public class HodaCallTokenBean {
}
